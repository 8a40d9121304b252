package com.lorreria.boli.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import aym.util.json.JsonMap;

import com.lorreria.boli.R;

import java.util.List;

/**
 * The price list of a category: each header ("typename", on item_group_view) is a group, and
 * entry i of the children list holds the goods of header i ("goodsname", and "goodsprice" per
 * "danwei", on item_child_view). While the children list is still being filled (the cached page
 * shows the list once per header), a header whose goods are not in yet has no children.
 */
public class PriceListAdapter extends BaseExpandableListAdapter {

	private Context context;
	private List<JsonMap<String, Object>> listHeaderData;
	private List<List<JsonMap<String, Object>>> listPriceListData;

	public PriceListAdapter(Context context,
			List<JsonMap<String, Object>> listHeaderData,
			List<List<JsonMap<String, Object>>> listPriceListData) {
		this.context = context;
		this.listHeaderData = listHeaderData;
		this.listPriceListData = listPriceListData;
	}

	@Override
	public int getGroupCount() {
		return listHeaderData.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return groupPosition < listPriceListData.size() ? listPriceListData.get(groupPosition).size() : 0;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return listHeaderData.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return listPriceListData.get(groupPosition).get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_group_view, parent, false);
		}
		((TextView) convertView.findViewById(R.id.header_title))
				.setText(listHeaderData.get(groupPosition).getString("typename"));
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_child_view, parent, false);
		}
		JsonMap<String, Object> goods = listPriceListData.get(groupPosition).get(childPosition);
		((TextView) convertView.findViewById(R.id.goods_name)).setText(goods
				.getString("goodsname"));
		((TextView) convertView.findViewById(R.id.goods_price)).setText("¥"
				+ goods.getString("goodsprice") + "/" + goods.getString("danwei"));
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return false;
	}
}
