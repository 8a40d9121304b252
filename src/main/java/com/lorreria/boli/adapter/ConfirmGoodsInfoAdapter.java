/*
 * Lists goods to confirm, each with a photo, a line total and buttons to add, reduce or delete.
 * The base adapter binds the mapped fields; getView loads the photo, computes the total from the
 * row's goodsprice and goodnumbers, and hands the row's count EditText and total TextView to the
 * add and reduce callbacks and to the delete listener. Every bind recomputes the total from the
 * map, not from the views, so a count change shown only in the views is replaced when the row is
 * bound again.
 */
package com.lorreria.boli.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import aym.util.json.JsonMap;
import aym.view.listview.SimpleAsyImgAdapter;

import com.lorreria.boli.R;
import com.lorreria.boli.loadimage.ImageLoader;
import com.lorreria.boli.utils.ImageLoaderUtils;

import java.text.DecimalFormat;
import java.util.List;

public class ConfirmGoodsInfoAdapter extends SimpleAsyImgAdapter {
	private List<JsonMap<String, Object>> data;
	/**
	 * Made per adapter and cleared by clearCache; getView shows photos through ImageLoaderUtils
	 * instead.
	 */
	private ImageLoader imageLoader;
	private Add_num_ButtonCallBack add_num_callBack;
	private Reduce_num_ButtonCallBack reduce_num_callBack;
	private int num=1;
	private String biaoji;
	private DecimalFormat decimalFormat=new DecimalFormat("0.00");//构造方法的字符格式这里如果小数不足2位,会以0补足.
	/**
	 * Null until setOnRightItemClickListener is called; delete taps before then are ignored.
	 */
	private onRightItemClickListener mListener = null;

	private Context context;

	public ConfirmGoodsInfoAdapter(Context context,
			List<JsonMap<String, Object>> list, int resourceId, String[] from,
			int[] to, int defaultImgResource,
			Add_num_ButtonCallBack add_num_callBack,
			Reduce_num_ButtonCallBack reduce_num_callBack) {
		super(context, list, resourceId, from, to, defaultImgResource);
		this.data = list;
		imageLoader = new ImageLoader(context, true);
		this.add_num_callBack = add_num_callBack;
		this.reduce_num_callBack = reduce_num_callBack;
		this.context = context;
	}

	public void setdata(String biaoji) {
		this.biaoji = biaoji;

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
		Log.d("test", "##########张三");
		
		final ImageView goodsphoto_ImageView = (ImageView) v.findViewById(R.id.goodsphoto_ImageView);// 商品图片
		Button add_num_Button = (Button) v.findViewById(R.id.add_num_Button);// 加号
		Button reduce_num_Button = (Button) v.findViewById(R.id.reduce_num_Button);// 减号
		final EditText goods_num = (EditText) v.findViewById(R.id.goods_num);// 商品数量
		final TextView goods_totalprice = (TextView) v.findViewById(R.id.goods_totalprice);// 商品总价
		Button listview_item_btn_delete=(Button)v.findViewById(R.id.listview_item_btn_delete);
		// The photo address is the fixed attachment prefix followed by the row's goodsphoto value
		// as it is.
		ImageLoaderUtils.display(context, goodsphoto_ImageView,"http://www.shop.example/attachment/"
				+ data.get(position).getString("goodsphoto"));

		// Price times count with two decimals: goodsprice "12.5" and goodnumbers "3" give 37.5 and
		// the text "37.50". Either value that does not parse as a number makes getView throw
		// NumberFormatException.
		goods_totalprice.setText(decimalFormat.format(Double.parseDouble(data.get(position).getString("goodsprice"))*Integer.parseInt(data.get(position).getString("goodnumbers")))+"");// 商品总价
		add_num_Button.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Called without a null check, so both callbacks must be passed to the
				// constructor; position is final, so each listener keeps the row it was made for.
				add_num_callBack.Add_num_Button(position, goods_num, goods_totalprice);
			}
		});
		reduce_num_Button.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				reduce_num_callBack.Reduce_num_Button(position, goods_num, goods_totalprice);
			}
		});
		listview_item_btn_delete.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (mListener != null) {
					// Passes the count field too, so the owner can read the number shown at the
					// time of the delete tap.
					mListener.onRightItemClick(v, position, goods_num);
				}
			}
		});

		return v;
	}

	public void clearCache() {
		if (imageLoader != null) {
			imageLoader.clearCache();
		}
	}
	/**
	 * 单击事件监听器
	 */
	public void setOnRightItemClickListener(onRightItemClickListener listener) {
		mListener = listener;
	}
	/**
	 *（delete），添加位置和EditText获取输入的数量
	 */
	public interface onRightItemClickListener {
		void onRightItemClick(View v, int position,EditText num_edittext);
	}
	public interface Add_num_ButtonCallBack {
		public void Add_num_Button(int position,EditText num_edittext,TextView goodsTotalPrice);
	}
	public interface Reduce_num_ButtonCallBack {
		public void Reduce_num_Button(int position,EditText num_edittext,TextView goodsTotalPrice);
	}
	
	/**
	 * Treats null, the empty string and the text "null" as empty; "0" or a single space are not.
	 */
	protected boolean isTextEmpty(String con) {
		try {
			if (con == null || con.equals("") || "null".equals(con)) {
				return true;
			}
		} catch (Exception e) {
		}
		return false;
	}
}
