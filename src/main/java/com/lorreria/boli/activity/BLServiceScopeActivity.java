/*
 * Shows service-scope information for a city: an image and a text block fetched from the server,
 * by default for the application's current city. A button fetches a city list on a background
 * thread and shows it in a drop-down popup. Picking a row stores that city name and fetches the
 * scope data again. Each of the two requests has its own callback and counter, re-sending a failed
 * request up to twice before showing a network message. The popup is built once in onCreate and
 * shared by both flows: the city callback opens it, and the scope callback closes it and updates
 * the city label.
 */
package com.lorreria.boli.activity;

import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.ScaleAnimation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import aym.util.getservicesdata.GetServicesDataQueue;
import aym.util.getservicesdata.GetServicesDataUtil;
import aym.util.json.JsonMap;
import aym.util.json.JsonParseHelper;

import com.lorreria.boli.R;
import com.lorreria.boli.utils.GetData;
import com.lorreria.boli.utils.GetDataQueue;
import com.lorreria.boli.utils.ImageLoaderUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.annotation.view.ViewInject.ViewInject;

public class BLServiceScopeActivity extends ActActivity {

	/**
	 * Built once in onCreate; whether it is showing tells the scope callback that a result follows
	 * a city pick.
	 */
	private PopupWindow window;
	private ListView listView;

	/**
	 * Stays null until a popup row is clicked, so requests before that use the application's city.
	 */
	private String CityName;

	/**
	 * Retry counters for the city-list and scope requests. They only grow and are never reset, so
	 * over the activity's life each request type is re-sent at most twice.
	 */
	private int post_num2 = 0;
	private int post_num = 0;
	/**
	 * Thread that posts the city-list request; the callback drops the reference before a retry and
	 * after a success.
	 */
	private Thread cityThread;

