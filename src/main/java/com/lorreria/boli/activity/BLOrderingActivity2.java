/*
 * Adds the user's basket to the booking form. Goods are loaded by getbaskets into listGoods, shown
 * through ConfirmGoodsInfoAdapter, and changed through addbaskets or removeordergoods. Every
 * change answer triggers a fresh basket load, so the list and the costs always come from the
 * server rather than from local edits. On submit, the ids in listGoods join the parent's order
 * fields, and the parent's onAnswer finishes the screen.
 */
package com.lorreria.boli.activity;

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
 * 提交购物车：购物车中的物品（getbaskets）可加减（addbaskets）、删除（removeordergoods），显示费用；
 * 其下是预约表单，提交后（userxiadan，带上物品id）购物车清空，返回 RESULT_OK。
 */
public class BLOrderingActivity2 extends BLOrderingActivity implements ConfirmGoodsInfoAdapter.Add_num_ButtonCallBack,
		ConfirmGoodsInfoAdapter.Reduce_num_ButtonCallBack, ConfirmGoodsInfoAdapter.onRightItemClickListener {
	@ViewInject(id = R.id.goods_info_listView)
	private ListView goods_info_listView;
	@ViewInject(id = R.id.CleaningCost)
	private TextView CleaningCost;
	@ViewInject(id = R.id.LogisticsCost)
	private TextView LogisticsCost;
	@ViewInject(id = R.id.meetmoney)
	private TextView meetmoney;
	@ViewInject(id = R.id.totalamount)
	private TextView totalamount;

	private List<JsonMap<String, Object>> listGoods = new ArrayList<JsonMap<String, Object>>();
	private ConfirmGoodsInfoAdapter adapter;

	/**
	 * These codes differ from WHAT_XIADAN, so order answers still reach the parent's handling
	 * through the else branch.
	 */
	private static final int WHAT_BASKETS = 2, WHAT_CHANGE = 3;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Replaces the title that the parent set in its onCreate.
		initActivityTitle(R.string.confirm_order, true, 0);
		adapter = new ConfirmGoodsInfoAdapter(this, listGoods, R.layout.item_confirm_goods_info_view,
				new String[] { "goodsname", "goodsprice", "goodnumbers" },
				new int[] { R.id.goods_name, R.id.goods_price, R.id.goods_num }, 0, this, this);
		adapter.setOnRightItemClickListener(this);
		goods_info_listView.setAdapter(adapter);
		getBaskets();
	}

	@Override
	protected int getLayout() {
		return R.layout.activity_blordering2;
	}

	private Map<String, String> user() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("userid", sp.getString("userid", ""));
		return map;
	}

	public void getBaskets() {
		post(GetDataConfing.getbaskets_ip, user(), WHAT_BASKETS);
	}

	@Override
	protected void onAnswer(int what, JsonMap<String, Object> data) {
		if (what == WHAT_BASKETS) {
			JsonMap<String, Object> basket = data.getJsonMap("data");
			listGoods.clear();
			// The local list is replaced wholesale on each load, so the adapter shows only the
			// latest server basket.
			listGoods.addAll(basket.getList_JsonMap("list"));
			adapter.notifyDataSetChanged();
			CleaningCost.setText(basket.getString("goodscost"));
			LogisticsCost.setText(basket.getString("logisticscost"));
			meetmoney.setText("满" + basket.getString("meetmoney") + "元免运费");
			totalamount.setText(basket.getString("ordercost"));
		} else if (what == WHAT_CHANGE) {
			// 购物车已变：价目表页据 RESULT_OK 重新读取
			setResult(RESULT_OK);
			getBaskets();
		} else {
			super.onAnswer(what, data);
		}
	}

	@Override
	protected String getGoodsId() {
		StringBuilder ids = new StringBuilder();
		for (JsonMap<String, Object> goods : listGoods) {
			// Joins the ids with commas, the first without a separator. For example, goods 12 and
			// 15 give "12,15", and an empty list gives "".
			ids.append(ids.length() > 0 ? "," : "").append(goods.getString("goodsid"));
		}
		return ids.toString();
	}

	@Override
	public void confirm_commit_Button(View v) {
		// An empty basket blocks the submit before any of the parent's field checks run.
		if (listGoods.isEmpty()) {
			showToast("请添加物品");
		} else {
			super.confirm_commit_Button(v);
		}
	}

	private void setNum(int position, int num) {
		Map<String, String> map = user();
		map.put("goodsid", listGoods.get(position).getString("goodsid"));
		// Sends the absolute new count, not a change. The basket reload after WHAT_CHANGE then
		// shows the stored figure.
		map.put("goodnumbers", String.valueOf(num));
		post(GetDataConfing.addbaskets_ip, map, WHAT_CHANGE);
	}

	@Override
	public void Add_num_Button(int position, EditText num_edittext, TextView goodsTotalPrice) {
		// The count comes from the last loaded list; for example, a stored count of 2 sends 3.
		setNum(position, listGoods.get(position).getInt("goodnumbers") + 1);
	}

	@Override
	public void Reduce_num_Button(int position, EditText num_edittext, TextView goodsTotalPrice) {
		// Reducing stops at 1. Removing an item is done only by the right-item action.
		if (listGoods.get(position).getInt("goodnumbers") > 1) {
			setNum(position, listGoods.get(position).getInt("goodnumbers") - 1);
		}
	}

	@Override
	public void onRightItemClick(View v, int position, EditText num_edittext) {
		Map<String, String> map = user();
		map.put("goodsid", listGoods.get(position).getString("goodsid"));
		post(GetDataConfing.removeordergoods_ip, map, WHAT_CHANGE);
	}
}
