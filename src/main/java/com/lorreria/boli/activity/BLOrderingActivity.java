/*
 * Collects a pickup date and time, an address, a contact name and a phone number, then places an
 * order through userxiadan. The date and time come from an in-page picker panel and are kept as
 * formatted strings. The address can be filled from the common address screen through
 * onActivityResult. Requests run on a worker thread through post and come back to callBack, which
 * routes successful answers to onAnswer by what code. getLayout, getGoodsId and onAnswer are the
 * hooks a subclass overrides to add goods to the same form.
 */
package com.lorreria.boli.activity;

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
 * 马上预约：取件日期和时间、取件地址（可从常用地址中选）、联系人和电话，确认后下单（userxiadan），成功后返回 RESULT_OK。
 */
public class BLOrderingActivity extends ActActivity {
	/**
	 * Request code that onActivityResult matches to recognise the address picker's reply.
	 */
	private static final int REQUEST_ADDRESS = 3;

	@ViewInject(id = R.id.ll_order_time, click = "ll_order_time")
	private View ll_order_time;
	@ViewInject(id = R.id.order_time)
	private TextView order_time;
	@ViewInject(id = R.id.order_address)
	private EditText order_address;
	@ViewInject(id = R.id.address, click = "address")
	private View address;
	@ViewInject(id = R.id.contact_name)
	private EditText contact_name;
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

	/** 选定的取件日期（yyyy-MM-dd）和时间（HH:mm） */
	private String fuwuriqi = "", fuwushijian = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout comes from the overridable getLayout, so a subclass can swap in a larger
		// form. The views injected here must still exist in that layout.
		setContentView(getLayout());
		getMyApplication().addData_activity(this);
		initActivityTitle(R.string.title_activity_blordering, true, 0);
		// The 24-hour view makes the picked hour map directly onto the HH part of fuwushijian.
		timePicker.setIs24HourView(true);
	}

	/** 本页布局；提交购物车页在预约表单上加了物品清单 */
	protected int getLayout() {
		return R.layout.activity_blordering;
	}

	public void ll_order_time(View v) {
		time_choose.setVisibility(View.VISIBLE);
	}

	public void cancel(View v) {
		time_choose.setVisibility(View.GONE);
	}

	public void confirm(View v) {
		// DatePicker months are zero-based, hence the +1; for example, month index 0 is formatted
		// as "01". The fixed Locale.CHINA keeps ASCII digits whatever the device locale.
		fuwuriqi = String.format(Locale.CHINA, "%d-%02d-%02d", datePicker.getYear(), datePicker.getMonth() + 1,
				datePicker.getDayOfMonth());
		// Hours and minutes are zero-padded; for example, 9 and 5 become "09:05".
		fuwushijian = String.format(Locale.CHINA, "%02d:%02d", timePicker.getCurrentHour(), timePicker.getCurrentMinute());
		order_time.setText(fuwuriqi + " " + fuwushijian);
		time_choose.setVisibility(View.GONE);
	}

	/** 打开用户中心的常用地址页选择地址；选中后返回 "customername"、"customertel" 和 "address"（地址全文） */
	public void address(View v) {
		Intent intent = new Intent(this, BLCommonAddressActivity.class);
		intent.putExtra("msg1", "BLOrderingActivity");
		startActivityForResult(intent, REQUEST_ADDRESS);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled picker, or a reply to any other request code, leaves the fields untouched.
		if (requestCode == REQUEST_ADDRESS && resultCode == RESULT_OK) {
			contact_name.setText(data.getStringExtra("customername"));
			phone_number.setText(data.getStringExtra("customertel"));
			order_address.setText(data.getStringExtra("address"));
		}
	}

	public void confirm_commit_Button(View v) {
		// Only the date is checked, because confirm sets the date and fuwushijian together.
		if (isTextEmpty(fuwuriqi)) {
			showToast(R.string.please_input_order_time);
		} else if (isTextEmpty(order_address.getText().toString().trim())) {
			showToast(R.string.please_input_order_address);
		} else if (isTextEmpty(contact_name.getText().toString().trim())) {
			showToast(R.string.please_input_user_name);
		} else if (isTextEmpty(phone_number.getText().toString().trim())) {
			showToast(R.string.please_input_phone);
		} else {
			Map<String, String> map = new HashMap<String, String>();
			map.put("userid", sp.getString("userid", ""));
			// The city id comes from the application, not from the form.
			map.put("cityid", getMyApplication().getCityId());
			map.put("fuwuriqi", fuwuriqi);
			map.put("fuwushijian", fuwushijian);
			map.put("xiangxdz", order_address.getText().toString().trim());
			map.put("customername", contact_name.getText().toString().trim());
			map.put("customertel", phone_number.getText().toString().trim());
			// A plain booking sends an empty goods id; the subclass supplies its basket ids here.
			map.put("goodsid", getGoodsId());
			post(GetDataConfing.userxiadan_ip, map, WHAT_XIADAN);
		}
	}

	/** 随订单提交的购物车物品id，逗号分隔；马上预约不带物品 */
	protected String getGoodsId() {
		return "";
	}

	/**
	 * What code for placing the order. A subclass must use other values, or its answers would
	 * finish the screen.
	 */
	protected static final int WHAT_XIADAN = 1;

	/** 在后台线程 POST 请求；没有应答时提示网络，服务器拒绝时提示其 msg，成功时交给 onAnswer */
	protected void post(final String url, final Map<String, String> map, final int what) {
		// The progress dialog is shown only if not already showing, so overlapping requests share
		// one dialog.
		if (!dialog.isShowing()) {
			dialog.show();
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				// The network call runs on its own thread, and its result comes back through
				// callBack with the same what code.
				GetData.doPost(callBack, url, map, what);
			}
		}).start();
	}

	private GetData.ResponseCallBack callBack = new GetData.ResponseCallBack() {
		@Override
		public void response(String msage, int what, int index) {
			if (dialog.isShowing()) {
				dialog.dismiss();
			}
			// An index of -1 marks an answer received. Any other value is treated as no answer,
			// and isConnectnet picks between the unstable-connection text and the no-network text.
			if (-1 != index) {
				showToast(getMyApplication().isConnectnet(BLOrderingActivity.this) ? "当前网络不稳定，请稍后再试"
						: getString(R.string.neterror));
				return;
			}
			JsonMap<String, Object> data = JsonParseHelper.getJsonMap(msage);
			if (isOk(data)) {
				// Only answers that pass isOk reach onAnswer; failures show the server's msg
				// instead.
				onAnswer(what, data);
			} else {
				showToast(data.getString("msg"));
			}
		}
	};

	protected void onAnswer(int what, JsonMap<String, Object> data) {
		// Other what codes are ignored here and left to subclasses.
		if (what == WHAT_XIADAN) {
			showToast(data.getString("msg"));
			setResult(RESULT_OK);
			finish();
		}
	}
}
