package com.lorreria.boli.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import aym.util.getservicesdata.GetServicesDataQueue;
import aym.util.getservicesdata.GetServicesDataUtil;
import aym.util.json.JsonMap;
import aym.util.json.JsonParseHelper;

import com.lorreria.boli.R;
import com.lorreria.boli.loadimage.ImageLoader;
import com.lorreria.boli.utils.GetDataQueue;

import java.util.HashMap;
import java.util.Map;

import net.tsz.afinal.annotation.view.ViewInject.ViewInject;

/**
 * The user centre, the fourth tab. Logged out it asks for a login; logged in it shows the photo,
 * phone and balance (getuserinfo), read again each time it comes to the front. It opens settings,
 * more, the balance, the user's help posts and their management, coupons, score and common
 * addresses. It lives inside the main TabHost, so it has no back button and is not registered for
 * exit(): finishing a tab would finish the tabs.
 */
public class BLUserCenterActivity extends ActActivity {
	@ViewInject(id = R.id.rl_photo, click = "rl_photo")
	private View rl_photo;
	@ViewInject(id = R.id.BLSeting, click = "BLSeting")
	private View BLSeting;
	@ViewInject(id = R.id.myactivity_top_iv_pic)
	private ImageView myactivity_top_iv_pic;
	@ViewInject(id = R.id.Center_AccountInfo)
	private TextView Center_AccountInfo;
	@ViewInject(id = R.id.Center_AccountBal)
	private TextView Center_AccountBal;
	@ViewInject(id = R.id.ll_myyue, click = "ll_myyue")
	private View ll_myyue;
	@ViewInject(id = R.id.my_coupon, click = "my_coupon")
	private View my_coupon;
	@ViewInject(id = R.id.ll_my_score, click = "ll_my_score")
	private View ll_my_score;
	@ViewInject(id = R.id.Default_Address, click = "Default_Address")
	private View Default_Address;
	@ViewInject(id = R.id.BLSeekHelp, click = "BLSeekHelp")
	private View BLSeekHelp;
	@ViewInject(id = R.id.BLMore, click = "BLMore")
	private View BLMore;

	private ImageLoader imageloader;
	/** The score from the last getuserinfo answer, handed to the score screen. */
	private String score = "0";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bluser_center);
		initActivityTitle(R.string.title_activity_bluser_center);
		imageloader = new ImageLoader(this, true);
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (isTextEmpty(sp.getString("userid", ""))) {
			myactivity_top_iv_pic.setImageResource(R.drawable.user_photo);
			Center_AccountInfo.setText("登录/注册");
			Center_AccountBal.setText("0.00");
			score = "0";
		} else {
			getUserInfoData();
		}
	}

	/**
	 * Opens screen, with msg1 unless it is null, for a logged-in user; with no stored user the
	 * login opens for a result instead, and the centre reads the user again when it is back.
	 */
	private void open(Class<?> screen, String msg1) {
		if (isTextEmpty(sp.getString("userid", ""))) {
			startActivityForResult(new Intent(this, BLLoginActivity.class), 1);
		} else if (screen != null) {
			Intent intent = new Intent(this, screen);
			if (msg1 != null) {
				intent.putExtra("msg1", msg1);
			}
			startActivity(intent);
		}
	}

	public void getUserInfoData() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("userid", sp.getString("userid", ""));
		params.put("tel", sp.getString("phone", ""));
		GetDataQueue queue = new GetDataQueue();
		queue.setActionName("getuserinfo/?");
		queue.setParams(params);
		queue.setWhat(1);
		queue.setCallBack(callBackData);
		getDataUtil.getData(queue);
	}

	private GetServicesDataUtil.IGetServicesDataCallBack callBackData = new GetServicesDataUtil.IGetServicesDataCallBack() {
		@Override
		public void onLoaded(GetServicesDataQueue entity) {
			if (!entity.isOk()) {
				if (getMyApplication().isConnectnet(BLUserCenterActivity.this)) {
					showToast("当前网络不稳定，请稍后再试");
				} else {
					showToast(R.string.neterror);
				}
				return;
			}
			JsonMap<String, Object> data = JsonParseHelper.getJsonMap(entity.getInfo());
			Log.i("data", "data=" + data);
			if (!isOk(data) || data.getList_JsonMap("data").isEmpty()) {
				showToast(data.getString("msg"));
				return;
			}
			JsonMap<String, Object> user = data.getList_JsonMap("data").get(0);
			String logo = user.getString("logoimg");
			if (!isTextEmpty(logo)) {
				imageloader.DisplayImage(logo.startsWith("http") ? logo
						: "http://www.shop.example/attachment/" + logo, myactivity_top_iv_pic);
			}
			Center_AccountInfo.setText(user.getString("tel"));
			Center_AccountBal.setText(user.getString("balance"));
			score = user.getString("score");
		}
	};

	public void rl_photo(View v) {
		open(null, null);
	}

	public void BLSeting(View v) {
		open(BLSetingActivity.class, null);
	}

	public void ll_myyue(View v) {
		open(BLMyBalanceActivity.class, Center_AccountBal.getText().toString());
	}

	/** The coupons screen asks for the login itself. */
	public void my_coupon(View v) {
		startActivity(new Intent(this, BLMyCouponActivity.class));
	}

	public void ll_my_score(View v) {
		open(BLMyScoreActivity.class, score);
	}

	public void Default_Address(View v) {
		open(BLCommonAddressActivity.class, null);
	}

	/** The user's own help posts: BLSeekHelpActivity lists them when it has a msg1 title. */
	public void BLSeekHelp(View v) {
		open(BLSeekHelpActivity.class, "我的邻里帮");
	}

	/** The "管理" beside my help posts (android:onClick in the layout). */
	public void manage_my_posts(View v) {
		open(BLSeekHelpManagerActivity.class, null);
	}

	public void BLMore(View v) {
		startActivity(new Intent(this, BLMoreActivity.class));
	}
}
