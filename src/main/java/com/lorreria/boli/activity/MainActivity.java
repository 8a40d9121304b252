/*
 * Hosts the app's four-tab main screen and sends push payloads to the matching tab. onCreate
 * builds each tab indicator through composeLayout, which records it in layoutList so that
 * onTabChanged can recolor the labels by index. It then starts JPush, registers MessageReceiver
 * and reads a "message" extra from the launching intent. Payloads that arrive at launch and
 * payloads that arrive by broadcast are both dispatched on their "type" field, and users with no
 * stored userid are sent to login first; onActivityResult finishes that routing afterwards. The
 * back key must be pressed twice within two seconds to clear the order caches and end the process.
 */
package com.lorreria.boli.activity;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.TabActivity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import aym.util.json.JsonMap;
import aym.util.json.JsonParseHelper;

import cn.jpush.android.api.BasicPushNotificationBuilder;
import cn.jpush.android.api.CustomPushNotificationBuilder;
import cn.jpush.android.api.JPushInterface;

import com.lorreria.boli.R;
import com.lorreria.boli.utils.ConfigCacheUtil;
import com.lorreria.boli.utils.GetData;
import com.lorreria.boli.utils.GetData2;
import com.lorreria.boli.utils.Utils1;
import com.lorreria.boli.view.WihtebackgroundDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("deprecation")
public class MainActivity extends TabActivity implements TabHost.OnTabChangeListener {

	private TabHost tabHost;
	/**
	 * Holds the tab indicators in the order the tabs were added, so index i matches tab id "tab_"
	 * + (i + 1), and child 1 of each layout is its label TextView.
	 */
	private List<LinearLayout> layoutList = new ArrayList<LinearLayout>();

	private long exitTime=0; //声明一个long类型变量：用于存放上一点击“返回键”的时刻

	/**
	 * A new dialog is built on every first back press, and the callback below refers to it by this
	 * field.
	 */
	private WihtebackgroundDialog exit_dialog;
	/**
	 * Button 1 clears the order caches, then finishes and exits the process; button 2 only
	 * dismisses the dialog.
	 */
	private WihtebackgroundDialog.DialogCallBack callBackErrodialog = new WihtebackgroundDialog.DialogCallBack() {
		@Override
		public void bttonclick(int number) {

			switch (number) {

				case 1:
					//清除计算后的缓存
					clearCacheData();
					MainActivity.super.finish();
					System.exit(1);
					exit_dialog.dismiss();
					break;
				case 2:
					exit_dialog.dismiss();
					break;
				default:
					break;
			}
		}

		// The two-argument variant does nothing here.
		@Override
		public void bttonclick(int number, int psednumber) {
		}

	};

