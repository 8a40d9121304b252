/*
 * Lists coupons with its own row inflation instead of the base adapter mapping. The first bind of
 * a row inflates item_mycoupon_view and keeps its views in a ViewHolder stored as the view's tag;
 * later binds reuse it. Each bind sets the row width, the text fields and the amount, whose
 * display depends on type: "1" shows a money sign and the amount, "2" shows "折" with the fraction
 * trimmed.
 */
package com.lorreria.boli.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import aym.util.json.JsonMap;

import com.lorreria.boli.R;
import com.lorreria.boli.activity.MyApplication;

import java.util.List;

public class CouponListAdapter extends BaseAdapter{

	private Context context;
	private List<JsonMap<String, Object>> data;
	public CouponListAdapter(Context context,List<JsonMap<String, Object>> data){
		this.context=context;
		this.data=data;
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
		ViewHolder holder = null;
		// A null convertView means no row can be reused, so one is inflated and its views are
		// looked up once.
		if(convertView==null){
			convertView=LayoutInflater.from(context).inflate(R.layout.item_mycoupon_view, null);
			holder=new ViewHolder();
			holder.linearLayout=(LinearLayout) convertView.findViewById(R.id.LinearLayout);
			holder.tv_money_sign=(TextView) convertView.findViewById(R.id.money_sign);//价钱符号
			holder.tv_money=(TextView) convertView.findViewById(R.id.money);//价钱
			holder.folat=(TextView) convertView.findViewById(R.id.folat);//价钱folat
			holder.title=(TextView) convertView.findViewById(R.id.title);//标签
			holder.description=(TextView) convertView.findViewById(R.id.description);//描述
			holder.start_date=(TextView) convertView.findViewById(R.id.start_date);//开始时间
			holder.end_date=(TextView) convertView.findViewById(R.id.end_date);//结束时间
			convertView.setTag(holder);
		}
		else{
			holder=(ViewHolder)convertView.getTag();
		}
		// Width is 35 percent of getWidthpx, multiplied before the integer division: 1080 gives
		// 378.
		holder.linearLayout.setLayoutParams(new LinearLayout.LayoutParams(MyApplication.getInstance().getWidthpx()*35/100, LinearLayout.LayoutParams.WRAP_CONTENT));
		holder.title.setText(data.get(position).getString("title"));
		holder.description.setText(data.get(position).getString("description"));
		holder.start_date.setText(data.get(position).getString("start_date"));
		holder.end_date.setText(data.get(position).getString("end_date"));
		String type=data.get(position).getString("type");
		if(type.equals("1")){
			//1代表满减
			holder.tv_money_sign.setText(R.string.money_sign);
			// The integer part is everything before the first dot, so money must contain a '.';
			// "50.00" shows "50" here and ".00" below, "12.50" shows "12" and ".50".
			holder.tv_money.setText(data.get(position).getString("money").substring(0, data.get(position).getString("money").indexOf(".")));
			if(data.get(position).getString("money").substring(data.get(position).getString("money").indexOf(".")+1).equals("00")){
				holder.folat.setText(".00");
				}
			else{
				holder.folat.setText(data.get(position).getString("money").substring(data.get(position).getString("money").indexOf(".")));
			}

		}else if(type.equals("2")){
			//2代表折扣
			holder.tv_money_sign.setText("折");
			holder.tv_money.setText(data.get(position).getString("money").substring(0, data.get(position).getString("money").indexOf(".")));
			// For a discount, a fraction of "00" shows nothing, so "8.00" appears as just "8".
			if(data.get(position).getString("money").substring(data.get(position).getString("money").indexOf(".")+1).equals("00")){
				holder.folat.setText("");
				}
			else if(data.get(position).getString("money").substring(data.get(position).getString("money").indexOf(".")).substring(data.get(position).getString("money").substring(data.get(position).getString("money").indexOf(".")).length()-1, data.get(position).getString("money").substring(data.get(position).getString("money").indexOf(".")).length()).equals("0")){
				// Reached when the fraction with its dot ends in "0": every "0" in it is removed,
				// so "8.50" shows ".5"; a fraction such as ".05" takes the last branch and shows
				// as it is.
				holder.folat.setText(data.get(position).getString("money").substring(data.get(position).getString("money").indexOf(".")).replace("0", ""));
			}
			else{
				holder.folat.setText(data.get(position).getString("money").substring(data.get(position).getString("money").indexOf(".")));
			}
		}
		return convertView;
	}
	
	/**
	 * Holds the row's views so a reused row skips findViewById; it lives in the row view's tag.
	 */
	class ViewHolder{
		TextView tv_money_sign,tv_money,folat,title,description,start_date,end_date;
		LinearLayout linearLayout;

	}
}
