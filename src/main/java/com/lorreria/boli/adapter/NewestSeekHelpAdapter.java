/*
 * Binds one help-request row per JSON map. The base SimpleAsyImgAdapter fills the mapped views,
 * then getView adds a browse count, a logo loaded by Picasso, up to four thumbnails loaded through
 * ImageLoaderUtils, and a call button. Image values that start with "http" are loaded as given,
 * and any other value is appended to a fixed attachment base URL. Tapping the call button stores
 * that row's "tel" and opens a two-button dialog. The shared callBackErrodialog reads that stored
 * number and dialog when a button is pressed, so a tap always has to come before the callback.
 */
package com.lorreria.boli.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import aym.util.json.JsonMap;
import aym.view.listview.SimpleAsyImgAdapter;

import com.squareup.picasso.Picasso;
import com.lorreria.boli.R;
import com.lorreria.boli.activity.MyApplication;
import com.lorreria.boli.loadimage.ImageLoader;
import com.lorreria.boli.utils.ImageLoaderUtils;
import com.lorreria.boli.view.MyGridView;
import com.lorreria.boli.view.WihtebackgroundDialog;

import java.util.ArrayList;
import java.util.List;

public class NewestSeekHelpAdapter extends SimpleAsyImgAdapter{
	private List<JsonMap<String, Object>> data;
	private Context context;
	private WihtebackgroundDialog callphone_dialog;
	private String phone_number;
	private ImageLoader imageLoader;
	private List<String> list=new ArrayList<String>();
	/**
	 * Keeps the same list reference the base class binds from, so the base binding and this
	 * class's lookups read the same rows.
	 */
	public NewestSeekHelpAdapter(Context context,List<JsonMap<String, Object>> data, int resource,
			String[] from, int[] to,int defaultImgResource) {
		super(context, data, resource, from, to,defaultImgResource);
		this.data = data;
		this.context=context;
		imageLoader=new ImageLoader(context, true);
	}

	@Override
	public int getCount() {
		return data.size() == 0 ? 0 : data.size();
	}