	@ViewInject(id = R.id.city)
	private TextView city_tv;
	@ViewInject(id = R.id.Button,click = "ll_location")
	private Button ll_location;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_blservice_scope);
		getMyApplication().addData_activity(this);
		initActivityTitle(R.string.title_activity_blservice_scope, true, 0);
		getNetInfo();
		// Pop-in effect scaling from 0 to 1 around the centre over 300 ms, applied to the popup's
		// content layout.
		ScaleAnimation sa = new ScaleAnimation(0.0f, 1.0f, 0.0f, 1.0f,
				ScaleAnimation.RELATIVE_TO_SELF, 0.5f,
				ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
		sa.setDuration(300);
		View v1 = getLayoutInflater().inflate(
				R.layout.popupwindow_view_listview, null);
		window = new PopupWindow(this);
		window.setWidth(LayoutParams.FILL_PARENT);
		window.setHeight(LayoutParams.WRAP_CONTENT);
		window.setBackgroundDrawable(new BitmapDrawable());
		window.setFocusable(true);
		window.setOutsideTouchable(true);
		window.setContentView(v1);
		// This transparent drawable replaces the one set above, so the popup has no visible
		// background of its own.
		window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		listView = (ListView) v1.findViewById(R.id.listView);
		LinearLayout line = (LinearLayout) v1
				.findViewById(R.id.LinearLayout);
		// The animation starts here on the content layout, before the popup is ever shown.
		line.startAnimation(sa);
		ll_location.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				getCityData();
			}
		});
		// The label starts with the application's city, the same default getServerInfoData uses.
		city_tv.setText(getMyApplication().getCity());
	}

	/**
	 * Chooses between the two layouts by connectivity. When offline, the refresh button calls this
	 * method again, so the check repeats on each tap.
	 */
	public void getNetInfo() {
		if (getMyApplication().isConnectnet(BLServiceScopeActivity.this)) {
			ll_no_net.setVisibility(View.GONE);
			ll_has_net.setVisibility(View.VISIBLE);
			// 获取服务范围数据
			getServerInfoData();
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
	 * Tags the request with what = 100 so callBackData can recognise its result. A null or empty
	 * CityName falls back to the application's city, for example before any popup pick.
	 */
	public void getServerInfoData() {
		Map<String, String> params = new HashMap<String, String>();
		if (!isTextEmpty(CityName)) {
			params.put("cityname", CityName);
		} else {
			params.put("cityname", getMyApplication().getCity());
		}
		GetDataQueue queue = new GetDataQueue();
		queue.setActionName("getserverinfo/?");
		queue.setParams(params);
		queue.setWhat(100);
		queue.setCallBack(callBackData);
		getDataUtil.getData(queue);
		Log.e("params", "params:" + params);
	}

	private List<JsonMap<String, Object>> listCityData = new ArrayList<JsonMap<String, Object>>();

	/**
	 * Posts with what = 1 and no parameters; the answer arrives through callBack_city.
	 */
	public void getCityData() {
		cityThread = new Thread(new Runnable() {
			@Override
			public void run() {
				GetData.doPost(callBack_city,
						"http://api.appshop.example/index.php/Home/Index/getcitylist/",
						null, 1);
			}
		});
		cityThread.start();
	}

	/**
	 * An index other than -1 marks a failed post; -1 means msage holds the response body to parse.
	 */
	GetData.ResponseCallBack callBack_city = new GetData.ResponseCallBack() {
		@Override
		public void response(String msage, int what, int index) {
			if (-1 != index) {
				// With post_num2 at 0 and then 1 the request is re-sent, so the city list gets at
				// most three attempts. After that, the message shown depends on whether a
				// connection exists.
				if (what == 1 && post_num2 < 2) {
					if (cityThread != null) {
						cityThread = null;
					}
					post_num2++;
					getCityData();
				} else {
					if (dialog.isShowing()) {
						dialog.dismiss();
					}
					if (getMyApplication().isConnectnet(
							BLServiceScopeActivity.this)) {
						showToast("当前网络不稳定，请稍后再试");
					} else {
						showToast(R.string.neterror);
					}
				}
			} else {
				JsonMap<String, Object> data = JsonParseHelper
						.getJsonMap(msage);
				Log.i("data", "data=" + data);
				if (isOk(data)) {
					if (what == 1) {
						if (cityThread != null) {
							cityThread = null;
						}
						if (dialog.isShowing()) {
							dialog.dismiss();
						}
						// The popup opens below the button first, and showCity then binds the
						// newly received rows.
						window.showAsDropDown(ll_location);
						listCityData = data.getList_JsonMap("data");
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
	 * Handles getServerInfoData results; only successful ones tagged 100 change the screen.
	 */
	private GetServicesDataUtil.IGetServicesDataCallBack callBackData = new GetServicesDataUtil.IGetServicesDataCallBack() {

		@Override
		public void onLoaded(GetServicesDataQueue entity) {
			if (entity.isOk()) {
				JsonMap<String, Object> data = JsonParseHelper.getJsonMap(entity
						.getInfo());
				Log.i("data", "data=" + data);
				if (MyApplication.getInstance().isOk(data)) {
					if (100 == entity.what) {
						if (dialog.isShowing()) {
							dialog.dismiss();
						}
						// Both the image and the text come from the first entry of data.list; the
						// photo name is appended to the attachment base address.
						ImageLoaderUtils.display(BLServiceScopeActivity.this,
								Service_Scope_ImageView, "http://www.appshop.example/attachment/"
										+ data
												.getJsonMap("data")
												.getList_JsonMap("list").get(0)
												.getString("cityphoto"));
						Service_Scope_TextView
								.setText(data
										.getJsonMap("data").getList_JsonMap(
												"list").get(0)
										.getString("cityinfo"));
						// An open popup means this result follows a row pick, so the popup is
						// closed and the label takes the picked name.
						if (window.isShowing()) {
							window.dismiss();
							city_tv.setText(CityName);
						}
					}
				} else {
					if (dialog.isShowing()) {
						dialog.dismiss();
					}
					Toast.makeText(BLServiceScopeActivity.this,
							data.getString("msg"), Toast.LENGTH_LONG).show();
				}
			} else {
				// Same scheme as the city list, counted with post_num: the first two failures
				// re-send, and the third shows a message.
				if (entity.what == 100 && post_num < 2) {
					post_num++;
					getServerInfoData();
				} else {
					if (dialog.isShowing()) {
						dialog.dismiss();
					}
					if (MyApplication.getInstance().isConnectnet(
							BLServiceScopeActivity.this)) {
						Toast.makeText(BLServiceScopeActivity.this,
								"当前网络不稳定，请稍后再试", Toast.LENGTH_LONG).show();
					} else {
						Toast.makeText(BLServiceScopeActivity.this,
								R.string.neterror, Toast.LENGTH_LONG).show();
					}
				}
			}
		}
	};

	@ViewInject(id = R.id.Service_Scope_ImageView)
	private ImageView Service_Scope_ImageView;
	@ViewInject(id = R.id.Service_Scope_TextView)
	private TextView Service_Scope_TextView;

	/**
	 * Called each time a city list arrives. It maps each entry's cityname to the row text and
	 * installs the row click handler.
	 */
	private void showCity() {
		SimpleAdapter adapter = new SimpleAdapter(this, listCityData,
				R.layout.item_dredge_city, new String[] { "cityname" },
				new int[] { R.id.dredge_city });
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@SuppressWarnings("deprecation")
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				TextView tv = (TextView) view.findViewById(R.id.dredge_city);
				// 只遍历当前可见的子项，子项下标需加上首个可见位置
				int first = parent.getFirstVisiblePosition();
				// Only visible rows exist as children. The clicked row gets white text and the
				// highlight drawable, and every other visible row gets a transparent background
				// and the title colour.
				for (int i = 0; i < parent.getChildCount(); i++) {
					View v = parent.getChildAt(i);
					TextView tvx = (TextView) v.findViewById(R.id.dredge_city);
					if (position == first + i) {
						tv.setTextColor(Color.WHITE);
						view.setBackgroundColor(getResources().getColor(
								R.color.light_blue));
						view.setBackgroundResource(R.drawable.shape_dredge_city);
					} else {
						v.setBackgroundColor(Color.TRANSPARENT);
						tvx.setTextColor(getResources().getColor(
								R.color.title));
					}
				}
				// position indexes listCityData directly because the adapter holds that same list.
				// The scope request that follows closes the popup on success.
				CityName = listCityData.get(position).getString("cityname");
				getServerInfoData();
			}
		});
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_blservice_scope, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		if (id == R.id.action_settings) {
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

}
