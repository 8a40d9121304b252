/*
 * Base activity for the app's screens. On creation it builds a centered progress dialog, gets the
 * shared data-fetching utility and opens the "sp_userinfo" preferences. When a user id is stored,
 * it also sends a login-status request whose answer arrives in callBackData. That callback
 * dismisses the dialog on success, wipes the stored user data and opens the login screen when the
 * status check fails, and retries failed transfers of request 100 up to twice. Subclasses also get
 * toast, status-parsing and empty-text helpers, plus fly-to-cart translation animations that run
 * on a transparent overlay added to the window's decor view.
 */
package com.lorreria.boli.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import aym.util.getservicesdata.GetServicesDataQueue;
import aym.util.getservicesdata.GetServicesDataUtil;
import aym.util.json.JsonMap;
import aym.util.json.JsonParseHelper;

import com.lorreria.boli.R;
import com.lorreria.boli.utils.GetDataQueue;
import com.lorreria.boli.view.MyProgressDialog;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MyActivity extends AFinalActivity {
	/**
	 * Shared with subclasses; callBackData dismisses it whenever it is showing, whatever screen
	 * started it.
	 */
	protected MyProgressDialog dialog;
	protected GetServicesDataUtil getDataUtil;
	protected boolean flag = false;
	public SharedPreferences sp;
	protected Toast toast;

	/**
	 * Keeps at least one integer digit and exactly two decimals, so 7 formats as "7.00" and 3.456
	 * as "3.46".
	 */
	protected DecimalFormat fmt = new DecimalFormat("######0.00");

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		dialog = new MyProgressDialog(this);
		// Centered gravity with a zero vertical offset places the dialog in the exact middle of
		// the screen.
		WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
		dialog.getWindow().setGravity(Gravity.CENTER);
		params.y = 0;
		dialog.getWindow().setAttributes(params);
		getDataUtil = GetServicesDataUtil.init();
		// Android only accepts window features before content is set, so subclasses must call
		// setContentView after super.onCreate.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		toast = new Toast(MyActivity.this);
		sp = getSharedPreferences("sp_userinfo", MODE_APPEND);
		// The literal string "null" also counts as empty here, so a stored "null" user id skips
		// the status check.
		if (!isTextEmpty(sp.getString("userid", ""))) {
			getLoginStatusData();
		}
	}

	/**
	 * Only ever incremented, so each activity instance makes at most two retries of the status
	 * request in its lifetime.
	 */
	private int post_num;

	/**
	 * Sends the stored user id and a phone id built from the "lorreria" prefix and the telephony
	 * device id; request code 100 is what lets callBackData match the reply.
	 */
	public void getLoginStatusData() {
		TelephonyManager tm = (TelephonyManager) this
				.getSystemService(Context.TELEPHONY_SERVICE);
		Map<String, String> params = new HashMap<String, String>();
		params.put("userid", sp.getString("userid", ""));
		params.put("phoneid", "lorreria" + tm.getDeviceId());
		GetDataQueue queue = new GetDataQueue();
		queue.setActionName("loginstatus/?");
		queue.setParams(params);
		queue.setWhat(100);
		queue.setCallBack(callBackData);
		getDataUtil.getData(queue);
		Log.e("params", "params:" + params);
	}

	private GetServicesDataUtil.IGetServicesDataCallBack callBackData = new GetServicesDataUtil.IGetServicesDataCallBack() {
		@Override
		public void onLoaded(GetServicesDataQueue entity) {

			// Outer branch is transport success; the inner check reads the server's own status
			// field.
			if (entity.isOk()) {

				JsonMap<String, Object> data = JsonParseHelper
						.getJsonMap(entity.getInfo());
				Log.i("data", "data=" + data);
				// The application's isOk uses Boolean.valueOf, so only a status of "true" in any
				// letter case passes; "1" counts as a failure and logs the user out.
				if (MyApplication.getInstance().isOk(data)) {
					if (100 == entity.what) {
						if (dialog.isShowing()) {
							dialog.dismiss();
						}
					}
				} else {
					if (dialog.isShowing()) {
						dialog.dismiss();
					}
					// Clearing every stored preference removes the user id, so the next activity
					// created will not send a status check.
					sp.edit().clear().commit();
					startActivityForResult(new Intent(MyActivity.this,
							BLLoginActivity.class), 1);
					Toast.makeText(MyActivity.this, "您的账号已在另一台设备登录",
							Toast.LENGTH_LONG).show();
				}

			} else {
				// With post_num at 0 and then 1 the request is repeated, giving three attempts in
				// all; the third failure falls through to the error toasts.
				if (entity.what == 100 && post_num < 2) {

					post_num++;
					getLoginStatusData();
				} else {
					if (dialog.isShowing()) {
						dialog.dismiss();
					}
					// An active connection that still failed is reported as an unstable network;
					// no connection at all shows the neterror string.
					if (MyApplication.getInstance().isConnectnet(
							MyActivity.this)) {
						Toast.makeText(MyActivity.this, "当前网络不稳定，请稍后再试",
								Toast.LENGTH_LONG).show();
					} else {
						Toast.makeText(MyActivity.this, R.string.neterror,
								Toast.LENGTH_LONG).show();
					}
				}
			}
		}
	};

	/**
	 * 显示toast信息<br/>
	 * (封装了方法，可更改)
	 * 
	 * @param msg
	 */
	protected void showToast(String msg) {
		toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}

	/**
	 * 显示toast信息<br/>
	 * (封装了方法，可更改)
	 * 
	 * @param resID
	 */
	protected void showToast(int resID) {
		toast.makeText(this, resID, Toast.LENGTH_SHORT).show();
	}

	protected final MyApplication getMyApplication() {
		// The cast throws ClassCastException unless the application object is a MyApplication.
		return (MyApplication) getApplicationContext();
	}

	public boolean isOk(JsonMap<String, Object> jsonItem) {
		// Boolean.valueOf yields true only for "true" in any case, so "1" or a null status give
		// false.
		return Boolean.valueOf(jsonItem.getString("status"));
	}

	public boolean isOk(JSONObject jsonItem) {
		String status = "";
		try {
			// A missing key leaves status as "", which makes the result false; unlike the JsonMap
			// overload, success here is the string "1".
			status = jsonItem.getString("status");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return status.equals("1") ? true : false;
	}

	protected boolean isTextEmpty(String con) {
		try {
			// A blank string such as " " is not treated as empty.
			if (con == null || con.equals("") || con.equals("null")) {
				return true;
			}
			return false;
		} catch (Exception e) {
			return false;
		}
	}

	// 购物车动画效果
	/*
	 * 在窗口根视图上创建一个透明的动画层 @param context 所在的Activity @return 动画层
	 */
	public ViewGroup createAnimLayout(Context context) {
		// The decor view is the window's top view, so the overlay draws above the activity's
		// content; every call adds one more layer.
		ViewGroup rootView = (ViewGroup) ((Activity) context).getWindow()
				.getDecorView();
		LinearLayout animLayout = new LinearLayout(context);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		animLayout.setLayoutParams(lp);
		// Integer.MAX_VALUE is used as the overlay's view id.
		animLayout.setId(Integer.MAX_VALUE);
		animLayout.setBackgroundResource(android.R.color.transparent);
		rootView.addView(animLayout);
		return animLayout;
	}

	public View addViewToAnimLayout(final ViewGroup vg, final View view,
			int[] location) {
		int x = location[0];
		int y = location[1];
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		// Margins only place the view once it sits inside a LinearLayout, as the overlay from
		// createAnimLayout is.
		lp.leftMargin = x;
		lp.topMargin = y;
		view.setLayoutParams(lp);
		return view;
	}

	/*
	 * 动画效果设置
	 * 
	 * @param v 运动视图
	 * 
	 * @param start_location 初始位置
	 * 
	 * @param iv_shoppingcar 移动到的目标
	 * 
	 * @param anim_mask_layout 动画层
	 * 
	 * @return
	 */
	public AnimationSet setAnim(View v, int[] start_location, int position,
			Context context, ImageView iv_shoppingcar, ViewGroup anim_mask_layout) {
		// The ball must be inside the overlay before its margins are set and the animation starts.
		anim_mask_layout.addView(v);// 把动画小球添加到动画层
		final View view = addViewToAnimLayout(anim_mask_layout, v,
				start_location);
		int[] end_location = new int[2];// 存储动画结束位置的X、Y坐标
		iv_shoppingcar.getLocationInWindow(end_location);// 获取购物车的位置

		// With start x 300 and a cart 80 px wide, endX is -220, so the ball moves 220 px left,
		// ending at x 80.
		int endX = 0 - start_location[0] + iv_shoppingcar.getWidth();// 动画移动到终点
		// Vertical travel is the difference between the cart's window y and the start y, so the
		// ball lands level with the top of the cart.
		int endY = end_location[1] - start_location[1];

		TranslateAnimation translateAnimationX = new TranslateAnimation(0, endX,
				0, 0);
		translateAnimationX.setInterpolator(new LinearInterpolator());
		translateAnimationX.setRepeatCount(0);// 动画重复执行的次数
		translateAnimationX.setFillAfter(true);

		TranslateAnimation translateAnimationY = new TranslateAnimation(0, 0,
				0, endY);
		translateAnimationY.setInterpolator(new AccelerateInterpolator());
		translateAnimationY.setRepeatCount(0);// 动画重复执行的次数
		translateAnimationX.setFillAfter(true);

		// Passing false lets each child keep its own interpolator: linear X with accelerating Y
		// gives a curved, falling path.
		AnimationSet set = new AnimationSet(false);
		set.setFillAfter(true);
		set.addAnimation(translateAnimationY);
		set.addAnimation(translateAnimationX);
		// Duration set on the set overrides its children's, so both moves take 500 ms.
		set.setDuration(500);// 动画的执行时间
		view.startAnimation(set);
		return set;
	}

	/**
	 * Same path and timing as the cart-targeting setAnim, without the position parameter.
	 */
	public AnimationSet setAnim1(View v, int[] start_location,
			Context context, ImageView iv_shoppingcar,
			ViewGroup anim_mask_layout) {
		anim_mask_layout.addView(v);// 把动画小球添加到动画层
		final View view = addViewToAnimLayout(anim_mask_layout, v,
				start_location);
		int[] end_location = new int[2];// 存储动画结束位置的X、Y坐标
		iv_shoppingcar.getLocationInWindow(end_location);// 获取购物车的位置

		int endX = 0 - start_location[0] + iv_shoppingcar.getWidth();// 动画移动到终点
		int endY = end_location[1] - start_location[1];

		TranslateAnimation translateAnimationX = new TranslateAnimation(0, endX,
				0, 0);
		translateAnimationX.setInterpolator(new LinearInterpolator());
		translateAnimationX.setRepeatCount(0);// 动画重复执行的次数
		translateAnimationX.setFillAfter(true);

		TranslateAnimation translateAnimationY = new TranslateAnimation(0, 0,
				0, endY);
		translateAnimationY.setInterpolator(new AccelerateInterpolator());
		translateAnimationY.setRepeatCount(0);// 动画重复执行的次数
		translateAnimationX.setFillAfter(true);

		AnimationSet set = new AnimationSet(false);
		set.setFillAfter(true);
		set.addAnimation(translateAnimationY);
		set.addAnimation(translateAnimationX);
		set.setDuration(500);// 动画的执行时间
		view.startAnimation(set);
		return set;
	}

	/*
	 * 动画效果设置
	 * 
	 * @param v 运动视图
	 * 
	 * @param start_location 初始位置
	 * 
	 * @param anim_mask_layout 动画层
	 * 
	 * @return
	 */
	public AnimationSet setAnim(View v, int[] start_location, int position,
			Context context, ViewGroup anim_mask_layout) {
		anim_mask_layout.addView(v);// 把动画小球添加到动画层
		final View view = addViewToAnimLayout(anim_mask_layout, v,
				start_location);

		// Target is the fixed window point (400, 600): a start of (100, 900) moves the ball 300 px
		// right and 300 px up.
		int endX = 0 - start_location[0] + 400;// 动画移动到终点
		int endY = 600 - start_location[1];

		TranslateAnimation translateAnimationX = new TranslateAnimation(0, endX,
				0, 0);
		// Interpolators are swapped relative to the other overloads: X accelerates and Y is
		// linear, over 1000 ms.
		translateAnimationX.setInterpolator(new AccelerateInterpolator());
		translateAnimationX.setRepeatCount(0);// 动画重复执行的次数
		translateAnimationX.setFillAfter(true);

		TranslateAnimation translateAnimationY = new TranslateAnimation(0, 0,
				0, endY);
		translateAnimationY.setInterpolator(new LinearInterpolator());
		translateAnimationY.setRepeatCount(0);// 动画重复执行的次数
		translateAnimationX.setFillAfter(true);

		AnimationSet set = new AnimationSet(false);
		set.setFillAfter(true);
		set.addAnimation(translateAnimationY);
		set.addAnimation(translateAnimationX);
		set.setDuration(1000);// 动画的执行时间
		view.startAnimation(set);
		return set;
	}

	/**
	 * Always two decimals, for example 12.3 becomes "12.30"; if formatting throws, "0.00" is
	 * returned.
	 */
	public String doubleToString2(double d) {
		String resultString = "0.00";
		try {
			DecimalFormat decimalFormat = new DecimalFormat("0.00");
			resultString = decimalFormat.format(d);
		} catch (Exception e) {
		}
		return resultString;

	}

}
