/*
 * Lists the user's saved addresses and keeps the list in step with the server. onCreate, every
 * successful delete and every saved add post the address request with the user id (what 1), and
 * its answer replaces the whole list. The adapter's right-item click on a row posts that row's id
 * for deletion (what 2). Only when the screen is started with a non-empty msg1 does a tap on a row
 * return customername, customertel and the shown address with RESULT_OK.
 */
package com.lorreria.boli.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import aym.util.json.JsonMap;
import aym.util.json.JsonParseHelper;

import com.lorreria.boli.R;
import com.lorreria.boli.adapter.CommonAddressAdapter;
import com.lorreria.boli.utils.GetDataConfing;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.annotation.view.ViewInject.ViewInject;

/**
 * The user's common addresses (getuseraddress) through CommonAddressAdapter: delete one
 * (deladdress), add one (BLAddAdressActivity). Started with a msg1 by a booking screen, a tap on an
 * address hands back customername, customertel and the address text, and closes.
 */
public class BLCommonAddressActivity extends PostActivity {
	@ViewInject(id = R.id.Addess_listView)
	private ListView Addess_listView;
	@ViewInject(id = R.id.ll_nodata)
	private View ll_nodata;

	/**
	 * The adapter and both listeners share this list, and row positions index straight into it.
	 */
	private List<JsonMap<String, Object>> listAddressData = new ArrayList<JsonMap<String, Object>>();
	private CommonAddressAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_blcommon_address);
		getMyApplication().addData_activity(this);
		initActivityTitle(getString(R.string.title_activity_blcommon_address), true, -2, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivityForResult(new Intent(BLCommonAddressActivity.this, BLAddAdressActivity.class), 1);
			}
		}, 0);
		tv_fun.setText("新增");
		// Each row binds customername to user_Name and customertel to user_Phone.
		adapter = new CommonAddressAdapter(this, listAddressData, R.layout.item_common_address,
				new String[] { "customername", "customertel" }, new int[] { R.id.user_Name, R.id.user_Phone }, 0);
		adapter.setOnRightItemClickListener(new CommonAddressAdapter.onRightItemClickListener() {
			@Override
			public void onRightItemClick(View v, int position) {
				delAddress(listAddressData.get(position).getString("id"));
			}
		});
		Addess_listView.setAdapter(adapter);
		// Without msg1, rows take no taps, so the screen serves only to manage addresses.
		if (!isTextEmpty(getIntent().getStringExtra("msg1"))) {
			Addess_listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					Intent intent = new Intent();
					intent.putExtra("customername", listAddressData.get(position).getString("customername"));
					intent.putExtra("customertel", listAddressData.get(position).getString("customertel"));
					// The address is read from the row's own view, so the caller gets the text
					// exactly as the row shows it.
					intent.putExtra("address", ((TextView) view.findViewById(R.id.user_Address)).getText().toString());
					setResult(RESULT_OK, intent);
					finish();
				}
			});
		}
		getAddressData();
	}

	private void getAddressData() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("userid", sp.getString("userid", ""));
		post(GetDataConfing.address_ip, params, 1);
	}

	private void delAddress(String addressid) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("userid", sp.getString("userid", ""));
		params.put("addressid", addressid);
		post(GetDataConfing.deladdress_ip, params, 2);
	}

	@Override
	protected void onAnswer(int what, String answer) {
		JsonMap<String, Object> data = JsonParseHelper.getJsonMap(answer);
		// what 1 is the list load; any other what is the answer to a delete.
		if (what == 1) {
			// An empty list answers "false" with the empty list: the no-data view shows.
			listAddressData.clear();
			// Clearing before adding makes every load a full replacement, so a deleted address
			// cannot linger.
			listAddressData.addAll(data.getJsonMap("data").getList_JsonMap("list"));
			adapter.notifyDataSetChanged();
			ll_nodata.setVisibility(listAddressData.isEmpty() ? View.VISIBLE : View.GONE);
		} else {
			showToast(data.getString("msg"));
			// After a successful delete the whole list is fetched again instead of removing the
			// row locally.
			if (isOk(data)) {
				getAddressData();
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 1 is the add screen, which answers RESULT_OK only after a save, so a
		// cancelled add causes no reload.
		if (requestCode == 1 && resultCode == RESULT_OK) {
			getAddressData();
		}
	}
}
