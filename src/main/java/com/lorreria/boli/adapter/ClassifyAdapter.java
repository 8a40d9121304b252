/*
 * Shows a category list and paints one row as selected. The owner calls setSelectedPosition, which
 * stores the index and calls notifyDataSetChanged so the visible rows rebind; getView then
 * compares each raw position with that index.
 */
package com.lorreria.boli.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import aym.util.json.JsonMap;
import aym.view.listview.SimpleAsyImgAdapter;

import com.lorreria.boli.R;

import java.util.List;

public class ClassifyAdapter extends SimpleAsyImgAdapter {
	private List<JsonMap<String, Object>> data;
	/**
	 * Starts at 0, so the first row shows as selected before any call; a value outside the list
	 * highlights no row.
	 */
	private int selectedPosition = 0;

	private Context context;

	public ClassifyAdapter(Context context,
			List<JsonMap<String, Object>> list, int resourceId, String[] from,
			int[] to, int defaultImgResource) {
		super(context, list, resourceId, from, to, defaultImgResource);
		this.data = list;
		// Kept to read the classify and white colors from resources on each bind.
		this.context = context;
	}

	public void setSelectedPosition(int position) {
		selectedPosition = position;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return data.size() == 0 ? 0 : data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position % ((data.size() == 0) ? 1 : data.size()));
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	@SuppressLint("NewApi")
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = super.getView(position
				% ((data.size() == 0) ? 1 : data.size()), convertView, parent);
		TextView textView = (TextView) v
				.findViewById(R.id.item_shop_menu_type_two_tv_name);
		LinearLayout linearLayout = (LinearLayout) v
				.findViewById(R.id.LinearLayout);
		// Both branches set both backgrounds, so a recycled row never keeps the highlight of the
		// row it showed before.
		if (selectedPosition == position) {
			textView.setBackgroundResource(R.drawable.classify_selected_new);
			linearLayout.setBackgroundColor(context.getResources().getColor(R.color.classify));
		} else {
			textView.setBackgroundResource(R.drawable.classify_noselected_new);
			linearLayout.setBackgroundColor(context.getResources().getColor(R.color.white));
		}

		return v;
	}

}
