/*
 * Pays an amount passed in by the caller: msg names the calling screen, msg1 the order id, msg2
 * the amount, and for a top-up msg3 the bonus. onCreate picks the title and the payment choices
 * from msg. The list adapter draws one radio row per choice, and checked marks the selection. The
 * pay button posts the user id, order id and amount to the url of the chosen choice. Only a true
 * status finishes with RESULT_OK; otherwise a balance payment shows the server's msg and the
 * others a generic not-completed toast.
 */
package com.lorreria.boli.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import aym.util.json.JsonMap;
import aym.util.json.JsonParseHelper;

import com.lorreria.boli.R;
import com.lorreria.boli.utils.GetDataConfing;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.annotation.view.ViewInject.ViewInject;

/**
 * 确认支付：充值（来自BLMyBalanceActivity）、补差价（来自BuChaJiaOrderFragment）或订单（来自BLOrderDetailActivity）；
 * 余额支付、微信支付、支付宝支付，支付成功才返回RESULT_OK
 */
public class BLConfirmRechargeActivity extends PostActivity {

	@ViewInject(id = R.id.one_order_tv)
	private TextView one_order_tv;
	@ViewInject(id = R.id.pay_total_amount)
	private TextView pay_total_amount;
	@ViewInject(id = R.id.recharge_money_view)
	private LinearLayout recharge_money_view;
	@ViewInject(id = R.id.recharge_amount)
	private TextView recharge_amount;
	@ViewInject(id = R.id.give_money_view)
	private LinearLayout give_money_view;
	@ViewInject(id = R.id.give_money)
	private TextView give_money;
	@ViewInject(id = R.id.total_money_view)
	private LinearLayout total_money_view;
	@ViewInject(id = R.id.total_amount)
	private TextView total_amount;
	@ViewInject(id = R.id.pay_selector_Listview)
	private ListView pay_selector_Listview;
	@ViewInject(click = "Confirm_Pay_Button", id = R.id.Confirm_Pay_Button)
	private Button Confirm_Pay_Button;

	/**
	 * The display labels also serve as the keys that choose the url and the what.
	 */
	private static final String BALANCE = "余额支付", WECHAT = "微信支付", ALIPAY = "支付宝支付";
	/**
	 * Choices run balance (when offered), then WeChat, then Alipay; checked indexes into this list
	 * and starts at 0, so the first entry is preselected.
	 */
	private final List<String> payTypes = new ArrayList<String>();
	private int checked = 0;
	private String from, orderid, money;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		tellOffline = true;
		setContentView(R.layout.activity_blconfirm_recharge);
		initActivityTitle(R.string.title_activity_blconfirm_recharge, true, 0);

		from = getIntent().getStringExtra("msg");
		orderid = getIntent().getStringExtra("msg1");
		money = getIntent().getStringExtra("msg2");
		pay_total_amount.setText(money);
		// A top-up is never paid from the balance, so BALANCE is added only for the other callers.
		if ("BLMyBalanceActivity".equals(from)) {
			// 充值：显示充值金额、赠送金额与到账金额，只能用微信或支付宝
			one_order_tv.setText("余额充值");
			String give = getIntent().getStringExtra("msg3");
			recharge_amount.setText(money);
			give_money.setText(give);
			// Credited amount is top-up plus bonus, e.g. msg2 "100" and msg3 "20" give 120
			// formatted by fmt; parseDouble throws if either extra is missing or not a number.
			total_amount.setText(fmt.format(Double.parseDouble(money) + Double.parseDouble(give)));
			recharge_money_view.setVisibility(View.VISIBLE);
			give_money_view.setVisibility(View.VISIBLE);
			total_money_view.setVisibility(View.VISIBLE);
		} else {
			// Any caller other than the two named screens is titled as an order payment.
			one_order_tv.setText("BuChaJiaOrderFragment".equals(from) ? "补差价" : "订单支付");
			payTypes.add(BALANCE);
		}
		payTypes.add(WECHAT);
		payTypes.add(ALIPAY);

		pay_selector_Listview.setAdapter(payAdapter);
		pay_selector_Listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Only the index changes; redrawing moves the tick because each row's radio is set
				// from position == checked.
				checked = position;
				payAdapter.notifyDataSetChanged();
			}
		});
	}

	private BaseAdapter payAdapter = new BaseAdapter() {
		@Override
		public int getCount() {
			return payTypes.size();
		}

		@Override
		public Object getItem(int position) {
			return payTypes.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View v, ViewGroup parent) {
			if (v == null) {
				v = getLayoutInflater().inflate(R.layout.item_quickpayment, parent, false);
			}
			String type = payTypes.get(position);
			// The balance extra is appended to the balance label only when it is present and not
			// empty.
			String balance = getIntent().getStringExtra("balance");
			((TextView) v.findViewById(R.id.i_quickpayment_tv_type)).setText(
					type.equals(BALANCE) && !isTextEmpty(balance) ? type + "（余额：" + balance + "）" : type);
			((RadioButton) v.findViewById(R.id.i_quickpayment_rb_type)).setChecked(position == checked);
			return v;
		}
	};

	public void Confirm_Pay_Button(View view) {
		String type = payTypes.get(checked);
		Map<String, String> params = new HashMap<String, String>();
		params.put("userid", sp.getString("userid", ""));
		params.put("orderid", orderid);
		params.put("money", money);
		// The what is 1 for balance and 2 for either online channel, and onAnswer uses it only to
		// choose the failure message.
		post(GetDataConfing.ip + (type.equals(BALANCE) ? GetDataConfing.balancepay_ip
				: type.equals(WECHAT) ? GetDataConfing.wxpay_ip : "alipay/?"), params, type.equals(BALANCE) ? 1 : 2);
	}

	@Override
	protected void onAnswer(int what, String answer) {
		JsonMap<String, Object> data = JsonParseHelper.getJsonMap(answer);
		if (isOk(data)) {
			showToast(data.getString("msg"));
			setResult(RESULT_OK);
			finish();
		} else if (what == 1) {
			showToast(data.getString("msg"));
		} else {
			showToast("支付未完成");
		}
	}
}
