/*
 * Shows a health notice list under a weather panel, both fetched for the city and district stored
 * on the application object. onCreate and each pull-to-refresh do one of two things: when the city
 * or district is empty they start an AMap location request, whose listener stores the trimmed
 * names and then calls getWetherData and getMessageInfoData; otherwise they call those two methods
 * directly. Weather is posted from a new thread to callBack_weather, and notices are queued to
 * callBackData. Each success caches the raw reply so that offline and failed paths can rebuild the
 * screen from the cache. The isrefresh flag decides whether a finished load stops the refresh
 * arrow or dismisses the dialog, and onDestroy deletes the cache folders.
 */
package com.lorreria.boli.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import aym.util.getservicesdata.GetServicesDataQueue;
import aym.util.getservicesdata.GetServicesDataUtil;
import aym.util.json.JsonMap;
import aym.util.json.JsonParseHelper;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.lorreria.boli.R;
import com.lorreria.boli.adapter.NoticeAdapter;
import com.lorreria.boli.listview.XScrollView;
import com.lorreria.boli.loadimage.FileCache;
import com.lorreria.boli.loadimage.ImageLoader;
import com.lorreria.boli.utils.ConfigCacheUtil;
import com.lorreria.boli.utils.GetData;
import com.lorreria.boli.utils.GetDataQueue;
import com.lorreria.boli.utils.Utils1;
import com.lorreria.boli.view.MyListView;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.annotation.view.ViewInject.ViewInject;

/**
 * 
 * 文件名：BLHealthActivity.java
 * @Description:健康服务界面类
 */
public class BLHealthActivity extends ActActivity implements XScrollView.IXScrollViewListener {
	
    //xscrollview_listview
    @ViewInject(id=R.id.xsl_view)
	private XScrollView xsl_view;
    /**
     * Bound to the view with id Notice_listView. Its current page drives the cache key, the
     * requested page and whether showHealth replaces or appends rows.
     */
    @ViewInject(id=R.id.Notice_listView)
    private MyListView Health_listView;
	
	@ViewInject(id=R.id.ll_fenlei)
	private LinearLayout ll_fenlei;
	@ViewInject(id=R.id.ll_NewestSeekHelp)
	private LinearLayout ll_NewestSeekHelp;
	
	@ViewInject(id=R.id.View1)
	private View View1;
	@ViewInject(id=R.id.View2)
	private View View2;
	@ViewInject(id = R.id.health_tv)
	private TextView health_tv;
	
	//发布求助
	@ViewInject(id = R.id.fabuqiuzhu_imageView,click="fabuqiuzhu_imageView")
	private ImageView fabuqiuzhu_imageView;
	
