/*
 * Shows the user's coupons, loaded page by page through AllPages into listCouponData. showCoupons
 * runs on create and after a successful login from the prompt. With no stored user id it shows the
 * login prompt and loads nothing. Otherwise it hides the prompt, empties the list and starts from
 * page 0. The title button opens BLMoreWebActivity with this screen's name as msg1.
 */
package com.lorreria.boli.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import aym.util.json.JsonMap;

import com.lorreria.boli.R;
import com.lorreria.boli.adapter.CouponListAdapter;
import com.lorreria.boli.utils.GetDataConfing;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.annotation.view.ViewInject.ViewInject;

/**
 * The user's coupons (getcouponslist) through CouponListAdapter; logged out it shows the login
 * prompt. The title button opens the coupon rules.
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
		// Clearing first is needed because AllPages only appends; without it a reload after login
		// would repeat rows.
		listCouponData.clear();
		adapter.notifyDataSetChanged();
		// The no-data view is handed to AllPages, which shows it only when the last page leaves
		// the list empty.
		new AllPages(GetDataConfing.getcoupons_ip, sp.getString("userid", ""), listCouponData, adapter, ll_nodata).load(0);
	}

	public void go_login_Button(View v) {
		startActivityForResult(new Intent(this, BLLoginActivity.class), 1);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 1 is the login screen; a successful login reloads so the new user's coupons
		// appear.
		if (requestCode == 1 && resultCode == RESULT_OK) {
			showCoupons();
		}
	}
}
