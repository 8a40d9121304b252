/*
 * Binds unfinished orders, each a JsonMap, to list rows through SimpleAsyImgAdapter and adds the
 * pickup time, a pay-state label and the order cost. What clicking the label does depends on
 * paystate. For an unpaid order it hands the position to the owner's CancelOrderCallBack and shows
 * a toast telling the user to open the order details to pay. For a paid order it only shows a
 * toast.
 */
package com.lorreria.boli.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import aym.util.json.JsonMap;
import aym.view.listview.SimpleAsyImgAdapter;

import com.lorreria.boli.R;

import java.util.List;

public class UnFinishOrderAdapter extends SimpleAsyImgAdapter {
	private Context context;
	private List<JsonMap<String, Object>> data;
	private CancelOrderCallBack callback;

	public UnFinishOrderAdapter(Context context,
			List<JsonMap<String, Object>> data, int resource, String[] from,
			int[] to, int defaultImgResource, CancelOrderCallBack callback) {
		super(context, data, resource, from, to, defaultImgResource);
		this.data = data;
		this.callback = callback;
		this.context = context;
	}

	@Override
	public int getCount() {
		return data.size() == 0 ? 0 : data.size();
	}

	@Override
	public Object getItem(int position) {
		// Wraps the position into range with a divisor of 1 for an empty list, so the modulo never
		// divides by zero; position 5 with 2 rows gives row 1.
		return data.get(position % (data.size() == 0 ? 1 : data.size()));
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("NewApi")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View v = super.getView(position
				% (data.size() == 0 ? 1 : data.size()), convertView, parent);
		TextView tv_qujian_time = (TextView) v.findViewById(R.id.qujian_time); //订单未完成的取件时间
		TextView tv_status = (TextView) v.findViewById(R.id.cancel);
		LinearLayout layout = (LinearLayout) v.findViewById(R.id.ll_cancel);
		LinearLayout ll_amount = (LinearLayout) v.findViewById(R.id.money);
		TextView tv_amount = (TextView) v.findViewById(R.id.amount);

		String status = data.get(position).getString("paystate");
		// Shows the row's fuwuriqi value, one space, then its fuwushijian value.
		tv_qujian_time.setText(data.get(position).getString("fuwuriqi") + " "
				+ data.get(position).getString("fuwushijian"));
		// A paystate other than "0" or "1" leaves the label text and click listener from whatever
		// row last used this recycled view.
		if (status.equals("0")) {
			tv_status.setText("等待支付");
			tv_status.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					callback.CancelOrder(position);
					Toast.makeText(context, "您已预约成功，点击订单进入详情去支付",
							Toast.LENGTH_SHORT).show();
				}
			});
		} else if (status.equals("1")) {
			tv_status.setText("已支付");
			tv_status.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Toast.makeText(context, "该订单已支付", Toast.LENGTH_SHORT).show();
				}
			});
		}
		// The cost row is made visible on every bind, whatever the layout's default.
		ll_amount.setVisibility(View.VISIBLE);
		tv_amount.setText(data.get(position).getString("ordercost"));
		Log.d("testxx", data.get(position).getString("paytype") + "****");
		return v;
	}

	public interface CancelOrderCallBack {
		// 取消订单回调
		void CancelOrder(int position);
	}
}
