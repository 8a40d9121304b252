/*
 * Binds a list of seek-help posts, each a JsonMap, to list rows through SimpleAsyImgAdapter, which
 * fills the mapped fields and images; this class then colors the review status and wires two row
 * controls. The republish control copies the row's fields into an Intent for BLPostMessageActivity
 * and closes BLSeekHelpManagerActivity through its static instance. The delete button only reports
 * the position to the owner's DeleteCallBack, so removing the entry and refreshing the list are
 * left to that owner.
 */
package com.lorreria.boli.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import aym.util.json.JsonMap;
import aym.view.listview.SimpleAsyImgAdapter;

import com.lorreria.boli.R;
import com.lorreria.boli.activity.BLPostMessageActivity;
import com.lorreria.boli.activity.BLSeekHelpManagerActivity;

import java.util.List;

public class SeekHelpManagerAdapter extends SimpleAsyImgAdapter {
	private Context context;
	/**
	 * Same list handed to the superclass, so both index the same rows.
	 */
	private List<JsonMap<String, Object>> data;
	private DeleteCallBack callback;

	public SeekHelpManagerAdapter(Context context,
			List<JsonMap<String, Object>> data, int resource, String[] from,
			int[] to, int defaultImgResource, DeleteCallBack callback) {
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
		// Wraps the position into range, so with 3 rows position 4 gives row 1; an empty list uses
		// 1 as divisor so the modulo never divides by zero.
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
		TextView tv_status_txt = (TextView) v.findViewById(R.id.status); // 审核状态
		Button delete = (Button) v.findViewById(R.id.delete); // 删除
		TextView fabuqiuzhu_imageView = (TextView) v
				.findViewById(R.id.fabuqiuzhu_imageView); // 重新发布

		// Only "0" and "1" are handled; any other status leaves the text and color that a recycled
		// row view already showed.
		String status = data.get(position).getString("status");
		if (status.equals("0")) {
			tv_status_txt.setTextColor(Color.RED);
			tv_status_txt.setText("未审核");
		} else if (status.equals("1")) {
			tv_status_txt.setTextColor(Color.GREEN);
			tv_status_txt.setText("审核成功");
		}
		fabuqiuzhu_imageView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context,
						BLPostMessageActivity.class);
				// The target screen reads msg to learn which screen sent the post, and msg1 to
				// msg10 carry the title, content, username, phone, address, four image fields and
				// id, in that order.
				intent.putExtra("msg", "BLSeekHelpManagerActivity"); // 来源页面标识
				intent.putExtra("msg1", data.get(position).getString("title"));
				intent.putExtra("msg2", data.get(position).getString("content"));
				intent.putExtra("msg3", data.get(position).getString("username"));
				intent.putExtra("msg4", data.get(position).getString("tel"));
				intent.putExtra("msg5", data.get(position).getString("address"));
				intent.putExtra("msg6", data.get(position).getString("img1"));
				intent.putExtra("msg7", data.get(position).getString("img2"));
				intent.putExtra("msg8", data.get(position).getString("img3"));
				intent.putExtra("msg9", data.get(position).getString("img4"));
				intent.putExtra("msg10", data.get(position).getString("id"));
				context.startActivity(intent);
				// Runs after startActivity, so the manager screen is removed and going back from
				// the post screen does not return to it.
				BLSeekHelpManagerActivity.instance.finish();
			}
		});
		delete.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Passes the unwrapped list position, not the modulo value used for the view.
				callback.Delete(position);
			}
		});
		return v;
	}

	public interface DeleteCallBack {
		// 删除回调
		void Delete(int position);
	}
}
