/*
 * Shows order rows through SimpleAsyImgAdapter, which binds the fields named in from to the views
 * in to, then labels each row's cancel view from its paystate. Taps on that label go back to the
 * owner through CancelOrderCallBack with the row's position, so the owner decides what happens
 * next.
 */
package com.lorreria.boli.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import aym.util.json.JsonMap;
import aym.view.listview.SimpleAsyImgAdapter;

import com.lorreria.boli.R;

import java.util.List;

public class BuChaJiaOrderAdapter extends SimpleAsyImgAdapter {
	private List<JsonMap<String, Object>> data;
	/**
	 * Called on every tap without a null check, so it must be non-null whenever a row has paystate
	 * "0" or "1".
	 */
	private CancelOrderCallBack callback;

	public BuChaJiaOrderAdapter(Context context,
			List<JsonMap<String, Object>> list, int resourceId, String[] from,
			int[] to, int defaultImgResource, CancelOrderCallBack callback) {
		super(context, list, resourceId, from, to, defaultImgResource);
		this.data = list;
		this.callback = callback;

	}

	@Override
	public int getCount() {
		return data.size() == 0 ? 0 : data.size();
	}

	@Override
	public Object getItem(int position) {
		// The modulo wraps any position onto the list, and the divisor 1 avoids division by zero
		// on an empty list; with 3 rows, position 4 gives row 1.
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
		/*取消订单*/
		TextView tv_status=(TextView) v.findViewById(R.id.cancel);//状态
		LinearLayout layout=(LinearLayout) v.findViewById(R.id.ll_cancel);
		// Only "0" and "1" set a text and a listener; any other value leaves the row as the base
		// adapter bound it, and a reused row starts as a new one.
		tv_status.setText("");
		tv_status.setOnClickListener(null);
		// Within getCount the raw position equals the wrapped one passed to the base adapter, so
		// this reads the same row that was just bound.
		String status=data.get(position).getString("paystate");
		if (status.equals("0")) {
			tv_status.setText("去支付");
			tv_status.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					callback.CancelOrder(position);
				
				}
			});
		} else  if (status.equals("1")) {
			tv_status.setText("已支付");
			tv_status.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					callback.CancelOrder(position);
				
				}
			});
		}

		return v;
	}
	public interface CancelOrderCallBack{
		public void CancelOrder(int postion);
	}

}
