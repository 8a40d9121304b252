package com.lorreria.boli.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import aym.util.json.JsonMap;

import com.lorreria.boli.R;
import com.lorreria.boli.adapter.ConfirmGoodsInfoAdapter;
import com.lorreria.boli.utils.GetDataConfing;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.annotation.view.ViewInject.ViewInject;

/**
 * 提交购物车：购物车中的物品（getbaskets，msg1 为其id），可加减、删除，洗衣费用，联系电话和地址，提交下单（userxiadan）后返回 RESULT_OK。
 * 购物车在服务器上保存为物品id列表（goodsid，逗号分隔）、明细（goodsname，"名称x数量"以空格分隔）和金额（money）。
 */
public class BLOrderingActivity2 extends ActActivity implements ConfirmGoodsInfoAdapter.Add_num_ButtonCallBack,
		ConfirmGoodsInfoAdapter.Reduce_num_ButtonCallBack, ConfirmGoodsInfoAdapter.onRightItemClickListener {
	@ViewInject(id = R.id.goods_info_listView)
	private ListView goods_info_listView;
	@ViewInject(id = R.id.CleaningCost)
	private TextView CleaningCost;
	@ViewInject(id = R.id.totalamount)
	private TextView totalamount;
	@ViewInject(id = R.id.order_address)
	private EditText order_address;
	@ViewInject(id = R.id.address, click = "address")
	private View address;
	@ViewInject(id = R.id.phone_number)
	private EditText phone_number;
	@ViewInject(id = R.id.commit, click = "commit")
	private View commit;

	private List<JsonMap<String, Object>> listGoods = new ArrayList<JsonMap<String, Object>>();
	private ConfirmGoodsInfoAdapter adapter;

	private static final int WHAT_BASKETS = 1, WHAT_CHANGE = 2, WHAT_XIADAN = 3;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_blordering2);
		getMyApplication().addData_activity(this);
		initActivityTitle(R.string.confirm_order, true, 0);
		adapter = new ConfirmGoodsInfoAdapter(this, listGoods, R.layout.item_confirm_goods_info_view,
				new String[] { "goodsname", "goodsprice", "goodnumbers" },
				new int[] { R.id.goods_name, R.id.goods_price, R.id.goods_num }, 0, this, this);
		adapter.setOnRightItemClickListener(this);
		goods_info_listView.setAdapter(adapter);
		Map<String, String> map = new HashMap<String, String>();
		map.put("userid", sp.getString("userid", ""));
		map.put("goodsid", getIntent().getStringExtra("msg1"));
		post(GetDataConfing.getbaskets_ip, map, WHAT_BASKETS);
	}

	private void post(String url, Map<String, String> map, int what) {
		new BLOrderingActivity.Answer(this) {
			@Override
			void ok(int what, JsonMap<String, Object> data) {
				if (what == WHAT_BASKETS) {
					listGoods.clear();
					listGoods.addAll(data.getJsonMap("data").getList_JsonMap("list"));
					adapter.notifyDataSetChanged();
					showCost();
				} else if (what == WHAT_CHANGE) {
					// 购物车已变，价目表页返回时重新读取
					setResult(RESULT_OK);
				} else if (what == WHAT_XIADAN) {
					showToast(data.getString("msg"));
					setResult(RESULT_OK);
					finish();
				}
			}
		}.post(url, map, what);
	}

	private double goodsMoney() {
		double money = 0;
		for (JsonMap<String, Object> goods : listGoods) {
			money += Double.parseDouble(goods.getString("goodsprice")) * Integer.parseInt(goods.getString("goodnumbers"));
		}
		return money;
	}

	private void showCost() {
		CleaningCost.setText(doubleToString2(goodsMoney()));
		totalamount.setText(doubleToString2(goodsMoney()));
	}

	/** 当前物品和数量：userid, goodsid, goodsname（明细）, money */
	private Map<String, String> basketParams() {
		StringBuilder ids = new StringBuilder(), detail = new StringBuilder();
		for (JsonMap<String, Object> goods : listGoods) {
			ids.append(ids.length() > 0 ? "," : "").append(goods.getString("id"));
			detail.append(detail.length() > 0 ? " " : "").append(goods.getString("goodsname")).append("x")
					.append(goods.getString("goodnumbers"));
		}
		Map<String, String> map = new HashMap<String, String>();
		map.put("userid", sp.getString("userid", ""));
		map.put("goodsid", ids.toString());
		map.put("goodsname", detail.toString());
		map.put("money", doubleToString2(goodsMoney()));
		return map;
	}

	/** 把当前物品和数量存回购物车（addbaskets） */
	private void saveBasket() {
		post(GetDataConfing.addbaskets_ip, basketParams(), WHAT_CHANGE);
		showCost();
	}

	private void setNum(int position, int num, EditText num_edittext, TextView goodsTotalPrice) {
		JsonMap<String, Object> goods = listGoods.get(position);
		goods.put("goodnumbers", String.valueOf(num));
		num_edittext.setText(String.valueOf(num));
		goodsTotalPrice.setText(doubleToString2(Double.parseDouble(goods.getString("goodsprice")) * num));
		saveBasket();
	}

	@Override
	public void Add_num_Button(int position, EditText num_edittext, TextView goodsTotalPrice) {
		setNum(position, Integer.parseInt(listGoods.get(position).getString("goodnumbers")) + 1, num_edittext,
				goodsTotalPrice);
	}

	@Override
	public void Reduce_num_Button(int position, EditText num_edittext, TextView goodsTotalPrice) {
		int num = Integer.parseInt(listGoods.get(position).getString("goodnumbers"));
		if (num > 1) {
			setNum(position, num - 1, num_edittext, goodsTotalPrice);
		}
	}

	@Override
	public void onRightItemClick(View v, int position, EditText num_edittext) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("userid", sp.getString("userid", ""));
		map.put("goodsid", listGoods.get(position).getString("id"));
		post(GetDataConfing.removeordergoods_ip, map, WHAT_CHANGE);
		listGoods.remove(position);
		adapter.notifyDataSetChanged();
		showCost();
	}

	/** 从常用地址中选择 */
	public void address(View v) {
		BLOrderingActivity.chooseCommonAddress(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == BLOrderingActivity.REQUEST_ADDRESS && resultCode == RESULT_OK) {
			BLOrderingActivity.showCommonAddress(data, order_address, phone_number);
		}
	}

	public void commit(View v) {
		if (listGoods.isEmpty()) {
			showToast("请添加物品");
		} else if (BLOrderingActivity.addressAndPhoneGiven(this, order_address, phone_number)) {
			Map<String, String> map = basketParams();
			map.put("address", order_address.getText().toString().trim());
			map.put("phone", phone_number.getText().toString().trim());
			post(GetDataConfing.userxiadan_ip, map, WHAT_XIADAN);
		}
	}
}
