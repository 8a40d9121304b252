/*
 * Binds notice rows through the base SimpleAsyImgAdapter's from/to mapping, then overwrites the
 * browse_number text with the row's "shownum" value inside a fixed label. The ImageLoader made in
 * the constructor is used here only by clearCache.
 */
package com.lorreria.boli.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import aym.util.json.JsonMap;
import aym.view.listview.SimpleAsyImgAdapter;

import com.lorreria.boli.R;
import com.lorreria.boli.loadimage.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class NoticeAdapter extends SimpleAsyImgAdapter{
	private List<JsonMap<String, Object>> data;
	private Context context;
	private ImageLoader imageLoader;
	private List<String> list=new ArrayList<String>();
	public NoticeAdapter(Context context,List<JsonMap<String, Object>> data, int resource,
			String[] from, int[] to,int defaultImgResource) {
		super(context, data, resource, from, to,defaultImgResource);
		this.data = data;
		this.context=context;
		imageLoader=new ImageLoader(context, true);
	}

	@Override
	public int getCount() {
		return data.size() == 0 ? 0 : data.size();
	}

	@Override
	public Object getItem(int position) {
		// The modulo keeps the index inside the list, with 1 as the divisor when the list is
		// empty.
		return data.get(position % (data.size() == 0 ? 1 : data.size()));
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	@SuppressLint("NewApi") @Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// The base binding uses the wrapped position, while shownum is read with the raw position.
		View v = super.getView(position % (data.size() == 0 ? 1 : data.size()), convertView, parent);
		TextView tv_browse_number=(TextView) v.findViewById(R.id.browse_number);
		tv_browse_number.setText("浏览"+data.get(position).getString("shownum")+"次");
		return v;
	}

	/** 清除图片缓存 */
	public void clearCache() {
		if (imageLoader != null) {
			imageLoader.clearCache();
		}
	}
	/**
	 * Null, "" and "null" all count as empty.
	 */
	protected boolean isTextEmpty(String con) {
		try {
			if(con == null || con.equals("") || con.equals("null")) {
					return true;
			} else {
					return false;
			}
		} catch(Exception e) {
			return false;
		}
	}
}
