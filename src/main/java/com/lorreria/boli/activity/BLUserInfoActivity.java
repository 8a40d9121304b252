/*
 * Lets the signed-in user view and edit a profile made of nickname, sex and avatar. On creation a
 * worker thread posts for the profile, and callBack_userinfo fills the views and caches the raw
 * reply; when offline it falls back to that cached reply. An avatar taken by camera or picked from
 * the gallery goes through a crop activity, and the cropped image is saved, Base64-encoded and
 * uploaded. The returned image link lands in the shared params map. The save button then sends
 * params with userid, name and sex, so the avatar link reaches the server only with a save.
 */
package com.lorreria.boli.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Base64;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import aym.util.getservicesdata.GetServicesDataQueue;
import aym.util.getservicesdata.GetServicesDataUtil;
import aym.util.json.JsonMap;
import aym.util.json.JsonParseHelper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lorreria.boli.R;
import com.lorreria.boli.loadimage.FileCache;
import com.lorreria.boli.loadimage.ImageLoader;
import com.lorreria.boli.utils.GetData;
import com.lorreria.boli.utils.GetDataQueue;
import com.lorreria.boli.view.RoundImageView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.annotation.view.ViewInject.ViewInject;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Uses dialog, sp, getDataUtil, showToast, isTextEmpty, isOk and getMyApplication without
 * declaring them here, so they come from ActActivity.
 */
public class BLUserInfoActivity extends ActActivity {
	/**
	 * imageloader shows the remote avatar on a successful load, and fileCache is asked for the
	 * file stored under the same avatar URL in the offline fallback.
	 */
	private ImageLoader imageloader;
	private FileCache fileCache;
	
	@ViewInject(id = R.id.myactivity_top_iv_pic)
	private RoundImageView myactivity_top_iv_pic;
	@ViewInject(id = R.id.user_name)
	private EditText user_name;
	@ViewInject(id = R.id.user_Phone)
	private TextView user_Phone;
	@ViewInject(id = R.id.save_Button, click = "save_Button")
	private Button save_Button;
	@ViewInject(id = R.id.user_man_RadioButton)
	private RadioButton user_man_RadioButton;
	@ViewInject(id = R.id.user_woman_RadioButton)
	private RadioButton user_woman_RadioButton;
	
	// 展示选项部分
	private PopupWindow pop = null;
	private LinearLayout ll_popup;
	private View parentView;
	/**
	 * Request code for the camera. The gallery uses 259 and the crop screen uses 261, and
	 * onActivityResult dispatches on these three values.
	 */
	private static final int TAKE_PICTURE = 1;
	@ViewInject(id = R.id.upload, click = "upload")
	private RelativeLayout upload;
	
	@ViewInject(id = R.id.select)
	private RadioGroup select;
	/**
	 * Holds "1" or "2", set only by the radio group listener. It stays null until a button is
	 * checked, either by the user or by setChecked when the profile loads.
	 */
	private String sex;
	
	/**
	 * Accumulates request fields across calls and is never cleared. "logofile" comes from a
	 * profile load or an upload reply; "userid", "name" and "sex" are overwritten on each save.
	 */
	private Map<String, String> params = new HashMap<String, String>();
	
	// 重新获取保存用户信息
	private int post_num = 0;
	
	/**
	 * Holds the "data" array of the profile reply; only element 0 is ever read.
	 */
	private List<JsonMap<String, Object>> listUserInfoData = new ArrayList<JsonMap<String, Object>>();
	//GetData
	private Thread userinfoThread;
	/**
	 * Counts profile-fetch retries. With the check against 2 in callBack_userinfo, at most three
	 * requests are made per activity instance, because the counter is never reset.
	 */
	private int post_num2 = 0;	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The inflated root is kept in parentView because the popup later uses it as its anchor in
		// showAtLocation.
		parentView = getLayoutInflater().inflate(R.layout.activity_bluser_info,
				null);

