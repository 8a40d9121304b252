/*
 * Builds a help post form and sends it through addmessageinfo. Photos live in the shared
 * Bimp.tempSelectBitmap list. onCreate clears that list and, when republishing, refills it from
 * the passed image paths. Each newly picked image is read fully, decoded for display, uploaded as
 * Base64, and added to the list only after the server returns its link. GridAdapter draws the list
 * plus an add cell, and a successful send clears the list again before the screen closes.
 */
package com.lorreria.boli.activity;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import aym.util.json.JsonMap;
import aym.util.json.JsonParseHelper;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lorreria.boli.R;
import com.lorreria.boli.util.Bimp;
import com.lorreria.boli.util.ImageItem;
import com.lorreria.boli.util.PublicWay;
import com.lorreria.boli.utils.GetDataConfing;
import com.lorreria.boli.utils.ImageLoaderUtils;
import com.lorreria.boli.view.MyGridView;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import net.tsz.afinal.annotation.view.ViewInject.ViewInject;

/**
 * The help post form: title, content, contact, phone, address and up to PublicWay.num photos, each
 * picked through the system's picker, uploaded (uploadimg) and kept in Bimp. Send posts
 * addmessageinfo for the stored city and district. Started by the manager ("msg" is
 * "BLSeekHelpManagerActivity", msg1 to msg9 the post's fields, msg10 its id) it republishes that
 * post.
 */
