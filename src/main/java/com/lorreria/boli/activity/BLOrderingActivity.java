package com.lorreria.boli.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.TimePicker;

import aym.util.json.JsonMap;
import aym.util.json.JsonParseHelper;

import com.lorreria.boli.R;
import com.lorreria.boli.utils.GetData;
import com.lorreria.boli.utils.GetDataConfing;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import net.tsz.afinal.annotation.view.ViewInject.ViewInject;

/**
 * 马上预约：取件时间、取件地址（可从常用地址中选）、联系电话，确认后下单（userxiadan）。
 */
public class BLOrderingActivity extends ActActivity {
	@ViewInject(id = R.id.ll_order_time, click = "ll_order_time")
	private View ll_order_time;
	@ViewInject(id = R.id.order_time)
	private TextView order_time;
	@ViewInject(id = R.id.order_address)
	private EditText order_address;
	@ViewInject(id = R.id.address, click = "address")
	private View address;
	@ViewInject(id = R.id.phone_number)
	private EditText phone_number;
	@ViewInject(id = R.id.confirm_commit_Button, click = "confirm_commit_Button")
	private View confirm_commit_Button;
	/** 选择取件时间的面板 */
	@ViewInject(id = R.id.time_choose)
	private View time_choose;
	@ViewInject(id = R.id.datePicker)
	private DatePicker datePicker;
	@ViewInject(id = R.id.timePicker)
	private TimePicker timePicker;
	@ViewInject(id = R.id.cancel, click = "cancel")
	private View cancel;
	@ViewInject(id = R.id.confirm, click = "confirm")
	private View confirm;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_blordering);
		getMyApplication().addData_activity(this);
		initActivityTitle(R.string.title_activity_blordering, true, 0);
		timePicker.setIs24HourView(true);
	}

	public void ll_order_time(View v) {
		time_choose.setVisibility(View.VISIBLE);
	}

	public void cancel(View v) {
		time_choose.setVisibility(View.GONE);
	}

	public void confirm(View v) {
		order_time.setText(String.format(Locale.CHINA, "%d-%02d-%02d %02d:%02d", datePicker.getYear(),
				datePicker.getMonth() + 1, datePicker.getDayOfMonth(), timePicker.getCurrentHour(),
				timePicker.getCurrentMinute()));
		time_choose.setVisibility(View.GONE);
	}

	/** 从常用地址中选择 */
	public void address(View v) {
		chooseCommonAddress(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_ADDRESS && resultCode == RESULT_OK) {
			showCommonAddress(data, order_address, phone_number);
		}
	}

	public void confirm_commit_Button(View v) {
		if (isTextEmpty(order_time.getText().toString())) {
			showToast(R.string.please_input_order_time);
		} else if (addressAndPhoneGiven(this, order_address, phone_number)) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("userid", sp.getString("userid", ""));
			map.put("ordertime", order_time.getText().toString());
			map.put("address", order_address.getText().toString().trim());
			map.put("phone", phone_number.getText().toString().trim());
			new Answer(this) {
				@Override
				void ok(int what, JsonMap<String, Object> data) {
					showToast(data.getString("msg"));
					setResult(RESULT_OK);
					finish();
				}
			}.post(GetDataConfing.userxiadan_ip, map, 1);
		}
	}

	static final int REQUEST_ADDRESS = 3;

	/**
	 * 打开用户中心的常用地址页（BLCommonAddressActivity）选择地址，选中后返回 "address"（地址）和 "phone"（电话）。
	 */
	static void chooseCommonAddress(Activity activity) {
		Intent intent = new Intent().setClassName(activity, "com.lorreria.boli.activity.BLCommonAddressActivity");
		intent.putExtra("msg1", "BLOrderingActivity");
		activity.startActivityForResult(intent, REQUEST_ADDRESS);
	}

	static void showCommonAddress(Intent data, EditText address, EditText phone) {
		address.setText(data.getStringExtra("address"));
		phone.setText(data.getStringExtra("phone"));
	}

	/** 地址、电话都已填写；否则提示 */
	static boolean addressAndPhoneGiven(MyActivity activity, EditText address, EditText phone) {
		if (activity.isTextEmpty(address.getText().toString().trim())) {
			activity.showToast(R.string.please_input_order_address);
		} else if (activity.isTextEmpty(phone.getText().toString().trim())) {
			activity.showToast(R.string.please_input_phone);
		} else {
			return true;
		}
		return false;
	}

	/**
	 * 在后台线程 POST 请求；没有应答时提示网络，服务器拒绝时提示其 msg，成功时交给 ok。
	 */
	abstract static class Answer implements GetData.ResponseCallBack {
		private final MyActivity activity;

		Answer(MyActivity activity) {
			this.activity = activity;
		}

		void post(final String url, final Map<String, String> map, final int what) {
			if (!activity.dialog.isShowing()) {
				activity.dialog.show();
			}
			new Thread(new Runnable() {
				@Override
				public void run() {
					GetData.doPost(Answer.this, url, map, what);
				}
			}).start();
		}

		@Override
		public void response(String msage, int what, int index) {
			if (activity.dialog.isShowing()) {
				activity.dialog.dismiss();
			}
			if (-1 != index) {
				activity.showToast(activity.getMyApplication().isConnectnet(activity) ? "当前网络不稳定，请稍后再试"
						: activity.getString(R.string.neterror));
				return;
			}
			JsonMap<String, Object> data = JsonParseHelper.getJsonMap(msage);
			if (activity.isOk(data)) {
				ok(what, data);
			} else {
				activity.showToast(data.getString("msg"));
			}
		}

		abstract void ok(int what, JsonMap<String, Object> data);
	}
}
