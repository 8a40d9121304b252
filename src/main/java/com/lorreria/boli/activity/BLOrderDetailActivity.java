/*
 * Shows one order's details and lets the user pay for it or cancel it. The order code, pickup
 * time, contact and address come from the intent. The status history, goods, costs and button
 * visibility come from the getoneorder answer. Every server call goes through request with a what
 * code (1 for the detail, 2 for the amount due, 3 for a cancel), and onAnswer dispatches on that
 * code. A successful payment or cancellation sets RESULT_OK so the opener can react.
 */
package com.lorreria.boli.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import aym.util.json.JsonMap;
import aym.util.json.JsonParseHelper;

import com.lorreria.boli.R;
import com.lorreria.boli.adapter.GoodsInfoAdapter;
import com.lorreria.boli.adapter.OrderStatusAdapter;
import com.lorreria.boli.utils.GetDataConfing;
import com.lorreria.boli.view.WihteRoundCornersDialog;

import java.util.HashMap;
import java.util.Map;

import net.tsz.afinal.annotation.view.ViewInject.ViewInject;

/**
 * 订单详情：状态、物品、金额、联系人与地址；未支付的订单可去支付或取消
 */
public class BLOrderDetailActivity extends PostActivity {

	@ViewInject(id = R.id.order_status_listView)
	private ListView order_status_listView;
	@ViewInject(id = R.id.goods_info_listView)
	private ListView goods_info_listView;
	@ViewInject(id = R.id.order_number)
	private TextView order_number;
	@ViewInject(id = R.id.qujian_time)
	private TextView qujian_time;
	@ViewInject(id = R.id.contact_name)
	private TextView contact_name;
	@ViewInject(id = R.id.contact_number)
	private TextView contact_number;
	@ViewInject(id = R.id.qujian_address)
	private TextView qujian_address;
	@ViewInject(id = R.id.goods_totalprice)
	private TextView goods_totalprice;
	@ViewInject(id = R.id.Logistics_Cost)
	private TextView Logistics_Cost;
	@ViewInject(id = R.id.actual_pay_price)
	private TextView actual_pay_price;
	@ViewInject(id = R.id.amount)
	private TextView amount;
	@ViewInject(click = "cancelOrder", id = R.id.cancel_order)
	private Button cancel_order;
	@ViewInject(click = "payOrder", id = R.id.settle)
	private Button settle;

	private String orderid;
	private WihteRoundCornersDialog cancelDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		tellOffline = true;
		setContentView(R.layout.activity_bl_order_detail);
		initActivityTitle(R.string.title_activity_bl_order_detail, true, 0);

