/*
 * Binds price-list goods rows. The base adapter fills the mapped fields, then getView sizes the
 * row box and loads the goods photo from the attachment base URL. It also marks the row green when
 * its "id" is in the comma-separated "goodsid" list saved in the sp_userinfo preferences. The
 * preferences are read on every bind, so a saved change shows once the list redraws.
 */
package com.lorreria.boli.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import aym.util.json.JsonMap;
import aym.view.listview.SimpleAsyImgAdapter;

import com.lorreria.boli.R;
import com.lorreria.boli.activity.MyApplication;
import com.lorreria.boli.loadimage.ImageLoader;
import com.lorreria.boli.utils.ImageLoaderUtils;

import java.util.List;

public class PriceListAdapter2 extends SimpleAsyImgAdapter{

	private List<JsonMap<String, Object>> data;
	private ImageLoader imageLoader;
	private Context context;
	private SharedPreferences sp;

	public PriceListAdapter2(Context context, List<JsonMap<String, Object>> data,int resource, String[] from, int[] to,int defaultImgResource) {
		super(context, data, resource, from, to,defaultImgResource);
		this.data = data;
		imageLoader =new ImageLoader(context, true);
		this.context=context;
		sp=context.getSharedPreferences("sp_userinfo", Context.MODE_APPEND);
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
	@SuppressLint("NewApi") @Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View v = super.getView(position % (data.size() == 0 ? 1 : data.size()), convertView, parent);
		LinearLayout linearLayout=(LinearLayout) v.findViewById(R.id.LinearLayout);
		ImageView goodsphoto_ImageView=(ImageView) v.findViewById(R.id.goodsphoto_ImageView);
		// Row height is half of the screen width less 150 px, using integer division: a 1080 px
		// screen gives (1080 - 150) / 2 = 465 px.
		int heightdp=MyApplication.getInstance().getWidthpx()-150;
		int hh=heightdp/2*1/1;
		linearLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, hh));
		// goodsphoto is always treated as a relative path, since no "http" check is made here.
		ImageLoaderUtils.display(context, goodsphoto_ImageView, "http://www.images.example/attachment/"+data.get(position).getString("goodsphoto"));
		// Ids are matched exactly after the split: with goodsid "3,7,12", a row with id "7" turns
		// green and a row with id "1" keeps the plain background. The plain shape is set before
		// the loop, so a recycled green row resets when nothing matches.
		if(!isTextEmpty(sp.getString("goodsid", ""))){
			String[] arr=sp.getString("goodsid", "").split(",");
			Log.d("test", arr.length+"****");
			linearLayout.setBackgroundResource(R.drawable.shape_rectangle_save);
			for(int n=0;n<arr.length;n++){
				if(data.get(position).getString("id").equals(arr[n])){
					Log.d("test", arr.length+"####");
					linearLayout.setBackgroundResource(R.drawable.shape_rectangle_save_green);
				}
			}
		}else{
			linearLayout.setBackgroundResource(R.drawable.shape_rectangle_save);
		}
		return v;
	}
	/** 清除图片缓存 */
	public void clearCache() {
		if (imageLoader != null) {
			imageLoader.clearCache();
		}
	}
	
	/**
	 * Null, "" and "null" count as no saved selection.
	 */
	protected boolean isTextEmpty(String con) {
		try {
			if(con == null || con.equals("") || con.equals("null")) {
					return true;
			} else {
					return false;
			}
		} catch(Exception e) {
			return false;
		}
	}
}