		setContentView(parentView);
		// Registers this activity with the application object, whose exit() is called after a
		// successful save.
		getMyApplication().addData_activity(this);
		initActivityTitle(R.string.title_activity_bluser_info, true, 0);
		imageloader = new ImageLoader(this, true);
		fileCache = new FileCache(this);
		getUserInfoData();
		
		// 选中监听
		select.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Compares against the group's children at positions 0 and 2. The checked button
				// gets the title color and the other gets dark; any other id leaves sex unchanged.
				if (checkedId == group.getChildAt(0).getId()) {

					user_man_RadioButton.setTextColor(getResources().getColor(R.color.title));
					user_woman_RadioButton.setTextColor(getResources().getColor(R.color.dark));
					sex = "1";

				} else if (checkedId == group.getChildAt(2).getId()) {
					user_woman_RadioButton.setTextColor(getResources().getColor(R.color.title));
					user_man_RadioButton.setTextColor(getResources().getColor(R.color.dark));
					sex = "2";
				}
			}
		});

		// 展开选项
		// 获取PopupWindow实例
		pop = new PopupWindow(BLUserInfoActivity.this);
		View view = this.getLayoutInflater().inflate(
				R.layout.item_popupwindows, null);
		ll_popup = (LinearLayout) view.findViewById(R.id.ll_popup);
		pop.setWidth(LayoutParams.MATCH_PARENT);
		pop.setHeight(LayoutParams.WRAP_CONTENT);
		// The popup needs a background so that outside touches and the back key can dismiss it on
		// older Android releases.
		pop.setBackgroundDrawable(new BitmapDrawable());
		pop.setFocusable(true);
		pop.setOutsideTouchable(true);
		pop.setContentView(view);

		// The full-width parent area of the popup layout acts as a tap-to-dismiss backdrop.
		RelativeLayout parent = (RelativeLayout) view.findViewById(R.id.parent);
		Button bt1 = (Button) view
				.findViewById(R.id.item_popupwindows_camera);
		Button bt2 = (Button) view
				.findViewById(R.id.item_popupwindows_Photo);
		Button bt3 = (Button) view
				.findViewById(R.id.item_popupwindows_cancel);
		parent.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				pop.dismiss();
				ll_popup.clearAnimation();
			}
		});
		bt1.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// 调用摄像头

				photo();
				pop.dismiss();
				ll_popup.clearAnimation();
			}
		});
		bt2.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Picks from the shared image store; the chosen item's Uri comes back under
				// request 259 and is sent to the crop screen.
				Intent intent = new Intent(Intent.ACTION_PICK, null);
				intent.setDataAndType(
						MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
						"image/*");
				
				startActivityForResult(intent, 259);
				overridePendingTransition(R.anim.activity_translate_in,
						R.anim.activity_translate_out);
				pop.dismiss();
				ll_popup.clearAnimation();
			}
		});
		bt3.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				pop.dismiss();
				ll_popup.clearAnimation();
			}
		});
	}

	// 开启摄像头并实现回调
	private File outFile;

	/**
	 * Remembers the target in outFile because the camera writes to the EXTRA_OUTPUT Uri rather
	 * than returning it, and onActivityResult needs that path to start the crop.
	 */
	public void photo() {
		// 判断是否挂载了SD卡
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {

			Intent openCameraIntent = new Intent(
					MediaStore.ACTION_IMAGE_CAPTURE);
			File outDir = Environment
					.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
			if (!outDir.exists()) {
				outDir.mkdirs();
			}
			// Names the file by the current millisecond time, so successive shots get distinct
			// names.
			outFile = new File(outDir, System.currentTimeMillis() + ".jpg");
			openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT,
					Uri.fromFile(outFile));
			openCameraIntent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);

			startActivityForResult(openCameraIntent, TAKE_PICTURE);

		} else {
			Intent openCameraIntent = new Intent(
					MediaStore.ACTION_IMAGE_CAPTURE);
			// Without mounted external storage, the target moves to the app's own cache directory,
			// and the same capture intent is still launched.
			File outDir = getCacheDir().getAbsoluteFile();
			if (!outDir.exists()) {
				outDir.mkdirs();
			}
			outFile = new File(outDir, System.currentTimeMillis() + ".jpg");
			openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT,
					Uri.fromFile(outFile));
			openCameraIntent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);

			startActivityForResult(openCameraIntent, TAKE_PICTURE);
			aym.util.log.Log.e("CAMERA", "请确认已经插入SD卡");
		}
	}

	/**
	 * 打开截图界面
	 * 
	 * @param uri
	 */
	@SuppressWarnings("deprecation")
	public void startPhotoZoom(Uri uri) {
		// Asks for a square 1:1 crop scaled to 300 by 300. "return-data" makes the crop screen
		// return the bitmap in the result extras under "data", which setPicToView reads; the
		// result comes back as request 261.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		// 设置裁剪
		intent.putExtra("crop", true);
		// aspectX aspectY 是宽高的比例
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		// outputX outputY 是裁剪图片宽高
		intent.putExtra("outputX", 300);
		intent.putExtra("outputY", 300);
		intent.putExtra("return-data", true);
		intent.putExtra("noFaceDetection", true); // 去除默认的人脸识别，否则和剪裁匡重叠
		startActivityForResult(intent, 261);
	}

	/**
	 * 保存裁剪之后的图片数据
	 * 
	 * @param picdata
	 */
	@SuppressWarnings("deprecation")
	public void setPicToView(Intent picdata) {
		// Shows the cropped bitmap, writes it as a JPEG into the DCIM directory, reads that file
		// back as Base64 and posts it to the upload endpoint. It does nothing when the result has
		// no extras.
		Bundle extras = picdata.getExtras();
		if (extras != null) {
			Bitmap photo = extras.getParcelable("data");
			Drawable drawable = new BitmapDrawable(getResources(), photo);
			myactivity_top_iv_pic.setImageDrawable(drawable);

			// Gives a 14-digit name down to the second, so two crops within the same second reuse
			// one file name.
			SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");

			Date curDate = new Date(System.currentTimeMillis());
			String fileName = sdf.format(curDate);

			File path = Environment
					.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
			if (!path.exists()) {
				path.mkdir();
			}
			File imagepath = new File(path, fileName + ".jpg");
			try {
				imagepath.createNewFile();
				FileOutputStream fos = new FileOutputStream(imagepath);
				// Uses JPEG quality 60 (on a 0 to 100 scale) to keep the Base64 upload small.
				photo.compress(Bitmap.CompressFormat.JPEG, 60, fos);

				fos.flush();

				fos.close();

			} catch (IOException e) {
				e.printStackTrace();
			}
			// The file just written is read back by GetImageStr, so the upload sends the
			// compressed JPEG bytes rather than the raw bitmap.
			String pathPicture = imagepath.toString();

			RequestParams paramsx = new RequestParams();

			paramsx.addBodyParameter("imagedata", GetImageStr(pathPicture));

			uploadMethod(paramsx, "https://api.shop.example/index.php/Home/Index/uploadimg/");

		}
	}

	/**
	 * Reads the whole file into an array sized by available() and returns it Base64-encoded with
	 * DEFAULT flags, which breaks lines every 76 characters. If reading throws, the array stays
	 * empty and the result is an empty string.
	 */
	public static String GetImageStr(String pathPicture) {
		byte[] data = new byte[0];
		// 读取图片字节数组
		try {
			InputStream in = new FileInputStream(pathPicture);
			data = new byte[in.available()];
			in.read(data);
			in.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// 对字节数组Base64编码
		byte[] encoded = Base64.encode(data, Base64.DEFAULT);
		// 返回Base64编码过的字节数组字符串
		return new String(encoded);
	}

	/**
	 * 上传到服务器
	 * 
	 * @param paramsx 参数集合
	 * @param uploadHost 上传的服务器地址
	 * 
	 */

	public void uploadMethod(RequestParams paramsx, String uploadHost) {
		// Creates a fresh HttpUtils per upload; progress is ignored and only start, success and
		// failure are handled.
		com.lidroid.xutils.HttpUtils http = new com.lidroid.xutils.HttpUtils();

		http.send(HttpRequest.HttpMethod.POST, uploadHost, paramsx,
				new RequestCallBack<String>() {
					@Override
					public void onStart() {
						if (!dialog.isShowing()) {
							dialog.show();
							dialog.setTextTitle("正在上传...");
						}
					}

					@Override
					public void onLoading(long total, long current,
							boolean isUploading) {

					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {

						if(dialog.isShowing()){
							dialog.dismiss();
						}
						
						// Parses "imageslink" from the reply. If the JSON is bad or the key is
						// missing, getString throws, imagepath stays null, and "logofile" keeps
						// its earlier value.
						String imagepath = null;
						try {
							JSONObject obj = new JSONObject(responseInfo.result);
							imagepath = obj.getString("imageslink");
						} catch (JSONException e) {
							e.printStackTrace();
						}
						if (imagepath != null) {
							// The new avatar link is only stored here and is sent to the server
							// with the next save.
							params.put("logofile", imagepath);
						}
						Log.d("test", responseInfo.result);
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						System.out.println("error:" + msg);
						if(dialog.isShowing()){
							dialog.dismiss();
						}
						showToast("当前网络不稳定，请稍后再试");
					}
				});
	}

	// 保存用户信息回调
	private GetServicesDataUtil.IGetServicesDataCallBack callBackData = new GetServicesDataUtil.IGetServicesDataCallBack() {

		@Override
		public void onLoaded(GetServicesDataQueue entity) {
			// entity.isOk() reflects the transport; the body's own status is then checked with
			// MyApplication's isOk.
			if (entity.isOk()) {

				JsonMap<String, Object> data = JsonParseHelper
						.getJsonMap(entity.getInfo());
				Log.i("data", "data=" + data);
				if (MyApplication.getInstance().isOk(data)) {
					// 100 is the only what value queued by getSaveUserInfoData.
					switch (entity.what) {

					case 100:
						if(dialog.isShowing()){
							dialog.dismiss();
						}
						// On a successful save the application's exit() runs first, then the
						// server's "msg" is shown.
						getMyApplication().exit();
						
						
						Toast.makeText(BLUserInfoActivity.this,
								data.getString("msg"), Toast.LENGTH_LONG).show();
						
						
						
						break;

					}
				} else {
					// The server rejected the save, so its "msg" is shown.
					if(dialog.isShowing()){
						dialog.dismiss();
					}
					Toast.makeText(BLUserInfoActivity.this,
							data.getString("msg"), Toast.LENGTH_LONG).show();
				}

			} else if (entity.what == 100 && post_num < 2) {
				// Resends the whole save. With the check against 2 this allows three attempts, and
				// because post_num is never reset, later saves in the same activity get fewer
				// retries.
				post_num++;
				getSaveUserInfoData();
			} else {
				if(dialog.isShowing()){
					dialog.dismiss();
				}
				// After retries run out, a connected device is told the network is unstable, and a
				// disconnected one gets the neterror text.
				if (MyApplication.getInstance().isConnectnet(BLUserInfoActivity.this)) {
					Toast.makeText(BLUserInfoActivity.this, "当前网络不稳定，请稍后再试",
							Toast.LENGTH_LONG).show();
				} else {
					Toast.makeText(BLUserInfoActivity.this, R.string.neterror,
							Toast.LENGTH_LONG).show();
				}
			}

		}

	};

	/**
	 * 保存用户信息
	 */
	public void getSaveUserInfoData() {

		if(!dialog.isShowing()){
			dialog.show();
		}
		

		// The user id comes from shared preferences, defaulting to an empty string when absent.
		params.put("userid", sp.getString("userid", ""));
		params.put("name", user_name.getText().toString());
		params.put("sex", sex);
		GetDataQueue queue = new GetDataQueue();
		queue.setActionName("saveuserinfo/?");
		queue.setParams(params);
		// what 100 routes the reply into the case 100 branch of callBackData.
		queue.setWhat(100);
		queue.setCallBack(callBackData);
		
		getDataUtil.getData(queue);
		Log.e("params", "params:"+params);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {

		//拍照回调
		case TAKE_PICTURE:
			// Proceeds only when the camera reports RESULT_OK and a target file was set by
			// photo().
			if (resultCode == RESULT_OK && outFile != null)
				startPhotoZoom(Uri.fromFile(outFile));
			break;

		//从相册选图
		case 259:
			// A cancelled pick returns null data, and a pick without a Uri is ignored.
			if (data != null) {
				if (data.getData() != null)
					startPhotoZoom(data.getData());
			}
			break;
			
		//截图界面回调
		case 261:
			if (data != null)
				setPicToView(data);
			break;
		}
	}

	/**
	 * 保存用户的修改信息
	 */
	public void save_Button(View view) {
		
		// A nickname that isTextEmpty treats as empty blocks the save with a toast.
		if (isTextEmpty(user_name.getText().toString())) {
			showToast("用户昵称不能为空");
		}else {
			getSaveUserInfoData();
		}
	}

	public void upload(View v) {
		
		pop.setAnimationStyle(R.style.dir_popupwindow_anim);
		// Anchors the popup to the bottom of parentView with no offset.
		pop.showAtLocation(parentView, Gravity.BOTTOM, 0, 0);// 活动的布局id
	}

	/**
	 * 获取用户信息
	 */
	@SuppressWarnings("deprecation")
	public void getUserInfoData() {
		
		// Runs the request off the UI thread; callBack_userinfo receives the reply with what set
		// to 1.
		if(!dialog.isShowing()){
			dialog.show();
		}
		userinfoThread = new Thread(new Runnable() {
		
			@Override
			public void run() {
				HashMap<String, String> map = new HashMap<String, String>();
				// Sends both the stored user id and the stored phone under "tel".
				map.put("userid",sp.getString("userid", ""));
				map.put("tel",sp.getString("phone", ""));
				com.lorreria.boli.utils.GetData.doPost(callBack_userinfo,
						"https://api.shop.example/index.php/Home/Index/getuserinfo/", map, 1);

				
				aym.util.log.Log.e("map", "map:"+map);
			}
		});
	userinfoThread.start();
	}
	

	/**
	 * An index of -1 means msage holds the reply body to parse. Any other index takes the failure
	 * path, which retries first and then falls back to the cache.
	 */
	GetData.ResponseCallBack callBack_userinfo = new GetData.ResponseCallBack() {

		@Override
		public void response(String msage, int what, int index) {
			if (-1 != index) {
				if (what == 1 && post_num2 < 2) {
					// Drops the old thread reference before getUserInfoData starts a new one.
					if(userinfoThread != null){
						userinfoThread = null;
					}
					post_num2++;
					getUserInfoData();
				} else {	
					if(dialog.isShowing()){
						dialog.dismiss();
					}
					// Only when the device is offline does it load the cached reply saved after
					// the last successful fetch, under the "userinfo" key.
					if (getMyApplication().isConnectnet(BLUserInfoActivity.this)) {
						showToast("当前网络不稳定，请稍后再试");
					} else {
						showToast(R.string.neterror);							
						String msg2 = com.lorreria.boli.utils.ConfigCacheUtil
								.getUrlCache(BLUserInfoActivity.this,
										"userinfo",
										com.lorreria.boli.utils.ConfigCacheUtil.ConfigCacheModel.ALWAYS,
										"yiyiruxinuserinfodata");
						if (msg2!= null) {
							JsonMap<String, Object> da = JsonParseHelper
									.getJsonMap(msg2);
							listUserInfoData = da
									.getList_JsonMap("data");																		
							
							BitmapFactory.Options opts = new BitmapFactory.Options();
							opts.inJustDecodeBounds = true;
							File f;
							// Uses logoimg as-is when it starts with "http", and otherwise
							// prefixes the attachment base. This is the same rule the online
							// branch uses, so fileCache is asked for the same URL.
							if (listUserInfoData
									.get(0)
									.getString("logoimg").startsWith("http")) {
								f = fileCache
										.getFile(listUserInfoData
												.get(0)
												.getString("logoimg"));
							} else {
								f = fileCache
										.getFile("http://www.shop.example/attachment/"
												+ listUserInfoData
														.get(0)
														.getString("logoimg"));
							}
							Bitmap bitmap = BitmapFactory
									.decodeFile(f
											.getAbsolutePath());								
							myactivity_top_iv_pic.setImageBitmap(bitmap);	
							// Uses membername for the nickname, falling back to cardnumber when
							// membername is empty.
							if(isTextEmpty(listUserInfoData.get(0).getString("membername"))){
								user_name.setText(listUserInfoData.get(0).getString("cardnumber"));
							}else {
								user_name.setText(listUserInfoData.get(0).getString("membername"));
							}
							
							// Masks the middle of the phone number: "12345678901" becomes "123" +
							// "****" + "8901".
							user_Phone.setText(listUserInfoData.get(0)
									.getString("tel")
									.substring(0, 3)+"****"+listUserInfoData.get(0).getString("tel").substring(7));								
							
							// Seeds "logofile" with the current avatar, so a save without a new
							// upload still sends it.
							if (!isTextEmpty(listUserInfoData.get(0).getString("logoimg"))) {
								params.put("logofile", listUserInfoData.get(0).getString("logoimg"));
							}
						}
					}
				}
			} else {
				JsonMap<String, Object> data = JsonParseHelper
						.getJsonMap(msage);
				aym.util.log.Log.i("data", "data=" + data);
				if (isOk(data)) {
					switch (what) {
					case 1:{	
						if(userinfoThread != null){
							userinfoThread = null;
						}
						if(dialog.isShowing()){
							dialog.dismiss();
						}
						
					
							// On success the profile fills the views, and msage is then cached so
							// the offline branch can replay it later.
							listUserInfoData = data.getList_JsonMap("data");
							if (listUserInfoData.get(0).getString("logoimg").startsWith("http")) {
								imageloader.DisplayImage(
										listUserInfoData.get(0).getString("logoimg"), myactivity_top_iv_pic);
							} else {
								imageloader.DisplayImage(
										"http://www.shop.example/attachment/"
												+ listUserInfoData.get(0).getString("logoimg"), myactivity_top_iv_pic);
							}
							if(isTextEmpty(listUserInfoData.get(0).getString("membername"))){
								user_name.setText(listUserInfoData.get(0).getString("cardnumber"));
							}else {
								user_name.setText(listUserInfoData.get(0).getString("membername"));
							}
							
							// setChecked fires the group's listener, which sets the sex field and
							// the text colors as a user tap would.
							if (listUserInfoData.get(0).getString("sex").equals("1")) {
								user_man_RadioButton.setChecked(true);
							} else if(listUserInfoData.get(0).getString("sex").equals("2")){
								user_woman_RadioButton.setChecked(true);
							}											
							
							user_Phone.setText(listUserInfoData.get(0)
									.getString("tel").substring(0, 3)+"****"+listUserInfoData.get(0).getString("tel").substring(7));							
								
							if (!isTextEmpty(listUserInfoData.get(0).getString("logoimg"))) {
								params.put("logofile", listUserInfoData.get(0).getString("logoimg"));
							}
							
							// 添加缓存的用户信息
							com.lorreria.boli.utils.ConfigCacheUtil.setUrlCache(
									BLUserInfoActivity.this, msage, "userinfo",
									"yiyiruxinuserinfodata");							
						}						
												
						break;
					}
				}else {
					// A reply that fails isOk only closes the dialog and leaves the fields empty.
					if(dialog.isShowing()){
						dialog.dismiss();
					}
				}							
			}
		}
	};
	

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_bluser_info, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle action bar item clicks here. The action bar will
		// automatically handle clicks on the Home/Up button, so long
		// as you specify a parent activity in AndroidManifest.xml.
		int id = item.getItemId();

		// noinspection SimplifiableIfStatement
		if (id == R.id.action_settings) {
			// The settings item is consumed with no action.
			return true;
		}

		return super.onOptionsItemSelected(item);
	}
}
