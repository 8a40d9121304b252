/*
 * Hosts the three order pages in a ViewPager once the user is logged in. showOrders runs on create
 * and on every resume. With no stored user id, or the string "null", it hides the pager area and
 * shows the login prompt. Otherwise it shows the pager and sets its adapter the first time only.
 * The login button opens BLLoginActivity, and the resume that follows runs the check again, so the
 * pages appear after logging in.
 */
package com.lorreria.boli.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.lorreria.boli.R;
import com.lorreria.boli.fragment.BuChaJiaOrderFragment;
import com.lorreria.boli.fragment.FinishOrderFragment;
import com.lorreria.boli.fragment.UnFinishOrderFragment;

/**
 * 我的订单（第二个Tab）：未完成、已完成、补差价三页，点标题或滑动切换
 */
public class BLMyOrderActivity extends FragmentActivity {

	/** MainActivity 的推送路由用它选页 */
	public static ViewPager vp_myorder_content;

	/**
	 * The pages are created once with the activity and served by index, so titles and pages must
	 * stay in the same order.
	 */
	private final String[] titles = { "未完成订单", "已完成订单", "补差价订单" };
	private final Fragment[] pages = { UnFinishOrderFragment.newInstance("", ""),
			FinishOrderFragment.newInstance("", ""), BuChaJiaOrderFragment.newInstance("", "") };

	private SharedPreferences sp;
	private LinearLayout no_login_view;
	private RelativeLayout rl_hasnet;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_blmy_order);
		MyApplication.getInstance().setOrder_main(this);
		sp = getSharedPreferences("sp_userinfo", MODE_APPEND);

		no_login_view = (LinearLayout) findViewById(R.id.no_login_view);
		rl_hasnet = (RelativeLayout) findViewById(R.id.rl_hasnet);
		// The static field is reassigned on each create, so it refers to the pager of the latest
		// instance.
		vp_myorder_content = (ViewPager) findViewById(R.id.ViewPager);
		((Button) findViewById(R.id.go_login_Button)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivityForResult(new Intent(BLMyOrderActivity.this, BLLoginActivity.class), 1);
			}
		});
		showOrders();
	}

	@Override
	protected void onResume() {
		super.onResume();
		showOrders();
	}

	/** 未登录时先请登录，登录后才加载三页订单 */
	private void showOrders() {
		String userid = sp.getString("userid", "");
		// The literal string "null" also counts as logged out.
		if (userid.equals("") || userid.equals("null")) {
			rl_hasnet.setVisibility(View.GONE);
			no_login_view.setVisibility(View.VISIBLE);
			return;
		}
		no_login_view.setVisibility(View.GONE);
		rl_hasnet.setVisibility(View.VISIBLE);
		// The adapter is set only once, so a resume does not rebuild the pages.
		if (vp_myorder_content.getAdapter() == null) {
			vp_myorder_content.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
				@Override
				public Fragment getItem(int position) {
					return pages[position];
				}

				@Override
				public int getCount() {
					return pages.length;
				}

				@Override
				public CharSequence getPageTitle(int position) {
					return titles[position];
				}
			});
		}
	}
}
