/*
 * Home screen: resolves the current city and routes taps to the price, info and service-area
 * screens. getCityData fetches the opened cities. callBackCity makes the first listed city the
 * app's city when none is set, stores the id of the city matching the app's city, and shows the
 * name on the title button. A city picked on BLSelectCityActivity is stored by name and the list
 * is fetched again, so its id follows.
 */
package com.lorreria.boli.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import aym.util.getservicesdata.GetServicesDataQueue;
import aym.util.getservicesdata.GetServicesDataUtil;
import aym.util.json.JsonMap;
import aym.util.json.JsonParseHelper;

import com.lorreria.boli.R;
import com.lorreria.boli.utils.GetDataQueue;

import java.util.List;

/**
 * 首页：当前城市（点击选择城市），五类价目表，服务介绍、服务范围、支付流程。
 */
public class BLHomePagerActivity extends ActActivity implements View.OnClickListener {
	/** 五类价目表（ll_分类：带购物车的价目表，分类：价目表）、服务介绍、服务范围、支付流程 */
	private static final int[] CLICKABLE = { R.id.ll_wash_clothes, R.id.ll_jiaju, R.id.ll_shoes_bag,
			R.id.ll_luxury_nurse, R.id.ll_hotle_wash, R.id.wash_clothes, R.id.jiaju, R.id.shoes_bag,
			R.id.luxury_nurse, R.id.hotle_wash, R.id.ll_Service_Introduce, R.id.ll_Service_Scope,
			R.id.ll_Pay_Flow };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_blhome_pager);
		// 标题栏右边的文字按钮显示当前城市，点击选择城市
		initActivityTitle(getString(R.string.title_activity_blhome_pager), false, -2, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivityForResult(new Intent(BLHomePagerActivity.this, BLSelectCityActivity.class), 1);
			}
		}, 0);
		// Each id in CLICKABLE must be present in the layout, since findViewById's result is used
		// directly; every tap goes through the switch in onClick.
		for (int id : CLICKABLE) {
			findViewById(id).setOnClickListener(this);
		}
		getCityData();
	}

	/**
	 * 开通城市列表：没有选过城市时取第一个，并找出当前城市的id（价目表按cityid取数据）。
	 */
	public void getCityData() {
		// The request is built from an action name, and what 1 tags it for callBackCity.
		GetDataQueue queue = new GetDataQueue();
		queue.setActionName("getcitylist/?");
		queue.setWhat(1);
		queue.setCallBack(callBackCity);
		getDataUtil.getData(queue);
	}

	private GetServicesDataUtil.IGetServicesDataCallBack callBackCity = new GetServicesDataUtil.IGetServicesDataCallBack() {
		@Override
		public void onLoaded(GetServicesDataQueue entity) {
			// A failed request checks connectivity afterwards to tell being offline apart from an
			// unstable network.
			if (!entity.isOk()) {
				showToast(getMyApplication().isConnectnet(BLHomePagerActivity.this) ? "当前网络不稳定，请稍后再试"
						: getString(R.string.neterror));
				return;
			}
			JsonMap<String, Object> data = JsonParseHelper.getJsonMap(entity.getInfo());
			if (!isOk(data)) {
				showToast(data.getString("msg"));
				return;
			}
			List<JsonMap<String, Object>> list = data.getList_JsonMap("data");
			for (JsonMap<String, Object> item : list) {
				// This runs for every item but holds only until the first item sets the city, so
				// an empty city becomes the first one listed.
				if (isTextEmpty(getMyApplication().getCity())) {
					getMyApplication().setCity(item.getString("cityname"));
				}
				// If the stored city is missing from the list, no id is set and the previous city
				// id stays.
				if (item.getString("cityname").equals(getMyApplication().getCity())) {
					getMyApplication().setCityId(item.getString("id"));
				}
			}
			tv_fun.setText(getMyApplication().getCity());
		}
	};

	public void onClick(View v) {
		Intent intent = null;
		switch (v.getId()) {
		case R.id.ll_wash_clothes:
		case R.id.ll_jiaju:
		case R.id.ll_shoes_bag:
		case R.id.ll_luxury_nurse:
		case R.id.ll_hotle_wash:
			intent = new Intent(this, BLPriceListActivity2.class);
			// 视图id名去掉"ll_"即分类名，如 ll_jiaju -> jiaju
			intent.putExtra("msg1", getResources().getResourceEntryName(v.getId()).substring(3));
			break;
		case R.id.wash_clothes:
		case R.id.jiaju:
		case R.id.shoes_bag:
		case R.id.luxury_nurse:
		case R.id.hotle_wash:
			intent = new Intent(this, BLPriceListActivity.class);
			// The id name itself is the category here, e.g. jiaju.
			intent.putExtra("msg1", getResources().getResourceEntryName(v.getId()));
			break;
		case R.id.ll_Service_Introduce:
			intent = new Intent(this, BLMoreWebActivity.class);
			intent.putExtra("msg1", "服务介绍");
			break;
		case R.id.ll_Service_Scope:
			intent = new Intent(this, BLServiceScopeActivity.class);
			break;
		case R.id.ll_Pay_Flow:
			intent = new Intent(this, BLMoreWebActivity.class);
			intent.putExtra("msg1", "支付流程");
			break;
		// An id outside the switch starts nothing.
		default:
			return;
		}
		startActivity(intent);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The chosen name is stored before the refetch, so the lookup in callBackCity finds its
		// id.
		if (requestCode == 1 && resultCode == RESULT_OK) {
			getMyApplication().setCity(data.getStringExtra("city"));
			getCityData();
		}
	}
}