	/**
	 * The parsed launch payload, which onActivityResult reads again after a login.
	 */
	private JsonMap<String, Object> datapush;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE); // 去除标题栏
		setContentView(R.layout.activity_main);

		// The instances are not kept; only the work their constructors do matters here.
		new GetData();
		new GetData2();

		// 获取TabHost
		tabHost = getTabHost();
		// 第一个Tab：
		TabHost.TabSpec tab1Spec = tabHost.newTabSpec("tab_1");
		// composeLayout appends each indicator to layoutList, so tabs must be added in this order
		// for the id-to-index mapping in onTabChanged to hold.
		tab1Spec.setIndicator(composeLayout(getString(R.string.main_tab1),
				R.drawable.main_tab1));
		tab1Spec.setContent(new Intent(this, BLHomePagerActivity.class));
		tabHost.addTab(tab1Spec);

		// 第二个Tab：
		TabHost.TabSpec tab2Spec = tabHost.newTabSpec("tab_2");
		tab2Spec.setIndicator(composeLayout(getString(R.string.main_tab2),
				R.drawable.main_tab2));
		tab2Spec.setContent(new Intent(this, BLMyOrderActivity.class));
		tabHost.addTab(tab2Spec);
		// 第三个Tab：
		TabHost.TabSpec tab3Spec = tabHost.newTabSpec("tab_3");
		tab3Spec.setIndicator(composeLayout(getString(R.string.main_tab3),
				R.drawable.main_tab3));
		tab3Spec.setContent(new Intent(this,
				BLNeighborhoodHelpActivity.class));
		tabHost.addTab(tab3Spec);

		// 第四个Tab：
		TabHost.TabSpec tab4Spec = tabHost.newTabSpec("tab_4");
		tab4Spec.setIndicator(composeLayout(getString(R.string.main_tab4),
				R.drawable.main_tab4));
		tab4Spec.setContent(new Intent(this, BLUserCenterActivity.class));

		tabHost.addTab(tab4Spec);
		// 设置tab的切换事件监听
		tabHost.setOnTabChangedListener(this);
		// 设置默认显示的Tab
		tabHost.setCurrentTab(0);
		// 去掉tabHost中间的分隔线
		tabHost.getTabWidget().setDividerDrawable(null);
		// Registers this activity with the application singleton.
		MyApplication.getInstance().setMain(this);

		// The flag is set here already, before onResume runs for the first time.
		isForeground=true;
		init();
		registerMessageReceiver();  // used for receive msg
		setStyleBasic();
		// The routing branches below and MessageReceiver both read the userid from this
		// preferences file.
		sp =getSharedPreferences("sp_userinfo", Context.MODE_APPEND);

		// Types 2, 4 and 5 require a stored userid; without one, login starts with request code 1
		// and onActivityResult completes the jump. Type 1 opens the home tab, and types 3 and 6 do
		// nothing at launch.
		if(!isTextEmpty(getIntent().getStringExtra("message"))){
			datapush = JsonParseHelper.getJsonMap(getIntent().getStringExtra("message"));
			if(datapush.getString("type").equals("1")){
				//余额提rukuan;
				tabHost.setCurrentTab(0);
			}else if(datapush.getString("type").equals("2")){
			//	新增订单
				if(isTextEmpty(sp.getString("userid", ""))){
					Intent intent = new Intent(this,BLLoginActivity.class);
					startActivityForResult(intent, 1);

				}else{
					datapush.getString("orderid");
					tabHost.setCurrentTab(1);
				}

			}else if(datapush.getString("type").equals("3")){
				//站内信息

			}else if(datapush.getString("type").equals("4")){
				//我要提现
	            if(isTextEmpty(sp.getString("userid", ""))){
	            	Intent intent = new Intent(this,BLLoginActivity.class);
					startActivityForResult(intent, 1);
	            }else{
	            	tabHost.setCurrentTab(3);
	            }

			}else if(datapush.getString("type").equals("5")){
				//修改订单
				if(isTextEmpty(sp.getString("userid", ""))){
					Intent intent = new Intent(this,BLLoginActivity.class);
					startActivityForResult(intent, 1);

				}else{
					tabHost.setCurrentTab(1);
					// Selects page index 2 of the static pager that BLMyOrderActivity exposes.
					BLMyOrderActivity.vp_myorder_content.setCurrentItem(2);
				}

			}else if(datapush.getString("type").equals("6")){

			}
		}

	}

	// 用来构造布局的方法
	@SuppressLint("ResourceAsColor")
	public View composeLayout(String strTitle, int iResID) {
		// 创建线性布局对象
		LinearLayout layout = new LinearLayout(this);
		// Stacks the icon above the label, both centered; the margins are in pixels: 20 above the
		// icon, 5 below it, and 10 below the label.
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setGravity(Gravity.CENTER);
		// 添加一个ImageView对象，并添加到layout当中
		ImageView imageView = new ImageView(this);
		imageView.setImageResource(iResID);
		LinearLayout.LayoutParams imageLP = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		imageLP.setMargins(0, 20, 0, 5);
		layout.addView(imageView, imageLP);
		// 添加一个TextView对象，并添加到layout当中
		TextView txtView = new TextView(this);
		txtView.setGravity(Gravity.CENTER);
		txtView.setSingleLine(true);
		txtView.setText(strTitle);
		// 设置字体颜色
		if (getString(R.string.title_activity_blhome_pager).equals(strTitle)) {
			txtView.setTextColor(getResources().getColor(R.color.light_blue));
		} else {
			txtView.setTextColor(getResources().getColor(R.color.dark));
		}
		txtView.setTextSize(11.0f);
		LinearLayout.LayoutParams labelLP = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		labelLP.setMargins(0, 0, 0, 10);
		layout.addView(txtView, labelLP);
		layoutList.add(layout);
		return layout;
	}

	// 监听tab切换事件的方法
	@Override
	public void onTabChanged(String tabId) {
		// Example: for tabId "tab_2", index 1 turns light blue and indexes 0, 2 and 3 turn dark;
		// the comparison ignores case.
		for (int i = 0; i < layoutList.size(); i++) {
			// 判断
			if (tabId.equalsIgnoreCase("tab_" + (i + 1))) {
				TextView tView = (TextView) layoutList.get(i).getChildAt(1);
				// 改变TextView的字体颜色
				tView.setTextColor(getResources().getColor(R.color.light_blue));
			} else {
				TextView tView = (TextView) layoutList.get(i).getChildAt(1);
				// 改变TextView的字体颜色
				tView.setTextColor(getResources().getColor(R.color.dark));
			}
		}
	}
	@Override
	public boolean dispatchKeyEvent( KeyEvent event) { // 捕捉返回键
	    boolean flag=false;
	    if (event.getAction()==KeyEvent.ACTION_DOWN  && event.getKeyCode()== KeyEvent.KEYCODE_BACK) {
	        // Example: a first press at time t shows the toast and stores t. A second press at
	        // t+1500 is within 2000 ms and exits; one at t+2500 shows the toast again and resets
	        // the time.
	        if((System.currentTimeMillis()-exitTime)>2000){ //如果两次按下的时间差大于2秒，则不退出
	                Toast.makeText(getApplicationContext(), "再按一次退出程序", Toast.LENGTH_SHORT).show();
	                exitTime = System.currentTimeMillis();  //将系统时间赋值给exitTime
    		      // Builds and labels the exit dialog, whose buttons are handled by
    		      // callBackErrodialog.
    		      exit_dialog = new WihtebackgroundDialog(this, R.style.MyDialogStyle, 2, callBackErrodialog);
    				exit_dialog.setTitletext("温馨提示");
    				exit_dialog.setMessagetext("要暂离依依如新一会么?");
    				exit_dialog.setButtonText("离开", "手滑");
	        }else{
	        	//清除计算后的缓存
	        	clearCacheData();
	            super.finish();
	            System.exit(1);
	        }
	    } else {
	        flag = super.dispatchKeyEvent(event);
	    }
	    return flag;
	}

	/**
	 * 清除缓存数据
	 */
	public void clearCacheData(){
		// Uses the external storage root when Utils1.hasSdcard is true and the app cache directory
		// otherwise, each with the same "lorreria" folder and the same four folder names.
		String bannerpath = null,myorderpath = null,waitorderpath = null,buchajiaorderpath = null;

		if(Utils1.hasSdcard()){
			bannerpath	= Environment.getExternalStorageDirectory()+ File.separator + "lorreria" + File.separator + "yiyiruxinbannerimgdata";
			myorderpath = Environment.getExternalStorageDirectory()+File.separator+"lorreria"+ File.separator + "yiyiruxinmyunfinishorderdata";
			waitorderpath =Environment.getExternalStorageDirectory()+ File.separator + "lorreria" + File.separator + "yiyiruxinmyfinishorderdata";
			buchajiaorderpath =Environment.getExternalStorageDirectory()+ File.separator + "lorreria" + File.separator + "yiyiruxinbuchajiaorderdata";
		}else{
			//手机上没有sd卡
			bannerpath =getCacheDir().getPath()+File.separator+"lorreria"+ File.separator + "yiyiruxinbannerimgdata";
			myorderpath = getCacheDir().getPath()+ File.separator + "lorreria" + File.separator + "yiyiruxinmyunfinishorderdata";
			waitorderpath =getCacheDir().getPath()+ File.separator + "lorreria" + File.separator + "yiyiruxinmyfinishorderdata";
			buchajiaorderpath =getCacheDir().getPath()+ File.separator + "lorreria" + File.separator + "yiyiruxinbuchajiaorderdata";
		}

			new File(bannerpath);
			File myorderpathtwofile = new File(myorderpath);
			File waitorderpathhfile = new File(waitorderpath);
			File buchajiaorderpathtwofile = new File(buchajiaorderpath);
			//删除订单缓存
			ConfigCacheUtil.clearCache(myorderpathtwofile);
			ConfigCacheUtil.clearCache(waitorderpathhfile);
			ConfigCacheUtil.clearCache(buchajiaorderpathtwofile);
		}

	    // 自定义样式 一
	    private void setStyleBasic() {
	    	// Registered both as the default builder and as builder id 1, so notifications show
	    	// the app icon, vibrate and disappear when tapped.
	    	BasicPushNotificationBuilder builder = new BasicPushNotificationBuilder(MainActivity.this);
	        builder.statusBarDrawable = R.drawable.icon;
	        builder.notificationFlags = Notification.FLAG_AUTO_CANCEL;  //设置为点击后自动消失
	        builder.notificationDefaults = Notification.DEFAULT_VIBRATE;  //设置为震动
	        JPushInterface.setDefaultPushNotificationBuilder(builder);
			JPushInterface.setPushNotificationBuilder(1, builder);
	}

	    // 自定义样式 二
	    private void setStyleCustom() {
	      CustomPushNotificationBuilder builder = new CustomPushNotificationBuilder(MainActivity.this,R.layout.jpush_customer_dialog,R.id.Jpushicon,R.id.Jpushtitle,R.id.Jpushtext);
	      builder.statusBarDrawable = R.drawable.icon;
	      builder.layoutIconDrawable = R.drawable.icon;
	      builder.developerArg0 = "developerArg2";
	      JPushInterface.setPushNotificationBuilder(1, builder);
	    }

    // 初始化 JPush。
	private void init() {

		// Uses the application context, so JPush is not tied to this activity's lifetime.
		JPushInterface.init(getApplicationContext());

	}

	/**
	 * Static so other classes can check it; onCreate and onResume set it, and onPause and
	 * onDestroy clear it.
	 */
	public static boolean isForeground = false;
	/**
	 * Senders must broadcast exactly this action for MessageReceiver to handle the message.
	 */
	public static final String MESSAGE_RECEIVED_ACTION = "com.lorreria.boli.MESSAGE_RECEIVED_ACTION";
	public static final String KEY_TITLE = "title";
	public static final String KEY_MESSAGE = "message";
	public static final String KEY_EXTRAS = "extras";
	private MessageReceiver mMessageReceiver;
	public SharedPreferences sp;

	public void registerMessageReceiver() {
		mMessageReceiver = new MessageReceiver();
		IntentFilter filter = new IntentFilter();
		// Registered at the highest filter priority and only for the one action below.
		filter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY);
		filter.addAction(MESSAGE_RECEIVED_ACTION);
		// Registered at run time; onDestroy unregisters the same instance.
		registerReceiver(mMessageReceiver, filter);
	}

	public class MessageReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Routing is driven by the JSON in the extras string; the message text is only logged
			// and appended to showMsg.
			if (MESSAGE_RECEIVED_ACTION.equals(intent.getAction())) {
				String messge = intent.getStringExtra(KEY_MESSAGE);
				String extras = intent.getStringExtra(KEY_EXTRAS);
				StringBuilder showMsg = new StringBuilder();
				showMsg.append(KEY_MESSAGE + " : " + messge + "\n");
				Log.d("test", messge+"****"+extras);
		  		JsonMap<String,Object> data = JsonParseHelper.getJsonMap(extras);
		  		// Follows the same type-by-type routing as onCreate, but it runs while the screen
		  		// is already open.
		  		if(data.getString("type").equals("1")){
		  			//余额提rukuan;
		  			tabHost.setCurrentTab(0);
		  		}else if(data.getString("type").equals("2")){
		  		//	新增订单
		  			if(isTextEmpty(sp.getString("userid", ""))){
						Intent inte = new Intent(MainActivity.this,BLLoginActivity.class);
						startActivityForResult(inte, 1);

					}else{
		  			data.getString("orderid");
		  			tabHost.setCurrentTab(1);
		  			// Unlike routing at launch, type 2 here also selects page 0 of the order
		  			// pager.
		  			BLMyOrderActivity.vp_myorder_content.setCurrentItem(0);
					}

		  		}else if(data.getString("type").equals("3")){
		  			//站内信息

		  		}else if(data.getString("type").equals("4")){
		  			//我要提现
		  			if(isTextEmpty(sp.getString("userid", ""))){
						Intent inte = new Intent(MainActivity.this,BLLoginActivity.class);
						startActivityForResult(inte, 1);

					}else{
		  			tabHost.setCurrentTab(3);
					}
		  		}else if(data.getString("type").equals("5")){
		  			//修改订单
		  			if(isTextEmpty(sp.getString("userid", ""))){
						Intent inte = new Intent(MainActivity.this,BLLoginActivity.class);
						startActivityForResult(inte, 1);

					}else{
		  			tabHost.setCurrentTab(1);
		  			BLMyOrderActivity.vp_myorder_content.setCurrentItem(2);
					}

		  		}else if(data.getString("type").equals("6")){

		  		}
			}
		}
	}


	@Override
	protected void onResume() {
		super.onResume();
		isForeground = true;
	}


	@Override
	protected void onPause() {
		isForeground = false;
		super.onPause();
	}


	@Override
	protected void onDestroy() {
		// Unregisters before super.onDestroy so the receiver is not left registered to a destroyed
		// activity.
		unregisterReceiver(mMessageReceiver);
		super.onDestroy();
		isForeground = false;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a RESULT_OK answer to request 1, the login launched by the routing branches,
		// resumes routing; a cancelled login leaves the current tab as it is.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 1:
				// Reads the launching intent again, so the payload that led to the login is routed
				// now; types 3, 4 and 6 go to tab 3.
				if(!isTextEmpty(getIntent().getStringExtra("message"))){
	        		datapush = JsonParseHelper.getJsonMap(getIntent().getStringExtra("message"));
	        		if(datapush.getString("type").equals("1")){
	        			//余额提rukuan;
	        			tabHost.setCurrentTab(0);
	        		}else if(datapush.getString("type").equals("2")){
	        			//	新增订单
	        			datapush.getString("orderid");
	        			tabHost.setCurrentTab(1);
	        		}else if(datapush.getString("type").equals("3")){
	        			tabHost.setCurrentTab(3);

	        		}else if(datapush.getString("type").equals("4")){
	        			//我要提现
	        			tabHost.setCurrentTab(3);
	        		}else if(datapush.getString("type").equals("5")){
	        			//修改订单
	        			tabHost.setCurrentTab(1);
	        			BLMyOrderActivity.vp_myorder_content.setCurrentItem(2);
	        		}else if(datapush.getString("type").equals("6")){
	        			tabHost.setCurrentTab(3);
	        		}
				}
				break;

			default:
				break;
			}
		}
	}

	/**
	 * Returns true for null, for "" and for the literal text "null", so a field serialized as the
	 * word null counts as empty; every other string returns false.
	 */
	protected boolean isTextEmpty(String con) {
		try {
			if (con == null || con.equals("") || "null".equals(con)) {
				return true;
			}
		} catch (Exception e) {
			return false;
		}
		return false;
	}
}
