/*
 * Lists goods through the base adapter's field mapping and replaces the price view's text with the
 * line total for each row.
 */
package com.lorreria.boli.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import aym.util.json.JsonMap;
import aym.view.listview.SimpleAsyImgAdapter;

import com.lorreria.boli.R;

import java.text.DecimalFormat;
import java.util.List;

public class GoodsInfoAdapter extends SimpleAsyImgAdapter {
	private List<JsonMap<String, Object>> data;
	/**
	 * One formatter is shared by all rows; "0.00" always prints at least one integer digit, so 0.5
	 * shows as "0.50".
	 */
	private DecimalFormat decimalFormat = new DecimalFormat("0.00");// 构造方法的字符格式这里如果小数不足2位,会以0补足.

	public GoodsInfoAdapter(Context context,
			List<JsonMap<String, Object>> list, int resourceId, String[] from,
			int[] to, int defaultImgResource) {
		super(context, list, resourceId, from, to, defaultImgResource);
		this.data = list;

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
		TextView goodsprice_tv = (TextView) v.findViewById(R.id.goodsprice);

		// The total is goodsprice times goodnumbers in two decimals: "9.9" and "2" give 19.8,
		// shown as "19.80". Both must parse as numbers, and the text is recomputed from the map on
		// every bind.
		goodsprice_tv.setText(decimalFormat.format(Double
				.parseDouble(data.get(position).getString("goodsprice"))
				* Integer.parseInt(data.get(position).getString("goodnumbers")))
				+ "");

		return v;
	}

}
