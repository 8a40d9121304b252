/*
 * Loads a user's paged list by chaining requests. load(page) posts userid and page to url and tags
 * the request with the page number as its what. onLoaded appends that page's data.list to the
 * caller's rows and refreshes the adapter. Loading goes on while a page is full and stops at the
 * first short page, a false status or a failed request. Rows are only appended, never replaced, so
 * the caller empties the list before calling load(0).
 */
package com.lorreria.boli.activity;

import android.view.View;
import android.widget.BaseAdapter;
import android.widget.Toast;

import aym.util.getservicesdata.GetServicesDataQueue;
import aym.util.getservicesdata.GetServicesDataUtil;
import aym.util.json.JsonMap;
import aym.util.json.JsonParseHelper;

import com.lorreria.boli.utils.Confing;
import com.lorreria.boli.utils.GetDataQueue;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads a paged list of the user (data.list of page 0, 1, ... until a page comes back short) into
 * rows for its adapter; the no-data view shows when no row came.
 */
class AllPages implements GetServicesDataUtil.IGetServicesDataCallBack {
	private final String url;
	private final String userid;
	private final List<JsonMap<String, Object>> rows;
	private final BaseAdapter adapter;
	private final View nodata;

	AllPages(String url, String userid, List<JsonMap<String, Object>> rows, BaseAdapter adapter, View nodata) {
		this.url = url;
		this.userid = userid;
		this.rows = rows;
		this.adapter = adapter;
		this.nodata = nodata;
	}

	void load(int page) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("userid", userid);
		params.put("page", String.valueOf(page));
		GetDataQueue queue = new GetDataQueue(url);
		queue.setParams(params);
		// The page number rides on the request as its what, so onLoaded can ask for what + 1
		// without keeping a counter.
		queue.setWhat(page);
		queue.setCallBack(this);
		GetServicesDataUtil.init().getData(queue);
	}

	@Override
	public void onLoaded(GetServicesDataQueue entity) {
		// On a failed request only the toast shows, and the no-data view keeps whatever visibility
		// it had.
		if (!entity.isOk()) {
			Toast.makeText(nodata.getContext(), "当前网络不稳定，请稍后再试", Toast.LENGTH_SHORT).show();
			return;
		}
		JsonMap<String, Object> data = JsonParseHelper.getJsonMap(entity.getInfo());
		List<JsonMap<String, Object>> page = data.getJsonMap("data").getList_JsonMap("list");
		boolean ok = Boolean.valueOf(data.getString("status"));
		if (ok) {
			rows.addAll(page);
			adapter.notifyDataSetChanged();
		}
		// A page holding exactly PageSize rows still asks for one more page, which may come back
		// empty; the no-data check runs only once the chain ends.
		if (ok && page.size() >= Confing.PageSize) {
			load(entity.what + 1);
		} else {
			nodata.setVisibility(rows.isEmpty() ? View.VISIBLE : View.GONE);
		}
	}
}