	@Override
	public Object getItem(int position) {
		// Positions are taken modulo the list size, and the divisor falls back to 1 for an empty
		// list so the modulo never divides by zero.
		return data.get(position % (data.size() == 0 ? 1 : data.size()));
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	@SuppressLint("NewApi") @Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// The base adapter binds the from/to columns for the wrapped position, while the lines
		// below read data.get(position) with the raw position.
		View v = super.getView(position % (data.size() == 0 ? 1 : data.size()), convertView, parent);
		ImageView iv_logoimg=(ImageView) v.findViewById(R.id.myactivity_top_iv_pic);
		ImageView iv_img1=(ImageView) v.findViewById(R.id.img1);
		ImageView iv_img2=(ImageView) v.findViewById(R.id.img2);
		ImageView iv_img3=(ImageView) v.findViewById(R.id.img3);
		ImageView iv_img4=(ImageView) v.findViewById(R.id.img4);
		LinearLayout linearLayout=(LinearLayout) v.findViewById(R.id.LinearLayout);
		MyGridView gridView=(MyGridView) v.findViewById(R.id.MyGridView);
		TextView tv_browse_number=(TextView) v.findViewById(R.id.browse_number);
		ImageView call_phone_ImageView=(ImageView) v.findViewById(R.id.call_phone_ImageView);
		tv_browse_number.setText("浏览"+data.get(position).getString("shownum")+"次");
		// The logo is set only when logoimg is not null, not empty and not the text "null".
		// Picasso shows the loading drawable until the load ends and the fail drawable if it
		// fails.
		if(!isTextEmpty(data.get(position).getString("logoimg"))){
			if(data.get(position).getString("logoimg").substring(0, 4).equals("http")){				
				Picasso.with(context).load(data.get(position).getString("logoimg")).error(R.drawable.ic_image_loadfail).placeholder(R.drawable.ic_image_loading).into(iv_logoimg);
			}else{
				Picasso.with(context).load("http://www.images.example/attachment/"+data.get(position).getString("logoimg")).error(R.drawable.ic_image_loadfail).placeholder(R.drawable.ic_image_loading).into(iv_logoimg);
			}
		}
		// Each thumbnail's height is a quarter of the screen width less 120 px, using integer
		// division: a 1080 px screen gives (1080 - 120) / 4 = 240 px for each of the four images.
		int heightdp=((MyApplication)context.getApplicationContext()).getWidthpx()-120;
		int hh=heightdp/4*1/1;		
		iv_img1.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, hh));
		iv_img2.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, hh));
		iv_img3.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, hh));
		iv_img4.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, hh));
		// The image row is shown only when img1 is present, so a missing img1 hides the whole row
		// even if img2 to img4 have values.
		linearLayout.setVisibility(View.VISIBLE);
		if(!isTextEmpty(data.get(position).getString("img1"))){
			iv_img1.setVisibility(View.VISIBLE);
			if(data.get(position).getString("img1").substring(0, 4).equals("http")){
				ImageLoaderUtils.display(context, iv_img1, data.get(position).getString("img1"));
			}else{
				ImageLoaderUtils.display(context, iv_img1, "http://www.images.example/attachment/"+data.get(position).getString("img1"));
			}
		}else{
			linearLayout.setVisibility(View.GONE);
			iv_img1.setVisibility(View.GONE);
		}
		// img2 to img4 hide only their own view when their value is empty.
		if(!isTextEmpty(data.get(position).getString("img2"))){
			iv_img2.setVisibility(View.VISIBLE);
			if(data.get(position).getString("img2").substring(0, 4).equals("http")){				
				ImageLoaderUtils.display(context, iv_img2, data.get(position).getString("img2"));
			}else{
				ImageLoaderUtils.display(context, iv_img2, "http://www.images.example/attachment/"+data.get(position).getString("img2"));
			}
		}else{
			iv_img2.setVisibility(View.GONE);
		}
		if(!isTextEmpty(data.get(position).getString("img3"))){
			iv_img3.setVisibility(View.VISIBLE);
			if(data.get(position).getString("img3").substring(0, 4).equals("http")){
				ImageLoaderUtils.display(context, iv_img3, data.get(position).getString("img3"));
			}else{
				ImageLoaderUtils.display(context, iv_img3, "http://www.images.example/attachment/"+data.get(position).getString("img3"));
			}
		}else{
			iv_img3.setVisibility(View.GONE);
		}
		if(!isTextEmpty(data.get(position).getString("img4"))){
			iv_img4.setVisibility(View.VISIBLE);
			if(data.get(position).getString("img4").substring(0, 4).equals("http")){
				ImageLoaderUtils.display(context, iv_img4, data.get(position).getString("img4"));
			}else{
				ImageLoaderUtils.display(context, iv_img4, "http://www.images.example/attachment/"+data.get(position).getString("img4"));
			}
		}else{
			iv_img4.setVisibility(View.GONE);
		}
		// A new listener is set on every bind, so a recycled row reads the "tel" of its current
		// position.
		call_phone_ImageView.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View arg0) {
				phone_number=data.get(position).getString("tel");
				callphone_dialog = new WihtebackgroundDialog(context,R.style.MyDialogStyle,2, callBackErrodialog);
				callphone_dialog.setTitletext("温馨提示");
				callphone_dialog.setMessagetext("您确定要拨打"+phone_number+"?");
				callphone_dialog.setButtonText("取消","确定");
				callphone_dialog.show();				
			}
		});
		return v;
	}

	/** 清除图片缓存 */
	public void clearCache() {
		if (imageLoader != null) {
			imageLoader.clearCache();
		}
	}	
	/**
	 * One callback serves every row's dialog and reads phone_number and callphone_dialog from the
	 * last call-button tap. Button 2 fires ACTION_CALL, which places the call directly and needs
	 * the CALL_PHONE permission, then dismisses the dialog.
	 */
	private WihtebackgroundDialog.DialogCallBack callBackErrodialog = new WihtebackgroundDialog.DialogCallBack() {
		@Override
		public void bttonclick(int buttunid) {
			switch (buttunid) {
			case 1: // 取消
				callphone_dialog.dismiss();
				break;
			case 2:// 确定
				Intent intent = new Intent(Intent.ACTION_CALL,
						Uri.parse("tel:" + phone_number));
				context.startActivity(intent);
				callphone_dialog.dismiss();
				break;
			}
			
		}
		// The two-argument variant is part of the dialog callback interface and does nothing here.
		@Override
		public void bttonclick(int buttunid, int number) {
			
		}
	};
	/**
	 * Treats null, the empty string and the literal text "null" as empty.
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
