/*
 * Shows the current city and a grid of cities fetched from the server, and returns the tapped
 * city's name to the calling activity as a result. getNetInfo checks connectivity, fills the
 * location label and calls getCityData, which posts the request on a new thread. callBack_city
 * retries failures up to twice, then reports them, or passes the parsed list to showCity. showCity
 * binds the grid and sets the click handler that highlights the choice, puts it under "city" in
 * the result, and finishes.
 */
package com.lorreria.boli.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import aym.util.json.JsonMap;
import aym.util.json.JsonParseHelper;

import com.lorreria.boli.R;
import com.lorreria.boli.utils.GetData;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.annotation.view.ViewInject.ViewInject;

public class BLSelectCityActivity extends ActActivity {
	@ViewInject(id = R.id.location_City) private  TextView location_City;
	@ViewInject(id = R.id.dredge_city_GridView) private  GridView dredge_city_GridView;
	private List<JsonMap<String, Object>> listCityData = new ArrayList<JsonMap<String, Object>>();
	/**
	 * Retry counter for the city request; nothing in this class resets it, so retries are counted
	 * across the activity's lifetime.
	 */
	private int post_num = 0;
	/**
	 * The thread of the latest request; the reference is dropped on retry and on success.
	 */
	private Thread cityThread;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_blselect_city);
        getMyApplication().addData_activity(this);
        initActivityTitle(R.string.title_activity_blselect_city, true, 0);
        getNetInfo();

	}
	
    /**
	 * 判断网络
	 */
	public void getNetInfo(){
		if (getMyApplication().isConnectnet(this)) {
			ll_no_net.setVisibility(View.GONE);
			ll_has_net.setVisibility(View.VISIBLE);
			// The label shows the city held by the application object, filled in before the list
			// request starts.
			location_City.setText(getMyApplication().getCity());
			getCityData();
		} else {
			showToast(R.string.neterror);
			ll_has_net.setVisibility(View.GONE);
			ll_no_net.setVisibility(View.VISIBLE);
			btn_refresh.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					getNetInfo();
				}
			});
		}
	}
	/**
	 * 获取开通的城市的信息
	 */
	public void getCityData() {
		if (!dialog.isShowing()) {
			dialog.show();
		}
		// The post runs on a new thread with no parameters, and what 1 marks the city-list request
		// in the callback.
		cityThread = new Thread(new Runnable() {
			@Override
			public void run() {
				GetData.doPost(callBack_city,"http://api.service.example/index.php/Home/Index/getcitylist/",null,1);
			}
		});
		cityThread.start();
	}
	GetData.ResponseCallBack callBack_city = new GetData.ResponseCallBack() {
		@Override
		public void response(String msage, int what, int index) {
			// An index of -1 means a response body arrived. Any other value counts as a failure and
			// is retried while post_num is below 2.
			if (-1 != index) {
				// Only the city request (what 1) is retried; other failures or a third failure
				// dismiss the dialog and show a toast chosen by current connectivity.
				if (what == 1 && post_num < 2) {
					if (cityThread != null) {
						cityThread = null;
					}
					post_num++;
					getCityData();
				}else{
					if (dialog.isShowing()) {
						dialog.dismiss();
					}
					if (getMyApplication().isConnectnet(BLSelectCityActivity.this)) {
						showToast( "\u5f53\u524d\u7f51\u7edc\u4e0d\u7a33\u5b9a\uff0c\u8bf7\u7a0d\u540e\u518d\u8bd5");
					}else{
						showToast( R.string.neterror);
					}
				}
			}else{
				final JsonMap<String, Object> data = JsonParseHelper.getJsonMap(msage);
				Log.i("data", "data=" + data);
				// On success the top-level "data" array becomes the city list; a server rejection
				// shows its "msg".
				if (isOk(data)) {
					if (what==1) {
						if (cityThread != null) {
							cityThread = null;
						}
						if (dialog.isShowing()) {
							dialog.dismiss();
						}
						listCityData =data.getList_JsonMap("data");
						showCity();
					}
				} else {
					if (dialog.isShowing()) {
						dialog.dismiss();
					}
					showToast(data.getString("msg"));
				}
			}
			
		}
	};
	/**
	 * 显示开通的城市列表
	 */
	private void showCity() {
		// Each grid cell shows its item's "cityname".
		SimpleAdapter adapter = new SimpleAdapter(this, listCityData, R.layout.item_dredge_city, 
                new String[] { "cityname"}, new int[] { R.id.dredge_city});
		dredge_city_GridView.setAdapter(adapter);
		dredge_city_GridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// 高亮选中的城市，并把城市名回传给上一个页面
				TextView tv = (TextView) view.findViewById(R.id.dredge_city);
				// getChildAt only covers cells on screen, so the child index is offset by the
				// first visible position: with first visible 5, tapping position 7 matches child
				// 2.
				for (int i = 0; i < parent.getCount(); i++) {
					View v = parent.getChildAt(i);
					// 未显示在屏幕上的条目没有对应的子View
					if (v == null) {
						continue;
					}
					TextView tvx = (TextView) v.findViewById(R.id.dredge_city);
					if (position == parent.getFirstVisiblePosition() + i) {
						tv.setTextColor(Color.WHITE);
						view.setBackgroundColor(BLSelectCityActivity.this.getResources().getColor(R.color.light_blue));
						// setBackgroundResource replaces the color set just before it, so the
						// shape drawable is the background that remains.
						view.setBackgroundResource(R.drawable.shape_dredge_city);
					} else {
		                v.setBackgroundColor(Color.TRANSPARENT);// 重置未选中条目的背景
						tvx.setTextColor(BLSelectCityActivity.this.getResources().getColor(R.color.title));
					}
				}
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				// The name is read from the data list at the tapped position, returned with
				// RESULT_OK, and the activity closes.
				bundle.putString("city", listCityData.get(position).getString("cityname"));
				intent.putExtras(bundle);
				setResult(RESULT_OK, intent);
				finish();
			}
		});
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_blselect_city, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle action bar item clicks here.
		int id = item.getItemId();
		if (id == R.id.action_settings) {
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