public class BLPostMessageActivity extends PostActivity {
	/**
	 * Request code that onActivityResult matches to recognise the gallery picker's reply.
	 */
	private static final int PICK_PHOTO = 1;
	@ViewInject(id = R.id.title)
	private EditText title;
	@ViewInject(id = R.id.content)
	private EditText content;
	@ViewInject(id = R.id.user_name)
	private EditText user_name;
	@ViewInject(id = R.id.phone_number)
	private EditText phone_number;
	@ViewInject(id = R.id.address)
	private EditText address;
	@ViewInject(id = R.id.noScrollgridview)
	private MyGridView noScrollgridview;
	@ViewInject(id = R.id.user_register_cb_agreement)
	private CheckBox cb_agreement;
	@ViewInject(id = R.id.use_agreement, click = "use_agreement")
	private TextView use_agreement;
	@ViewInject(id = R.id.commit, click = "commit")
	private Button commit;
	private GridAdapter adapter;
	/** The id of the post being republished, "" for a new one. */
	private String messageid = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		tellOffline = true;
		setContentView(R.layout.activity_blpost_message);
		getMyApplication().addData_activity(this);
		initActivityTitle(R.string.title_activity_blpost_message, true, 0);
		// tempSelectBitmap is a static list on Bimp, so clearing it keeps photos from an earlier
		// form out of this one.
		Bimp.tempSelectBitmap.clear();
		Intent intent = getIntent();
		if ("BLSeekHelpManagerActivity".equals(intent.getStringExtra("msg"))) {
			title.setText(intent.getStringExtra("msg1"));
			content.setText(intent.getStringExtra("msg2"));
			user_name.setText(intent.getStringExtra("msg3"));
			phone_number.setText(intent.getStringExtra("msg4"));
			address.setText(intent.getStringExtra("msg5"));
			// Empty extras are skipped, so the list stays packed with no gaps; for example, only
			// msg6 and msg8 set give two items.
			for (String key : new String[] { "msg6", "msg7", "msg8", "msg9" }) {
				if (!isTextEmpty(intent.getStringExtra(key))) {
					ImageItem item = new ImageItem();
					// A republished photo keeps only its path, with a null bitmap, so GridAdapter
					// loads it by URL.
					item.imagePath = intent.getStringExtra(key);
					Bimp.tempSelectBitmap.add(item);
				}
			}
			messageid = intent.getStringExtra("msg10");
		}
		adapter = new GridAdapter();
		noScrollgridview.setAdapter(adapter);
		noScrollgridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Only the trailing add cell opens the picker; taps on existing photos do nothing.
				if (position == Bimp.tempSelectBitmap.size()) {
					startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), PICK_PHOTO);
				}
			}
		});
	}

	/** The picked photos, then one "add" cell while fewer than PublicWay.num are picked. */
	private class GridAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			// With k photos the grid shows k + 1 cells. When k reaches PublicWay.num the add cell
			// drops out and the count stays at PublicWay.num.
			return Math.min(Bimp.tempSelectBitmap.size() + 1, PublicWay.num);
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Recycled views are cast straight to ImageView, so the root of the item layout must
			// be an ImageView.
			ImageView image = (ImageView) (convertView != null ? convertView
					: getLayoutInflater().inflate(R.layout.item_published_grida, parent, false));
			// The position equal to the list size is the add cell.
			if (position == Bimp.tempSelectBitmap.size()) {
				image.setImageResource(android.R.drawable.ic_menu_add);
			} else if (Bimp.tempSelectBitmap.get(position).bitmap != null) {
				image.setImageBitmap(Bimp.tempSelectBitmap.get(position).bitmap);
			} else {
				String path = Bimp.tempSelectBitmap.get(position).imagePath;
				// A path starting with "http" is used as it is; anything else is treated as a name
				// under the attachment host.
				ImageLoaderUtils.display(BLPostMessageActivity.this, image,
						path.startsWith("http") ? path : "http://www.images.example/attachment/" + path);
			}
			return image;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Ignores other request codes, a cancelled picker, and a reply without a content Uri.
		if (requestCode != PICK_PHOTO || resultCode != RESULT_OK || data == null || data.getData() == null) {
			return;
		}
		byte[] bytes;
		try {
			bytes = readAll(data.getData());
		} catch (IOException e) {
			showToast("图片读取失败");
			return;
		}
		final ImageItem item = new ImageItem();
		// The bitmap is only for the thumbnail; the upload sends the raw bytes. If decoding fails,
		// the bitmap is null and the grid falls back to loading imagePath.
		item.bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
		RequestParams paramsx = new RequestParams();
		// The whole file goes as one Base64 form field. Base64.DEFAULT inserts line breaks into
		// the encoded text.
		paramsx.addBodyParameter("imagedata", Base64.encodeToString(bytes, Base64.DEFAULT));
		new HttpUtils().send(HttpRequest.HttpMethod.POST, GetDataConfing.uploadimg_ip, paramsx, new RequestCallBack<String>() {
			@Override
			public void onStart() {
				// Progress is shown, and its title set, only when the dialog is not already up.
				if (!dialog.isShowing()) {
					dialog.show();
					dialog.setTextTitle("正在上传...");
				}
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				if (dialog.isShowing()) {
					dialog.dismiss();
				}
				JsonMap<String, Object> answer = JsonParseHelper.getJsonMap(responseInfo.result);
				if (!isOk(answer)) {
					showToast(answer.getString("msg"));
					return;
				}
				// The item enters the shared list only once the server returns its link, so each
				// listed photo has a path for commit to send.
				item.imagePath = answer.getString("imageslink");
				Bimp.tempSelectBitmap.add(item);
				adapter.notifyDataSetChanged();
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				if (dialog.isShowing()) {
					dialog.dismiss();
				}
				// On a failed upload the picked photo is dropped and must be picked again.
				showToast("图片上传失败，请稍后再试");
			}
		});
	}

	private byte[] readAll(Uri uri) throws IOException {
		// openInputStream can return null, which is turned into an IOException so the caller's
		// single catch covers it.
		InputStream in = getContentResolver().openInputStream(uri);
		if (in == null) {
			throw new IOException("no stream for " + uri);
		}
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			int n;
			// Copies in 8 KB chunks until end of stream, so the whole image ends up in memory.
			while ((n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
			}
			return out.toByteArray();
		} finally {
			// Closing in finally releases the stream even when a read throws.
			in.close();
		}
	}

	public void use_agreement(View v) {
		Intent intent = new Intent(this, BLMoreWebActivity.class);
		intent.putExtra("msg1", "BLPostMessageActivity");
		startActivity(intent);
	}

	public void commit(View v) {
		// The checks run in form order and stop at the first empty field; the agreement box is
		// checked last.
		if (isTextEmpty(title.getText().toString().trim())) {
			showToast("请输入标题");
		} else if (isTextEmpty(content.getText().toString().trim())) {
			showToast("请输入求助内容");
		} else if (isTextEmpty(user_name.getText().toString().trim())) {
			showToast("请输入联系人");
		} else if (isTextEmpty(phone_number.getText().toString().trim())) {
			showToast("请输入联系电话");
		} else if (isTextEmpty(address.getText().toString().trim())) {
			showToast("请输入详细地址");
		} else if (!cb_agreement.isChecked()) {
			showToast("请阅读并同意求助协议");
		} else {
			Map<String, String> params = new HashMap<String, String>();
			params.put("userid", sp.getString("userid", ""));
			params.put("messageid", messageid);
			params.put("type", "3");
			params.put("title", title.getText().toString().trim());
			params.put("content", content.getText().toString().trim());
			params.put("username", user_name.getText().toString().trim());
			params.put("tel", phone_number.getText().toString().trim());
			params.put("address", address.getText().toString().trim());
			// The city and district names come from the application, not from the form.
			params.put("cityname", getMyApplication().getCity2());
			params.put("areaname", getMyApplication().getDist());
			// Four img fields are always sent, padded with "" when fewer photos are listed. For
			// example, two photos send their paths as img1 and img2, and img3 and img4 empty.
			for (int i = 0; i < 4; i++) {
				params.put("img" + (i + 1), i < Bimp.tempSelectBitmap.size() ? Bimp.tempSelectBitmap.get(i).imagePath : "");
			}
			post(GetDataConfing.ip + GetDataConfing.addmessageinfo_ip, params, 100);
		}
	}

	@Override
	protected void onAnswer(int what, String answer) {
		JsonMap<String, Object> data = JsonParseHelper.getJsonMap(answer);
		// The server's msg is shown on success and failure alike. Only success clears the photos
		// and closes the form.
		showToast(data.getString("msg"));
		if (isOk(data)) {
			Bimp.tempSelectBitmap.clear();
			finish();
		}
	}
}
