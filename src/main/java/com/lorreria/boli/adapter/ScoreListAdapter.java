/*
 * Binds score records through the base adapter's field mapping, then marks each row by its "type".
 * Type "0" shows a plus sign, with the sign and the balance in light blue, and type "1" shows a
 * minus sign in red. Any other type leaves the sign view as the layout or a recycled row had it.
 */
package com.lorreria.boli.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import aym.util.json.JsonMap;
import aym.view.listview.SimpleAsyImgAdapter;

import com.lorreria.boli.R;

import java.util.List;

public class ScoreListAdapter extends SimpleAsyImgAdapter{

	private List<JsonMap<String, Object>> data;
	private Context context;
	
	public ScoreListAdapter(Context context, List<JsonMap<String, Object>> data,int resource, String[] from, int[] to,int defaultImgResource) {
		super(context, data, resource, from, to,defaultImgResource);
		this.data = data;
		this.context=context;
	}

	@Override
	public int getCount() {
		return data.size() == 0 ? 0 : data.size();
	}

	@Override
	public Object getItem(int position) {
		// The modulo keeps the index within the list, with 1 as the divisor when the list is
		// empty.
		return data.get(position % (data.size() == 0 ? 1 : data.size()));
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	@SuppressLint("NewApi") @Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View v = super.getView(position % (data.size() == 0 ? 1 : data.size()), convertView, parent);
		TextView reduce_add_tv =(TextView) v.findViewById(R.id.reduce_add);
		TextView reward_balance_tv =(TextView) v.findViewById(R.id.reward_balance);
		// The balance text comes from the base binding, and only its colour is set here.
		if(data.get(position).getString("type").equals("0")){
			reduce_add_tv.setText("+");
			reduce_add_tv.setTextColor(context.getResources().getColor(R.color.light_blue));
			reward_balance_tv.setTextColor(context.getResources().getColor(R.color.light_blue));
		}else if(data.get(position).getString("type").equals("1")){
			reduce_add_tv.setText("-");
			reduce_add_tv.setTextColor(context.getResources().getColor(R.color.red));
			reward_balance_tv.setTextColor(Color.RED);
		}
		return v;
	}
}
