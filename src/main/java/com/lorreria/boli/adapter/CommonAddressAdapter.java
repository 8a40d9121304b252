/*
 * Lists saved addresses: the base adapter binds the mapped fields, then getView writes the joined
 * address text and wires the row's delete button. A tap on that button reaches
 * onRightItemClickListener with the view and row position, but only if the owner has set one.
 */
package com.lorreria.boli.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import aym.util.json.JsonMap;
import aym.view.listview.SimpleAsyImgAdapter;

import com.lorreria.boli.R;

import java.util.List;

public class CommonAddressAdapter extends SimpleAsyImgAdapter {
	private List<JsonMap<String, Object>> data;
	/**
	 * Stays null until setOnRightItemClickListener is called; taps made before then are ignored.
	 */
	private onRightItemClickListener mListener = null;
	
	public CommonAddressAdapter(Context context,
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		View v = super.getView(position
				% ((data.size() == 0) ? 1 : data.size()), convertView, parent);
		TextView user_Address=(TextView) v.findViewById(R.id.user_Address);
		Button listview_item_btn_delete=(Button) v.findViewById(R.id.listview_item_btn_delete);
		// When customercity equals customerprovince the city is left out, so province "A", city
		// "A", area "B" gives "AB" followed by customerunity and xiangxdz; otherwise all five
		// parts are joined in order, with no separator between them.
		if(data.get(position).getString("customercity").equals(data.get(position).getString("customerprovince"))){
			user_Address.setText(data.get(position).getString("customerprovince")+data.get(position).getString("customerarea")+data.get(position).getString("customerunity")+data.get(position).getString("xiangxdz"));
		}else{
			user_Address.setText(data.get(position).getString("customerprovince")+data.get(position).getString("customercity")+data.get(position).getString("customerarea")+data.get(position).getString("customerunity")+data.get(position).getString("xiangxdz"));
		}
		// The listener field is read at tap time, so a listener set after the rows were bound
		// still receives taps.
		listview_item_btn_delete.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (mListener != null) {
					mListener.onRightItemClick(v, position);
				}
			}
		});
		return v;
	}
	/**
	 * 单击事件监听器
	 */
	public void setOnRightItemClickListener(onRightItemClickListener listener) {
		mListener = listener;
	}

	public interface onRightItemClickListener {
		void onRightItemClick(View v, int position);
	}
}