	@ViewInject(id = R.id.city)
	private TextView location_City;//城市名称
	@ViewInject(id = R.id.weather_report)
	private TextView weather_report;//天气预报
	@ViewInject(id = R.id.wind)
	private TextView wind;//风
	@ViewInject(id = R.id.air_temperature)
	private TextView air_temperature;//温度
	@ViewInject(id = R.id.weather_imageView)
	private ImageView weather_imageView;//天气预报图片
	
	
	/**
	 * Counts weather resends after a failed reply. callBack_weather resends only while this is
	 * below 2 and the reply's what is 1. Nothing here resets it, so one activity instance makes at
	 * most two extra weather requests.
	 */
	private int post_num = 0;//由于网络不好请求网络一次为请求不到数据而做的标识
	private LocationManagerProxy mAMapLocationManager;
	/**
	 * Holds the most recent weather request thread. The callbacks only set it to null; they never
	 * interrupt or join it.
	 */
	private Thread weatherThread;//定义一个天气线程
	private List<JsonMap<String, Object>> listWeatherData=new ArrayList<JsonMap<String, Object>>();	//定义一个接受weatherdata数据的列表
	/**
	 * Holds the rows of the latest loaded page only. It is replaced on each load and set to null
	 * when a load clears all data.
	 */
	private List<JsonMap<String, Object>> listMessageInfoData=new ArrayList<JsonMap<String, Object>>();//定义一个消息数据列表项
	/**
	 * Holds all rows shown by the adapter, which the item click listener reads by position. On
	 * page 0 it becomes the very same list object as listMessageInfoData, and later pages are
	 * appended to it.
	 */
	private List<JsonMap<String, Object>> listAllMessageInfoData=new ArrayList<JsonMap<String, Object>>();//定义一个存储所有消息的总数据
	private NoticeAdapter adapter;//新闻适配器
	/**
	 * getFile turns the image value from a cached weather reply into a File, which the offline
	 * paths decode directly without a network request.
	 */
	private FileCache fileCache;//加载天气预报时定义
	private ImageLoader imageloader;//加载天气预报时定义
	/**
	 * Same retry cap as post_num, but for the notice request sent with what 100.
	 */
	private int post_num2 = 0;//由于网络不好请求网络一次为请求不到数据而做的标识
	/**
	 * onRefresh sets this before any load starts. Whichever handler finishes first clears it and
	 * stops the refresh arrow; the other handler then dismisses the dialog instead.
	 */
	private boolean isrefresh = false;//是否为下拉刷新
	/**
	 * Hour of day (0 to 23), read once in onCreate and not updated afterwards. It picks the day
	 * image for hours 6 through 18 inclusive and the night image otherwise: 18 gives dayimg, 19
	 * gives nightimg.
	 */
	private int mHour; //时间
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_blhealth);
		getMyApplication().addData_activity(this);
		initActivityTitle(R.string.title_activity_blhealth,true, 0);

		ll_fenlei.setVisibility(View.GONE);//隐藏——全部  好吧住
		ll_NewestSeekHelp.setVisibility(View.GONE);//隐藏——最新
		View2.setVisibility(View.GONE);//隐藏——全部 好吧住下方的线条
		health_tv.setText("健康");
		
		// ImageLoader displays the weather icon from its URL on the success path, while the
		// offline paths decode files from fileCache.
		imageloader=new ImageLoader(this, true);
		fileCache=new FileCache(this);
		Calendar c = Calendar.getInstance(); 
		int mYear = c.get(Calendar.YEAR);
		int mMonth = c.get(Calendar.MONTH)+1;
		int mDay = c.get(Calendar.DAY_OF_MONTH);
		mHour = c.get(Calendar.HOUR_OF_DAY);
		
		// Enables both pull-to-refresh and load-more; this activity receives onRefresh and
		// onLoadMore through the listener registered next.
		xsl_view.setPullRefreshEnable(true);
		xsl_view.setPullLoadEnable(true);
		xsl_view.setIXScrollViewListener(this);
		//***************************************************结束基本声明***************************************************************************
		if (isTextEmpty(getMyApplication().getCity2())||isTextEmpty(getMyApplication().getDist())) {//判断城市名称为空抓取模式服务器
			getNetInfo();
		}else{
			//天气数据
			getWetherData(true);
			//获取数据
			getMessageInfoData(true);
		}
		
	}
	

	
	//*********************************************开始获取数据******************************************************************************************
	//一进来获取数据或者刷新获取数据判断是否连接服务器
	public void getNetInfo() {
		// With a connection, it asks AMap for a location through the "lbs" provider, and
		// onLocation then loads the data. Both branches make the same request; the first creates
		// the proxy once, so later refreshes reuse it.
		if(getMyApplication().isConnectnet(this))
		{
			if (mAMapLocationManager==null) {
				mAMapLocationManager = LocationManagerProxy.getInstance(this);
				mAMapLocationManager.requestLocationData(
						"lbs", -1, 10, onLocation);
			}else{
				mAMapLocationManager.requestLocationData(
						"lbs", -1, 10, onLocation);
			}
			ll_no_net.setVisibility(View.GONE);
			ll_has_net.setVisibility(View.VISIBLE);
		}
		else
		{
			if (isrefresh) {//为了解决当网络中断时下拉刷新时上下刷新箭头一直晃动的状况
				isrefresh=false;
				xsl_view.stopRefresh();
			}
			// Without a connection, the screen is rebuilt from the last cached weather reply and
			// cached notice page. The no-network panel is then shown, with a retry button that
			// calls getNetInfo again.
			showToast(R.string.neterror);//获取失败
			// Reads key BLNeighborhoodHelp in folder yiyiruxinweatherdata, the same key and folder
			// callBack_weather writes on success. It uses the ALWAYS model rather than the
			// five-minute model used for online notice loads.
			String cacheString = ConfigCacheUtil
					.getUrlCache(
							BLHealthActivity.this,
							"BLNeighborhoodHelp",
							ConfigCacheUtil.ConfigCacheModel.ALWAYS,"yiyiruxinweatherdata");
			if (cacheString != null) {					
				JsonMap<String, Object> data = JsonParseHelper
						.getJsonMap(cacheString); 
				BitmapFactory.Options options = new BitmapFactory.Options();
				options.inJustDecodeBounds = true;
				//根据时间设置白天图片和夜间图片
				if (6<=mHour&&mHour<=18) {
					// The cached reply's "data" string is parsed again to reach its "list" map.
					// That map supplies dayimg, nightimg, cityname, weather, temperature and wind.
					File image = fileCache.getFile(JsonParseHelper
							.getJsonMap_JsonMap(data.getString("data"), "list")
							.getString("dayimg"));
					Bitmap bitmap = BitmapFactory.decodeFile(image
							.getAbsolutePath());
					weather_imageView.setImageBitmap(bitmap);
				}else{
					File image = fileCache.getFile(JsonParseHelper
							.getJsonMap_JsonMap(data.getString("data"), "list")
							.getString("nightimg"));
					Bitmap bitmap = BitmapFactory.decodeFile(image
							.getAbsolutePath());
					weather_imageView.setImageBitmap(bitmap);
				}
	
				location_City.setText(JsonParseHelper
						.getJsonMap_JsonMap(data.getString("data"), "list")
						.getString("cityname"));// 城市名称
				weather_report.setText(JsonParseHelper
						.getJsonMap_JsonMap(data.getString("data"), "list")
						.getString("weather"));// 天气预报
				air_temperature.setText(JsonParseHelper
						.getJsonMap_JsonMap(data.getString("data"), "list")
						.getString("temperature"));// 温度
				wind.setText(JsonParseHelper
						.getJsonMap_JsonMap(data.getString("data"), "list")
						.getString("wind"));// 风	
				//*********************************Notice******************************************************************************************
				String cacheString1 = ConfigCacheUtil
						.getUrlCache(
								BLHealthActivity.this,
								"BLHealth"+Health_listView.getCurrentPage(),
								ConfigCacheUtil.ConfigCacheModel.ALWAYS,"yiyiruxinmessagedata");
				if (cacheString1 != null) {
					JsonMap<String, Object> data1 = JsonParseHelper
							.getJsonMap(cacheString1);
					listMessageInfoData = data1.getJsonMap("data").getList_JsonMap(
							"datalist");
					// 显示数据到界面		
					showHealth();
				}
			}
			ll_has_net.setVisibility(View.GONE);
			ll_no_net.setVisibility(View.VISIBLE);
			// Each offline visit sets a new listener. The retry reruns the connectivity check and
			// then either requests a location or falls back to the cache again.
			btn_refresh.setOnClickListener(new View.OnClickListener() {				
				@Override
				public void onClick(View v) {
					getNetInfo();
				}
			});
		}
	}

	
	
	//实现Location接口
	AMapLocationListener onLocation=new AMapLocationListener() {
		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
		}

		@Override
		public void onProviderEnabled(String provider) {
		}

		@Override
		public void onProviderDisabled(String provider) {
		}


		@Override
		public void onLocationChanged(Location location) {
		}


		// This AMap overload is the only location callback with a body; the plain Location
		// overload above is empty.
		@Override
		public void onLocationChanged(AMapLocation amap) {
            //取出城市位置信息
			if (amap!=null) {
				String mProvince=amap.getProvince();
				String mCity=amap.getCity();
				String mDist=amap.getDistrict();
				// District and city are trimmed only when the province is non-empty; otherwise
				// both are stored as received. The trimmed province itself is not stored.
				if(!isTextEmpty(mProvince))
				{
					// Trims one trailing administrative suffix, e.g. "广东省" becomes "广东" and "深圳市"
					// becomes "深圳".
					if (mProvince.substring(mProvince.length()-1,mProvince.length()).toString().equals("省")) {
						mProvince=mProvince.substring(0,mProvince.length()-1);
					}
					if(!isTextEmpty(mDist) && mDist.substring(mDist.length()-1,mDist.length()).toString().equals("区"))
					{
						mDist=mDist.substring(0,mDist.length()-1);
					}
					if (!isTextEmpty(mCity) && mCity.substring(mCity.length()-1,mCity.length()).toString().equals("市")) {
						mCity=mCity.substring(0,mCity.length()-1);
					}
				}
				// The names must be stored before the two loads, because getWetherData and
				// getMessageInfoData read city and district back from the application object. With
				// both set, later refreshes skip location.
				getMyApplication().setCity2(mCity);
				getMyApplication().setDist(mDist);
				getWetherData(true);
				getMessageInfoData(true);
			}
		}
    };
	
	//天气预报的方法
	public void getWetherData(boolean clearAllData) {
		// The blocking dialog is used for normal loads only; a pull-to-refresh relies on the
		// refresh arrow instead.
		if (!isrefresh && !dialog.isShowing()) {
			dialog.show();
		}
		
		//界面数据清空
		if (clearAllData) {
			weather_imageView.setImageBitmap(null);
			location_City.setText(null);// 城市名称
			weather_report.setText(null);// 天气预报
			air_temperature.setText(null);// 温度
			wind.setText(null);// 风
		}

		// The post runs on a new thread. doPost passes 1 as the request code, which arrives as
		// what in callBack_weather and is the only case its success switch handles.
		weatherThread = new Thread(new Runnable() {
			@Override
			public void run() {
				HashMap<String, String> map = new HashMap<String, String>();
				// 获取天气的相关参数
				map.put("cityname", getMyApplication().getCity2());// 获取城市地址
				GetData.doPost(callBack_weather,
						"http://api.backend.example/index.php/Home/Index/telematics/",
						map, 1);
				Log.e("map", "map:" + map);
			}
		});
		weatherThread.start();
	}
	
	//获取天气预报的响应方法
	GetData.ResponseCallBack callBack_weather = new GetData.ResponseCallBack() {
		@Override
		public void response(String msg, int what, int index) {
			if (-1 != index) {
				// An index of -1 is the success path (the else branch parses msg). Any other
				// value is a failure. With what 1 and fewer than two earlier retries, the weather
				// request is sent again.
				if (what==1 && post_num < 2) {// 数据返回不成功判断,重新获取
					if (weatherThread != null) {
						weatherThread = null;
					}
					post_num++;
					getWetherData(true);
				} else {
					// After the retries are spent, a connected device gets a generic "unstable
					// network" message, while an offline device gets the cached weather as in
					// getNetInfo.
					if (dialog.isShowing()) {
						dialog.dismiss();
					}
					if (getMyApplication().isConnectnet(BLHealthActivity.this)) { // 网络判断
						showToast("当前网络不稳定，请稍后再试");
					} else { // 断网后的处理
						showToast(R.string.neterror);
						String cacheString = ConfigCacheUtil
								.getUrlCache(
										BLHealthActivity.this,
										"BLNeighborhoodHelp",
										ConfigCacheUtil.ConfigCacheModel.ALWAYS,"yiyiruxinweatherdata");
						if (cacheString != null) {
							JsonMap<String, Object> data = JsonParseHelper
									.getJsonMap(cacheString);
							BitmapFactory.Options options = new BitmapFactory.Options();
							options.inJustDecodeBounds = true;
							// 根据时间设置白天图片和夜间图片
							if (6 <= mHour && mHour <= 18) {
								File image = fileCache
										.getFile(JsonParseHelper
												.getJsonMap_JsonMap(
														data.getString("data"),
														"list")
												.getString("dayimg"));
								Bitmap bitmap = BitmapFactory
										.decodeFile(image.getAbsolutePath());
								weather_imageView.setImageBitmap(bitmap);
							} else {
								File image = fileCache
										.getFile(JsonParseHelper
												.getJsonMap_JsonMap(
														data.getString("data"),
														"list")
												.getString("nightimg"));
								Bitmap bitmap = BitmapFactory
										.decodeFile(image.getAbsolutePath());
								weather_imageView.setImageBitmap(bitmap);
							}
							location_City.setText(JsonParseHelper
									.getJsonMap_JsonMap(data.getString("data"),
											"list").getString("cityname"));// 城市名称
							weather_report.setText(JsonParseHelper
									.getJsonMap_JsonMap(data.getString("data"),
											"list").getString("weather"));// 天气预报
							air_temperature.setText(JsonParseHelper
									.getJsonMap_JsonMap(data.getString("data"),
											"list").getString("temperature"));// 温度
							wind.setText(JsonParseHelper.getJsonMap_JsonMap(
									data.getString("data"), "list")
									.getString("wind"));// 风
						}
					}
				}
			} else {
				// 把数据显示到界面上
				JsonMap<String, Object> data = JsonParseHelper.getJsonMap(msg);
				Log.i("data", "data="+data);
				// isOk checks the server's own status inside the parsed reply. When that check
				// fails, the dialog is closed and the server's msg is shown as a toast.
				if (isOk(data)) {					
					switch(what){
					case 1:
						if (weatherThread != null) {
							weatherThread = null;
						}
						if (isrefresh) {
							isrefresh=false;
							xsl_view.stopRefresh();
						}
						else
						{
							if (dialog.isShowing()) {
								dialog.dismiss();
							}
						}	
						//根据时间设置白天图片和夜间图片
						if (6<=mHour&&mHour<=18) {
							imageloader.DisplayImage(JsonParseHelper
									.getJsonMap_JsonMap(data.getString("data"), "list")
									.getString("dayimg"), weather_imageView);//异步加载天气预报图片
						}else{
							imageloader.DisplayImage(JsonParseHelper
									.getJsonMap_JsonMap(data.getString("data"), "list")
									.getString("nightimg"), weather_imageView);//异步加载天气预报图片
						}
						
						location_City.setText(JsonParseHelper
								.getJsonMap_JsonMap(data.getString("data"), "list")
								.getString("cityname"));// 城市名称
						weather_report.setText(JsonParseHelper
								.getJsonMap_JsonMap(data.getString("data"), "list")
								.getString("weather"));// 天气预报
						air_temperature.setText(JsonParseHelper
								.getJsonMap_JsonMap(data.getString("data"), "list")
								.getString("temperature"));// 温度
						wind.setText(JsonParseHelper.getJsonMap_JsonMap(
								data.getString("data"), "list")
								.getString("wind"));// 风
						// Saves the raw reply after it is displayed. This is the entry that the
						// offline paths in getNetInfo and the failure branch above read back.
						ConfigCacheUtil.setUrlCache(
								BLHealthActivity.this, msg,
								"BLNeighborhoodHelp", "yiyiruxinweatherdata");
						break;
					}
				} else {
					if (dialog.isShowing()) {
						dialog.dismiss();
					}
					showToast(data.getString("msg"));
				}
			}
		}
	};
	
	//************************************************获取服务器数据的方法*********************************************************************//
	public void getMessageInfoData(boolean clearAllData)
	{
		// The dialog is shown only for page 0 of a load that is not a refresh, so load-more pages
		// run without it.
		if (!isrefresh && Health_listView.getCurrentPage() == 0 && !dialog.isShowing()) {
			dialog.show();
		}
		
		// Detaching the adapter and nulling it makes showHealth build a fresh adapter when the
		// reply lands on page 0.
		if (clearAllData) {
			Health_listView.setAdapter(null);
			adapter = null;
			listMessageInfoData = null;
		}
		//缓存数据
		String cacheString = ConfigCacheUtil
				.getUrlCache(
						BLHealthActivity.this,
						"BLHealth"+Health_listView.getCurrentPage(),
						ConfigCacheUtil.ConfigCacheModel.CONFIG_CACHE_FIVEMIN_MEDIUM,"yiyiruxinmessagedata");
		if (cacheString != null&&!cacheString.equals("")) {
			if (isrefresh) {						
			    isrefresh=false;
				xsl_view.stopRefresh();
			}
			else
			{					
				if(dialog.isShowing())
				{
					dialog.dismiss();
				}
			}
			JsonMap<String, Object> data = JsonParseHelper.getJsonMap(cacheString);
			listMessageInfoData = data.getJsonMap("data").getList_JsonMap(
					"datalist");
			// 显示数据到界面
			showHealth();
		} 
		else {
				// 请求消息数据
			Map<String, String> params = new HashMap<String, String>();
			params.put("type", "2");
			params.put("cityname",getMyApplication().getCity2());
			params.put("areaname", getMyApplication().getDist());
			// Sends one less than getNextPage(); for example, a next page of 3 sends "2". Type
			// "2", the city and the district select which notices the server returns.
			params.put("page", "" + (Health_listView.getNextPage() - 1));
			GetDataQueue entiy = new GetDataQueue();
			entiy.setActionName("messageinfo/?");
			entiy.setParams(params);
			// The code 100 ties the reply to case 100 in callBackData and to its retry check.
			entiy.setWhat(100);
			entiy.setCallBack(callBackData);
			getDataUtil.getData(entiy);
			Log.e("params", "params:" + params);
		}
	}
	
	//回调方法
	private GetServicesDataUtil.IGetServicesDataCallBack callBackData = new GetServicesDataUtil.IGetServicesDataCallBack() {		
		@Override
		public void onLoaded(GetServicesDataQueue entity) {
			// entity.isOk covers the transport, then isOk(data) checks the server's status inside
			// the reply.
			if (entity.isOk()) {
				JsonMap<String, Object> data = JsonParseHelper.getJsonMap(entity.getInfo());
				Log.i("data", "data="+data);
				if (MyApplication.getInstance().isOk(data)) {
					switch (entity.what) {
					case 100:
						if (isrefresh) {
							isrefresh=false;
							xsl_view.stopRefresh();
						}
						else
						{
							if(dialog.isShowing())
							{
								dialog.dismiss();
							}
						}
						// Rows come from data.datalist. The raw reply is cached under the current
						// page before it is shown, so getMessageInfoData can reuse it without a
						// request.
						listMessageInfoData = data.getJsonMap("data").getList_JsonMap("datalist");
						// 设置缓存

						ConfigCacheUtil.setUrlCache(BLHealthActivity.this,
								entity.getInfo(), "BLHealth"
										+ Health_listView.getCurrentPage(),
								"yiyiruxinmessagedata");
						// 请求成功显示数据到界面
						showHealth();
						break;

					default:
						break;
					}

				} else {
					// A failure reported by the server stops the refresh arrow or the dialog, and
					// calls stopLoadMore(true), without showing any rows.
					if (isrefresh) {
						isrefresh=false;
						xsl_view.stopRefresh();
					}
					else if (dialog.isShowing()) {
						dialog.dismiss();
					}
					xsl_view.stopLoadMore(true);
				}
			} else {
				// A transport failure for request 100 is retried at most twice. On page 0 the
				// retry reloads from scratch; on other pages the existing rows are kept.
				if (entity.what == 100
						&& post_num2 < 2) {
					// 数据返回不成功判断,重新获取
					post_num2++;
					if (Health_listView.getCurrentPage() == 0) {
						getMessageInfoData(true);
					} else {
						getMessageInfoData(false);
					}
				} else {
					showToast("加载失败，请下拉刷新！");
					// 访问失败后通知操作					
					if (isrefresh) {
						isrefresh=false;
						xsl_view.stopRefresh();
					}
					else
					{
						if (dialog.isShowing()) {
							dialog.dismiss();
						}
					}
					if (MyApplication.getInstance().isConnectnet(BLHealthActivity.this)) {
						Toast.makeText(BLHealthActivity.this,
								"当前网络不稳定，请稍后再试", Toast.LENGTH_LONG).show();
					} else {
						Toast.makeText(BLHealthActivity.this,
								R.string.neterror, Toast.LENGTH_LONG).show();
						// This offline fallback reads the page's key, as written on success.
						String cacheString = ConfigCacheUtil
								.getUrlCache(
										BLHealthActivity.this,
										"BLHealth"+Health_listView.getCurrentPage(),
										ConfigCacheUtil.ConfigCacheModel.ALWAYS,
										"yiyiruxinmessagedata");

						if (cacheString != null) {
							JsonMap<String, Object> data = JsonParseHelper
									.getJsonMap(cacheString);
							listMessageInfoData = data
									.getJsonMap("data").getList_JsonMap(
											"datalist");
							showHealth();
						}

					}
				}
			}
		}
	};

	//*************************************************显示数据到界面**********************************************************************//
	private void showHealth()
	{
		// The list is made non-focusable so that it does not take focus inside the scroll view.
		Health_listView.setFocusable(false);
		Health_listView.setFocusableInTouchMode(false);
		Health_listView.requestDisallowInterceptTouchEvent(false);
		Health_listView.setSelector(R.drawable.menu_selector);
		// Automatic page correction is switched off while getCurrentPage() is used below to choose
		// between replacing and appending. correctCurrentPage is called only after the rows are in
		// place.
		Health_listView.closeAutoCorrectCurrentPage();
		xsl_view.stopLoadMore(false);
		
		// Page 0 starts a new adapter over the fresh rows. Any later page appends to the shared
		// list and notifies the existing adapter, so adapter must already be set by then.
		if (Health_listView.getCurrentPage() == 0) {
			listAllMessageInfoData = listMessageInfoData;
			adapter = new NoticeAdapter(this, listAllMessageInfoData,
					R.layout.item_notice_view, new String[] {
							"title", "content", "createtime" }, new int[] {
							R.id.title, R.id.content, R.id.createtime }, 0);// 利用Adapter设置Lv的行显示内容
			Health_listView.setAdapter(adapter);
			startLayoutAnim();
			xsl_view.stopLoadMore(false);
		} else {
			listAllMessageInfoData.addAll(listMessageInfoData);
			adapter.notifyDataSetChanged();
		}
		Health_listView.correctCurrentPage();
		startLayoutAnim();
		
		//listview条目点击事件
		Health_listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {	
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position,
					long id) {
				Intent intent=new Intent(BLHealthActivity.this, BLSeekHelpDetailActivity.class);
				intent.putExtra("msg", "BLSeekHelpDetailActivity");
				intent.putExtra("msg1", listAllMessageInfoData.get(position).getString("title"));//标题
				intent.putExtra("msg2", listAllMessageInfoData.get(position).getString("content"));//求助内容
				intent.putExtra("msg3", listAllMessageInfoData.get(position).getString("tel"));//联系方式
				intent.putExtra("msg4", listAllMessageInfoData.get(position).getString("shownum"));//围观量
				intent.putExtra("msg5", listAllMessageInfoData.get(position).getString("username"));//发布者
				intent.putExtra("msg6", listAllMessageInfoData.get(position).getString("cityname")+listAllMessageInfoData.get(position).getString("areaname")+listAllMessageInfoData.get(position).getString("address"));//地址
				intent.putExtra("msg7", listAllMessageInfoData.get(position).getString("img1"));//图片1
				intent.putExtra("msg8", listAllMessageInfoData.get(position).getString("img2"));//图片2
				intent.putExtra("msg9", listAllMessageInfoData.get(position).getString("img3"));//图片3
				intent.putExtra("msg10", listAllMessageInfoData.get(position).getString("img4"));//图片4
				startActivity(intent);
			}
		});
	}
	
	/**
	 * Animates the rows with list_anim in normal order. Each child starts half an animation
	 * duration after the previous one, since setDelay takes a fraction of the duration.
	 */
	private void startLayoutAnim() {

		Animation am = AnimationUtils.loadAnimation(this, R.anim.list_anim);
		LayoutAnimationController lac = new LayoutAnimationController(am);
		lac.setOrder(LayoutAnimationController.ORDER_NORMAL);
		lac.setDelay(0.5f);
		Health_listView.setLayoutAnimation(lac);
	}
	
	
	
	//*********************************************************发布求助***************************************************************************//
	//发布求助
	public void fabuqiuzhu_imageView(View view){
		Intent intent=new Intent(BLHealthActivity.this, BLPostMessageActivity.class);//跳转到发布页面
		startActivity(intent);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_blhealth, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle action bar item clicks here. The action bar will
		// automatically handle clicks on the Home/Up button, so long
		// as you specify a parent activity in AndroidManifest.xml.
		int id = item.getItemId();

		//noinspection SimplifiableIfStatement
		if (id == R.id.action_settings) {
			return true;
		}

		return super.onOptionsItemSelected(item);
	}
	//下拉刷新
	@Override
	public void onRefresh() {
		// isrefresh is set before loading so the handlers stop the refresh arrow instead of using
		// the dialog. Location is requested again only when the city or district is still empty.
		isrefresh = true;
		if (isTextEmpty(getMyApplication().getCity2())||isTextEmpty(getMyApplication().getDist())) {//判断城市名称为空抓取模式服务器
			getNetInfo();
		}else{
			//天气数据
			getWetherData(true);
			//获取数据
			getMessageInfoData(true);
		}		
	}
	//加载更多
	@Override
	public void onLoadMore() {
		// Passes false so the existing rows stay in place and showHealth appends the next page.
		getMessageInfoData(false);
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases the AMap proxy if a location was ever requested, then clears the three cache
		// folders.
		if (mAMapLocationManager != null) {
			mAMapLocationManager.destory();
		}
		clearCacheData();
	}
	/**
	 * Uses external storage when Utils1.hasSdcard() is true, and the app cache directory
	 * otherwise. In either place it clears lorreria/yiyiruxinweatherdata,
	 * lorreria/yiyiruxinmessagedata and lorreria/yiyiruxinmessagexdata. The first two names match
	 * the folder names passed to ConfigCacheUtil in this class.
	 */
	public void clearCacheData(){
		String SdCardPath;
		String SdCardPath1;//表示文件中信息数据
		String SdCardPath2;//表示消息文件中信息数据
		if (Utils1.hasSdcard()) { // 判断sd卡是否存在
			SdCardPath = Environment.getExternalStorageDirectory()
					+ java.io.File.separator + "lorreria" + File.separator
					+ "yiyiruxinweatherdata";
			SdCardPath1 = Environment.getExternalStorageDirectory()
					+ java.io.File.separator + "lorreria" + File.separator
					+ "yiyiruxinmessagedata";
			SdCardPath2 = Environment.getExternalStorageDirectory()
					+ java.io.File.separator + "lorreria" + File.separator
					+ "yiyiruxinmessagexdata";

		} else {
			SdCardPath = getCacheDir().getPath() + java.io.File.separator
					+ "lorreria" + File.separator
					+ "yiyiruxinweatherdata";
			SdCardPath1 = getCacheDir().getPath() + java.io.File.separator
					+ "lorreria" + File.separator
					+ "yiyiruxinmessagedata";
			SdCardPath2 = getCacheDir().getPath() + java.io.File.separator
					+ "lorreria" + File.separator
					+ "yiyiruxinmessagexdata";
		}
		File cacheFile = new File(SdCardPath);
		File cacheFile1 = new File(SdCardPath1);
		File cacheFile2 = new File(SdCardPath2);
		ConfigCacheUtil.clearCache(cacheFile);
		ConfigCacheUtil.clearCache(cacheFile1);
		ConfigCacheUtil.clearCache(cacheFile2);
	}
}