		Intent intent = getIntent();
		// "msg1" carries the order id that all three requests send. The other extras only fill the
		// header.
		orderid = intent.getStringExtra("msg1");
		order_number.setText(intent.getStringExtra("ordercode"));
		qujian_time.setText(intent.getStringExtra("shouyitime"));
		contact_name.setText(intent.getStringExtra("customername"));
		contact_number.setText(intent.getStringExtra("customertel"));
		qujian_address.setText(intent.getStringExtra("address"));
		getOrderData();
	}

	/**
	 * Builds the shared body of userid and orderid. The reason is added only when non-null, so the
	 * detail and payment calls omit it entirely rather than sending it empty. The answer comes
	 * back through onAnswer with the given what code.
	 */
	private void request(String action, int what, String reason) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("userid", sp.getString("userid", ""));
		params.put("orderid", orderid);
		if (reason != null) {
			params.put("reason", reason);
		}
		post(GetDataConfing.ip + action, params, what);
	}

	public void getOrderData() {
		// Unlike the other two calls, this action path is a literal appended to GetDataConfing.ip.
		request("getoneorder/?", 1, null);
	}

	/** 去支付：先取订单应付金额，再进确认支付 */
	public void payOrder(View v) {
		request(GetDataConfing.getoneordermoney_ip, 2, null);
	}

	/** 取消订单：选一个原因后提交 */
	public void cancelOrder(View v) {
		cancelDialog = new WihteRoundCornersDialog(this, R.style.MyDialogStyle, 2, new WihteRoundCornersDialog.DialogCallBack() {
			@Override
			public void bttonclick(int button) {
				// Button 1 confirms; any other button only closes the dialog.
				if (button == 1) {
					int position = cancelDialog.reason_ListView.getCheckedItemPosition();
					// With no reason checked, the method returns before dismiss, so the dialog
					// stays open for the user to pick one.
					if (position == ListView.INVALID_POSITION) {
						showToast("请选择取消原因");
						return;
					}
					// The reason sent is the entry of cancelDialog.list at the checked row, so
					// that list and the ListView rows must stay in the same order.
					request(GetDataConfing.cancelorder_ip, 3, cancelDialog.list.get(position));
				}
				cancelDialog.dismiss();
			}

			@Override
			public void bttonclick(int button, int what) {
			}
		});
		cancelDialog.setTitletext("请选择取消原因");
		cancelDialog.setButtonText("确定", "再想想");
		cancelDialog.show();
		// Single choice mode is what makes getCheckedItemPosition report the tapped reason.
		// Without it, that call returns INVALID_POSITION and confirming would never submit.
		cancelDialog.reason_ListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
	}

	@Override
	protected void onAnswer(int what, String answer) {
		JsonMap<String, Object> data = JsonParseHelper.getJsonMap(answer);
		// A rejected answer, for any what code, only shows the server's message and changes
		// nothing on screen.
		if (!isOk(data)) {
			showToast(data.getString("msg"));
			return;
		}
		if (what == 1) {
			showOrder(data.getJsonMap("data"));
		} else if (what == 2) {
			// The amount due is read from data.list.money and passed on as a string in "msg2".
			JsonMap<String, Object> money = data.getJsonMap("data").getJsonMap("list");
			Intent intent = new Intent(BLOrderDetailActivity.this, BLConfirmRechargeActivity.class);
			intent.putExtra("msg", "BLOrderDetailActivity");
			intent.putExtra("msg1", orderid);
			intent.putExtra("msg2", money.getString("money"));
			// Request code 1 is the one onActivityResult reacts to.
			startActivityForResult(intent, 1);
		} else if (what == 3) {
			showToast(data.getString("msg"));
			// RESULT_OK tells the opener that the order changed before this screen closes.
			setResult(RESULT_OK);
			finish();
		}
	}

	private void showOrder(JsonMap<String, Object> detail) {
		JsonMap<String, Object> order = detail.getJsonMap("list");
		order_status_listView.setAdapter(new OrderStatusAdapter(this, detail.getList_JsonMap("status")));
		goods_info_listView.setAdapter(new GoodsInfoAdapter(this, detail.getList_JsonMap("goods"),
				R.layout.item_goods_info, new String[] { "goodsname", "goodnumbers" },
				new int[] { R.id.goodsname, R.id.piece }, 0));
		goods_totalprice.setText(order.getString("goodscost"));
		Logistics_Cost.setText(order.getString("logisticscost"));
		actual_pay_price.setText(order.getString("ordercost"));
		// The same ordercost fills both the actual-pay field and the amount field.
		amount.setText(order.getString("ordercost"));
		String orderstate = order.getString("orderstate");
		// State codes 6, 8 and 9 count as closed and hide both buttons. For example, orderstate
		// "3" with paystate "0" shows cancel and pay, while "3" with paystate "1" shows only
		// cancel.
		boolean closed = orderstate.equals("6") || orderstate.equals("8") || orderstate.equals("9");
		cancel_order.setVisibility(closed ? View.GONE : View.VISIBLE);
		settle.setVisibility(!closed && order.getString("paystate").equals("0") ? View.VISIBLE : View.GONE);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK && requestCode == 1) {
			setResult(RESULT_OK);
			// After a payment the result is passed up and the detail is reloaded, so the buttons
			// follow the new pay state.
			getOrderData();
		}
	}
}
