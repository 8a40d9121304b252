/*
 * Lists finished orders and sets two status views per row, pingjia and un_pingjia. Orders whose
 * orderstate is "8" or "9" hide pingjia and show a cancel or refund text chosen by paystate. Other
 * orders use pltype, where "1" shows pingjia as a button that reports the row position through
 * PingJiaCallBack, and 2 or more shows un_pingjia as already reviewed.
 */
package com.lorreria.boli.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.TextView;

import aym.util.json.JsonMap;
import aym.view.listview.SimpleAsyImgAdapter;

import com.lorreria.boli.R;

import java.util.List;

public class FinishOrderAdapter extends SimpleAsyImgAdapter {
	private List<JsonMap<String, Object>> data;
	private PingJiaCallBack callBack;

	public FinishOrderAdapter(Context context,
			List<JsonMap<String, Object>> list, int resourceId, String[] from,
			int[] to, int defaultImgResource, PingJiaCallBack callBack) {
		super(context, list, resourceId, from, to, defaultImgResource);
		this.data = list;
		this.callBack = callBack;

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
		/*订单评价*/
		TextView tv_status=(TextView) v.findViewById(R.id.pingjia);//订单状态
		TextView tv_status2=(TextView) v.findViewById(R.id.un_pingjia);//订单状态
		// a reused row starts as a new one
		tv_status.setVisibility(View.VISIBLE);
		tv_status2.setVisibility(View.VISIBLE);
		// Read before the branch but used only for orders whose orderstate is not "8" or "9".
		String status=data.get(position).getString("pltype");
		// Example: orderstate "9" with paystate "2" hides pingjia and sets un_pingjia to "已退款"; a
		// paystate outside "0" to "2" leaves both views visible as reset above.
		if (data.get(position).getString("orderstate").equals("8") || data.get(position).getString("orderstate").equals("9")) {
			if (data.get(position).getString("paystate").equals("0")) {
				tv_status.setVisibility(View.GONE);
				tv_status2.setText("已取消");
			}else if (data.get(position).getString("paystate").equals("1")) {
				tv_status.setVisibility(View.GONE);
				tv_status2.setText("已取消未退款");
			}else if (data.get(position).getString("paystate").equals("2")) {
				tv_status.setVisibility(View.GONE);
				tv_status2.setText("已退款");
			}
		} else {
			if (status.equals("1")) {
				tv_status2.setVisibility(View.GONE);
				tv_status.setText("去评价");
				tv_status.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						callBack.PingJia(position);

					}
				});
			} else if (Integer.parseInt(status)>=2) {
				tv_status.setVisibility(View.GONE);
				tv_status2.setText("已评价");
			}
		}
		return v;
	}

	public interface PingJiaCallBack {
		public void PingJia(int position);
	}

}
