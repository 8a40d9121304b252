/*
 * Draws an order's status history as a vertical timeline, one row per JSON map, and uses a
 * ViewHolder so recycled rows skip the view lookups. Each bind first resets the connector lines,
 * dot, background and text colours. It then picks one of three looks: a lone entry, the last entry
 * of several, or any other entry, where position 0 is highlighted as the current step. First and
 * middle rows take a bracketed prefix chosen by the "orderstate" codes 1 to 6, followed by the
 * row's "txt".
 */
package com.lorreria.boli.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import aym.util.json.JsonMap;

import com.lorreria.boli.R;

import java.util.List;

public class OrderStatusAdapter extends BaseAdapter{
	private List<JsonMap<String, Object>> data;
	private Context context;
	public OrderStatusAdapter(Context context,List<JsonMap<String, Object>> data) {
		this.data = data;
		this.context=context;
	}

	@Override
	public int getCount() {
		return data.size() == 0 ? 0 : data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position % (data.size() == 0 ? 1 : data.size()));
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	/**
	 * setBackground needs API 16, and the NewApi suppression covers that call.
	 */
	@SuppressLint("NewApi") @Override
	public View getView(final int position, View v,ViewGroup parent) {
		ViewHolder holder;
		if(v == null){
			// Inflating with a null parent drops the root layout params of the layout file, so the
			// list applies its own defaults.
			v = LayoutInflater.from(context).inflate(R.layout.item_finish_order_status, null);
			holder = new ViewHolder();
			holder.iv_status=(ImageView) v.findViewById(R.id.order_status_ImageView);
			holder.tv_status_txt=(TextView) v.findViewById(R.id.order_status);
			holder.tv_status_time=(TextView) v.findViewById(R.id.order_time);
			holder.top_line=v.findViewById(R.id.top_line);
			holder.bottom_line=v.findViewById(R.id.bottom_line);
			holder.ll=(LinearLayout) v.findViewById(R.id.LinearLayout);
			v.setTag(holder);
		}else{
			holder = (ViewHolder)v.getTag();
		}
		// a reused row starts as a new one
		holder.top_line.setVisibility(View.VISIBLE);
		// Without this reset, a row reused from position 0 or from a lone entry would keep its
		// dot, highlighted background and white text.
		holder.bottom_line.setVisibility(View.VISIBLE);
		holder.iv_status.setImageDrawable(null);
		holder.ll.setBackground(null);
		holder.tv_status_txt.setTextColor(0xff666666);
		holder.tv_status_time.setTextColor(0xff999999);
		String status=data.get(position).getString("orderstate");
		// A single entry is both first and last, so both connector lines are hidden. It gets the
		// highlighted look and a fixed booking prefix instead of a status prefix.
		if(data.size()==1){
			holder.top_line.setVisibility(View.INVISIBLE);
			holder.bottom_line.setVisibility(View.INVISIBLE);
			holder.iv_status.setImageResource(R.mipmap.order_status_dot);
			holder.ll.setBackground(context.getResources().getDrawable(R.mipmap.ord_label_bg));
			holder.tv_status_txt.setTextColor(context.getResources().getColor(R.color.white));
			holder.tv_status_time.setTextColor(context.getResources().getColor(R.color.white));
			holder.tv_status_txt.setText(Html.fromHtml("<font color=\"#909090\">【您已预约成功】</font>"));
			holder.tv_status_txt.append(data.get(position).getString("txt"));
		}else if(data.size()-1==position){
			holder.bottom_line.setVisibility(View.INVISIBLE);
			holder.tv_status_txt.setText(Html.fromHtml("<font color=\"#909090\">【您已预约成功】</font>"));
			holder.tv_status_txt.append(data.get(position).getString("txt"));
		}else{
			// Position 0 is drawn as the current step, with no line above it, the highlighted
			// background and dot, and white text.
			if(position==0){
				holder.ll.setBackground(context.getResources().getDrawable(R.mipmap.ord_label_bg));
				holder.iv_status.setImageResource(R.mipmap.order_status_dot);
				holder.top_line.setVisibility(View.INVISIBLE);
				holder.bottom_line.setVisibility(View.VISIBLE);
				// Only codes "1" to "6" set a prefix, and at most one of these separate checks can
				// match. The prefix is coloured with HTML, then txt is appended as plain text.
				if(status.equals("1")){
					holder.tv_status_txt.setText(Html.fromHtml("<font color=\"#ffffff\">【您的订单已受理】</font>"));
				}
				if(status.equals("2")){
					holder.tv_status_txt.setText(Html.fromHtml("<font color=\"#ffffff\">【物品即将送达专业的洗衣】</font>"));
				}
				if(status.equals("3")){
					holder.tv_status_txt.setText(Html.fromHtml("<font color=\"#ffffff\">【您的物品已送达洗衣工厂，即将安排分拣、清洗、消毒、保养】</font>"));
				}
				if(status.equals("4")){
					holder.tv_status_txt.setText(Html.fromHtml("<font color=\"#ffffff\">【物品已完成清洗】</font>"));
				}
				if(status.equals("5")){
					holder.tv_status_txt.setText(Html.fromHtml("<font color=\"#ffffff\">【物品已从干洗店转至收衣点】</font>"));
				}
				if(status.equals("6")){
					holder.tv_status_txt.setText(Html.fromHtml("<font color=\"#ffffff\">【您的订单已完成】</font>"));
				}
				holder.tv_status_txt.append(data.get(position).getString("txt"));
				holder.tv_status_txt.setTextColor(context.getResources().getColor(R.color.white));
				holder.tv_status_time.setTextColor(context.getResources().getColor(R.color.white));
			}else{
				// Other middle rows use the same prefixes in grey and keep the default background
				// set by the reset.
				if(status.equals("1")){
					holder.tv_status_txt.setText(Html.fromHtml("<font color=\"#909090\">【您的订单已受理】</font>"));
				}
				if(status.equals("2")){
					holder.tv_status_txt.setText(Html.fromHtml("<font color=\"#909090\">【物品即将送达专业的洗衣】</font>"));
				}
				if(status.equals("3")){
					holder.tv_status_txt.setText(Html.fromHtml("<font color=\"#909090\">【您的物品已送达洗衣工厂，即将安排分拣、清洗、消毒、保养】</font>"));
				}
				if(status.equals("4")){
					holder.tv_status_txt.setText(Html.fromHtml("<font color=\"#909090\">【物品已完成清洗】</font>"));
				}
				if(status.equals("5")){
					holder.tv_status_txt.setText(Html.fromHtml("<font color=\"#909090\">【物品已从干洗店转至收衣点】</font>"));
				}
				if(status.equals("6")){
					holder.tv_status_txt.setText(Html.fromHtml("<font color=\"#909090\">【您的订单已完成】</font>"));
				}
				holder.tv_status_txt.append(data.get(position).getString("txt"));
			}
		}
		
		return v;
	}
	/**
	 * Holds the row's views and is stored as the row's tag when the row is first inflated.
	 */
	class ViewHolder { 
		ImageView iv_status;
		TextView tv_status_txt;
		TextView tv_status_time;
		View top_line;
		View bottom_line;
		LinearLayout ll;
    }
}
