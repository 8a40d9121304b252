package com.lorreria.boli.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import aym.util.getservicesdata.GetServicesDataQueue;
import aym.util.getservicesdata.GetServicesDataUtil;
import aym.util.json.JsonMap;
import aym.util.json.JsonParseHelper;

import com.lorreria.boli.R;
import com.lorreria.boli.adapter.CouponListAdapter;
import com.lorreria.boli.utils.Confing;
import com.lorreria.boli.utils.GetDataConfing;
import com.lorreria.boli.utils.GetDataQueue;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.annotation.view.ViewInject.ViewInject;

/**
 * The user's coupons (getcouponslist, page by page until a short page) through CouponListAdapter;
 * logged out it shows the login prompt. The title button opens the coupon rules.
 */
public class BLMyCouponActivity extends ActActivity {
	@ViewInject(id = R.id.MyCoupon_listView)
	private ListView MyCoupon_listView;
	@ViewInject(id = R.id.ll_nodata)
	private View ll_nodata;
	@ViewInject(id = R.id.no_login_view)
	private View no_login_view;
	@ViewInject(id = R.id.go_login_Button, click = "go_login_Button")
	private View go_login_Button;

	private List<JsonMap<String, Object>> listCouponData = new ArrayList<JsonMap<String, Object>>();
	private CouponListAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_blmy_coupon);
		getMyApplication().addData_activity(this);
		initActivityTitle(getString(R.string.title_activity_blmy_coupon), true, -2, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(BLMyCouponActivity.this, BLMoreWebActivity.class);
				intent.putExtra("msg1", "BLMyCouponActivity");
				startActivity(intent);
			}
		}, 0);
		tv_fun.setText("使用规则");
		adapter = new CouponListAdapter(this, listCouponData);
		MyCoupon_listView.setAdapter(adapter);
		showCoupons();
	}

	private void showCoupons() {
		if (isTextEmpty(sp.getString("userid", ""))) {
			no_login_view.setVisibility(View.VISIBLE);
			return;
		}
		no_login_view.setVisibility(View.GONE);
		listCouponData.clear();
		adapter.notifyDataSetChanged();
		getCouponData(0);
	}

	private void getCouponData(int page) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("userid", sp.getString("userid", ""));
		params.put("page", String.valueOf(page));
		GetDataQueue queue = new GetDataQueue(GetDataConfing.getcoupons_ip);
		queue.setParams(params);
		queue.setWhat(page);
		queue.setCallBack(callBackData);
		getDataUtil.getData(queue);
	}

	private GetServicesDataUtil.IGetServicesDataCallBack callBackData = new GetServicesDataUtil.IGetServicesDataCallBack() {
		@Override
		public void onLoaded(GetServicesDataQueue entity) {
			if (!entity.isOk()) {
				showToast("当前网络不稳定，请稍后再试");
				return;
			}
			JsonMap<String, Object> data = JsonParseHelper.getJsonMap(entity.getInfo());
			List<JsonMap<String, Object>> page = data.getJsonMap("data").getList_JsonMap("list");
			if (isOk(data)) {
				listCouponData.addAll(page);
				adapter.notifyDataSetChanged();
			}
			if (isOk(data) && page.size() >= Confing.PageSize) {
				getCouponData(entity.what + 1);
			} else {
				ll_nodata.setVisibility(listCouponData.isEmpty() ? View.VISIBLE : View.GONE);
			}
		}
	};

	public void go_login_Button(View v) {
		startActivityForResult(new Intent(this, BLLoginActivity.class), 1);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 1 && resultCode == RESULT_OK) {
			showCoupons();
		}
	}
}
