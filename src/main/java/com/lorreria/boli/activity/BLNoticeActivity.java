/*
 * Shows a weather header and a paged list of notice messages for the user's stored city and
 * district. If the application has no city or district yet, getNetInfo asks the location service
 * for a fix, and onLocation stores the trimmed names and then starts both loads; otherwise
 * onCreate and onRefresh start the loads directly. Weather is posted on a background thread and
 * answered in callBack_weather. Messages come from a five-minute per-page cache or a queued
 * request answered in callBackData, and showNotice renders them. Both handlers cache successful
 * responses, retry failed requests, and fall back to always-kept cached copies when offline. The
 * isrefresh flag tells every handler whether to stop the pull-to-refresh spinner or dismiss the
 * loading dialog.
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

public class BLNoticeActivity extends ActActivity implements XScrollView.IXScrollViewListener{
	@ViewInject(id = R.id.Notice_listView)
	private MyListView Notice_listView;
	
	/**
	 * The click attribute makes fabuqiuzhu_imageView(View) further down this image's click
	 * handler.
	 */
	@ViewInject(id = R.id.fabuqiuzhu_imageView, click="fabuqiuzhu_imageView")
	private ImageView fabuqiuzhu_imageView;
	
	@ViewInject(id = R.id.xsl_view)
	private XScrollView xsl_view;
	
    @ViewInject(id = R.id.weather_imageView)
    private ImageView weather_imageView;//天气图标显示
    @ViewInject(id = R.id.city)
    private TextView location_City;//城市
    @ViewInject(id = R.id.weather_report)
    private TextView weather_report;//天气概况
    @ViewInject(id = R.id.air_temperature)
    private TextView air_temperature;//气温
    @ViewInject(id = R.id.wind)
    private TextView wind;//风力
    @ViewInject(id = R.id.ll_NewestSeekHelp)
    private LinearLayout ll_NewestSeekHelp;//求助框（隐藏）
    @ViewInject(id = R.id.ll_fenlei)
    private LinearLayout ll_fenlei;//分类框（隐藏）
    
    @ViewInject(id = R.id.View2)
    private View View2;
    
    @ViewInject(id = R.id.View1)
    private View View1;
	
	private NoticeAdapter adapter;
	private ImageLoader imageloader;
	private FileCache fileCache;
	private LocationManagerProxy mAMapLocationManager;
	/**
	 * Hour of day, 0 to 23, read once in onCreate; 6 to 18 inclusive selects the day icon, so
	 * 18:59 still counts as day and 19:00 as night.
	 */
	private int mHour;
	
	/**
	 * Counts weather retries after failed posts; it is never reset, so at most two retries happen
	 * over the activity's life.
	 */
	private int post_num = 0;
	/**
	 * Same retry limit for message requests tagged 100, shared by first-page loads and appended
	 * pages.
	 */
	private int post_num2 = 0;
	/**
	 * Set by onRefresh and cleared by whichever handler finishes first, which then calls
	 * stopRefresh instead of dismissing the dialog.
	 */
	private boolean isrefresh = false;
	
	private Thread weatherThread;//天气线程
	
	
	private List<JsonMap<String, Object>> listWeatherData=new ArrayList<JsonMap<String, Object>>();
	/**
	 * Holds only the most recently loaded page of messages; showNotice merges it into the list
	 * below.
	 */
	private List<JsonMap<String, Object>> listMessageInfoData=new ArrayList<JsonMap<String, Object>>();
	/**
	 * Backs the adapter and the item clicks; on page 0 it becomes the very same list object as the
	 * fetched page, and later pages are appended to it.
	 */
	private List<JsonMap<String, Object>> listAllMessageInfoData = new ArrayList<JsonMap<String, Object>>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_blnotice);
		getMyApplication().addData_activity(BLNoticeActivity.this);
		initActivityTitle(R.string.title_activity_blnotice, true, 0);
		
		ll_fenlei.setVisibility(View.GONE);
		ll_NewestSeekHelp.setVisibility(View.GONE);
		View2.setVisibility(View.GONE);
		/************************************************************/
		imageloader = new ImageLoader(BLNoticeActivity.this, true);
        fileCache = new FileCache(BLNoticeActivity.this);
          // 获得当前的年、月、日、时
        Calendar calendar = Calendar.getInstance();
        //当前年
        calendar.get(Calendar.YEAR);
        //当前月
        calendar.get(Calendar.MONTH);
        //当前日
        calendar.get(Calendar.DATE);
        //当前小时（24小时制）
        mHour = calendar.get(Calendar.HOUR_OF_DAY);
        
        // Enables both gestures; their callbacks reach onRefresh and onLoadMore through the
        // listener set next.
        xsl_view.setPullRefreshEnable(true);
        xsl_view.setPullLoadEnable(true);
        xsl_view.setIXScrollViewListener(this);
		/************************************************************/
        //第一次进入必须要定位
		if(isTextEmpty(getMyApplication().getCity2()) || isTextEmpty(getMyApplication().getDist())){
			// With no stored city or district, neither request can be built, so a location fix has
			// to come first and its listener starts both loads.
			getNetInfo();
		}else{
			//用通之前的定位获取消息
			getWetherData(true);
			getMessageInfoData(true);
		}
	}
	
	public void getNetInfo(){
		// When the device is online, a location request is sent and its result arrives in
		// onLocation; the manager is created once and reused on later calls.
		if(getMyApplication().isConnectnet(BLNoticeActivity.this)){
			//联网
			if(mAMapLocationManager==null){
				mAMapLocationManager = LocationManagerProxy.getInstance(BLNoticeActivity.this);
				mAMapLocationManager.requestLocationData("lbs", -1, 10, onLocation);
			}else{
				mAMapLocationManager.requestLocationData("lbs", -1, 10, onLocation);
			}
			// Online, the normal content layout is shown and the no-network layout hidden;
			// offline, the reverse happens at the end of the else branch.
			ll_no_net.setVisibility(View.GONE);
			ll_has_net.setVisibility(View.VISIBLE);
		}else{
			
			// Offline during a pull-to-refresh, the spinner has to be stopped here because no
			// network callback will ever arrive to stop it.
			if(isrefresh){
				isrefresh = false;
				xsl_view.stopRefresh();
			}
			showToast(R.string.neterror);
			//断网之后获取缓存的数据
			String cacheurl=ConfigCacheUtil.getUrlCache(BLNoticeActivity.this, "BLNeighborhoodHelp", ConfigCacheUtil.ConfigCacheModel.ALWAYS,"yiyiruxinweatherdata");
			if (cacheurl != null) {
				JsonMap<String, Object> data = JsonParseHelper.getJsonMap(cacheurl);

				BitmapFactory.Options options = new BitmapFactory.Options();
				options.inJustDecodeBounds = true;
				// The day or night icon is chosen from mHour; either way the image comes from the
				// local FileCache file rather than the network.
				if (6 <= mHour && mHour <= 18) {
					// 白天
					File f = fileCache.getFile(JsonParseHelper.getJsonMap_JsonMap(
							data.getString("data"), "list").getString(
							"dayimg"));
					// The bitmap is decoded from the file FileCache maps to the cached dayimg
					// value, so only an image downloaded earlier can appear.
					Bitmap bitmap = BitmapFactory
							.decodeFile(f.getAbsolutePath());
					weather_imageView.setImageBitmap(bitmap);
				} else {
					// 夜晚
					File f = fileCache.getFile(JsonParseHelper.getJsonMap_JsonMap(
							data.getString("data"), "list").getString(
							"nightimg"));
					Bitmap bitmap = BitmapFactory
							.decodeFile(f.getAbsolutePath());
					weather_imageView.setImageBitmap(bitmap);
				}
				// Every header field repeats the same lookup: the cached "data" string is parsed
				// again and its "list" object supplies the value.
				location_City.setText(JsonParseHelper.getJsonMap_JsonMap(
						data.getString("data"), "list").getString("cityname"));
				weather_report.setText(JsonParseHelper.getJsonMap_JsonMap(
						data.getString("data"), "list").getString("weather"));
				air_temperature.setText(JsonParseHelper.getJsonMap_JsonMap(
						data.getString("data"), "list").getString("temperature"));
				wind.setText(JsonParseHelper.getJsonMap_JsonMap(
						data.getString("data"), "list").getString("wind"));
			
				// Cached messages are read only inside the weather-cache branch, so without cached
				// weather the offline list stays empty.
				String cacheurl2=ConfigCacheUtil.getUrlCache(BLNoticeActivity.this, "BLNeighborhoodHelp", ConfigCacheUtil.ConfigCacheModel.ALWAYS,"yiyiruxinmessagedata");
				if (cacheurl2 != null) {
					JsonMap<String, Object> data2 = JsonParseHelper.getJsonMap(cacheurl2);
					
					// The fetched page replaces listMessageInfoData, and showNotice then adds it
					// to the list shown according to the current page.
					listMessageInfoData=data2.getJsonMap("data").getList_JsonMap("datalist");
					showNotice();
				}
			}
			
			ll_has_net.setVisibility(View.GONE);
			ll_no_net.setVisibility(View.VISIBLE);
			
			// The retry button reruns this method, which either starts locating, if the device is
			// online again, or reloads the cached data.
			btn_refresh.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					getNetInfo();
				}
			});
		}
	}
	/**
	 * 获取天气的网络请求
	 * chearAllData==true时先清空当前的天气显示
	 */
	public void getWetherData(boolean chearAllData){
		// The blocking dialog appears only for an ordinary load; during a pull-to-refresh the
		// scroll view's own spinner shows progress instead.
		if(!isrefresh && !dialog.isShowing()){
			dialog.show();
		}
		if(chearAllData){
			weather_imageView.setImageBitmap(null);
			location_City.setText(null);
			weather_report.setText(null);
			air_temperature.setText(null);
			wind.setText(null);
		}
		// The post runs off the UI thread; the reference is kept only so callBack_weather can null
		// it when a response arrives.
		weatherThread = new Thread(new Runnable() {
			
			@Override
			public void run() {
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("cityname",getMyApplication().getCity2());
				// The city comes from the application's stored city2, and tag 1 is the what value
				// callBack_weather checks before retrying or rendering.
				GetData.doPost(callBack_weather, "http://api.weather-service.example/index.php/Home/Index/telematics/", map, 1);
				Log.e("map", "map:" + map);
			}
		});
		weatherThread.start();
	}
	
	/**
	 * 获取消息数据
	 * @param chearAllData
	 * chearAllData==true清空所有的
	 * 反之就不清空直接在listView后面增加
	 */
	public void getMessageInfoData(boolean chearAllData){
		// The dialog is shown only for the first page outside a refresh; appended pages rely on
		// the scroll view's load-more footer.
		if(!isrefresh && Notice_listView.getCurrentPage()==0 && !dialog.isShowing()){
			dialog.show();
		}
		// Clearing detaches the adapter and drops the page, so the next showNotice on page 0
		// builds a fresh adapter.
		if(chearAllData){
			Notice_listView.setAdapter(null);
			adapter =null;
			listMessageInfoData=null;
		}
		// Cached page JSON is looked up per page ("BLNotice0", "BLNotice1", and so on) and
		// accepted only within the five-minute model; a hit skips the network request.
		String cacheurl=ConfigCacheUtil.getUrlCache(BLNoticeActivity.this, "BLNotice"+Notice_listView.getCurrentPage(), ConfigCacheUtil.ConfigCacheModel.CONFIG_CACHE_FIVEMIN_MEDIUM,"yiyiruxinmessagedata");
		// A null or empty cache entry counts as a miss.
		if(cacheurl==null|| cacheurl.equals("")){
			Map<String, String> params = new HashMap<String, String>();
			params.put("type","1");
			params.put("cityname", getMyApplication().getCity2());
			params.put("areaname", getMyApplication().getDist());
			// The page number sent is taken from getNextPage(), while the cache key above uses
			// getCurrentPage().
			params.put("page", Notice_listView.getNextPage()-1+"");
			GetDataQueue dataQueue = new GetDataQueue();
			dataQueue.setActionName("messageinfo/?");
			dataQueue.setParams(params);
			// Tag 100 is the what value callBackData checks before caching and showing the result
			// and before retrying.
			dataQueue.setWhat(100);
			dataQueue.setCallBack(callBackData);
			getDataUtil.getData(dataQueue);
			Log.e("params","params:" + params);
		}else{
			// On a cache hit there is no callback, so the spinner or dialog has to be closed here
			// before rendering.
			if(isrefresh){
				isrefresh = false;
				xsl_view.stopRefresh();
			}else{
				if(dialog.isShowing()){
					dialog.dismiss();
				}
			}
			JsonMap<String, Object> data = JsonParseHelper.getJsonMap(cacheurl);
			listMessageInfoData=data.getJsonMap("data").getList_JsonMap("datalist");
			showNotice();
		}
	}
	
	/**
	 * 显示消息界面
	 */
	private void showNotice(){
		// Keeping the list unfocusable and letting the parent intercept touches lets the enclosing
		// scroll view handle the pull gestures.
		Notice_listView.setFocusable(false);
		Notice_listView.setFocusableInTouchMode(false);
		Notice_listView.requestDisallowInterceptTouchEvent(false);
		Notice_listView.setSelector(R.drawable.menu_selector);
		
		// Page tracking is paused while the adapter data changes and resumed with
		// correctCurrentPage after the merge.
		Notice_listView.closeAutoCorrectCurrentPage();
		xsl_view.stopLoadMore(false);
		
		// On the first page the fetched list itself becomes the adapter's backing list; on later
		// pages it is appended and the adapter notified.
		if(Notice_listView.getCurrentPage()==0){
			listAllMessageInfoData = listMessageInfoData;
			adapter = new NoticeAdapter(BLNoticeActivity.this, listAllMessageInfoData, R.layout.item_notice_view, new String[] {"title","content","createtime"}, new int[] {R.id.title,R.id.content,R.id.createtime },0);
			Notice_listView.setAdapter(adapter);
			startLayoutAnim();
			xsl_view.stopLoadMore(false);
		}else{
			listAllMessageInfoData.addAll(listMessageInfoData);
			adapter.notifyDataSetChanged();
		}
		Notice_listView.correctCurrentPage();
		startLayoutAnim();
		
		// The click listener reads from listAllMessageInfoData, so each position maps to the
		// merged list across all loaded pages.
		Notice_listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent intent = new Intent(BLNoticeActivity.this, BLSeekHelpDetailActivity.class);
				intent.putExtra("msg", "BLNoticeActivity");
				intent.putExtra("msg1",listAllMessageInfoData.get(position).getString("title"));
				intent.putExtra("msg2",listAllMessageInfoData.get(position).getString("content"));
				intent.putExtra("msg3",listAllMessageInfoData.get(position).getString("tel"));
				intent.putExtra("msg4",listAllMessageInfoData.get(position).getString("shownum"));
				intent.putExtra("msg5",listAllMessageInfoData.get(position).getString("username"));
				// msg6 joins city, area and address with no separator, for example "广州" + "天河" +
				// an address gives one string.
				intent.putExtra("msg6",listAllMessageInfoData.get(position).getString("cityname")+
						listAllMessageInfoData.get(position).getString("areaname")+listAllMessageInfoData.get(position).getString("address"));
				intent.putExtra("msg7",listAllMessageInfoData.get(position).getString("img1"));
				intent.putExtra("msg8",listAllMessageInfoData.get(position).getString("img2"));
				intent.putExtra("msg9",listAllMessageInfoData.get(position).getString("img3"));
				intent.putExtra("msg10",listAllMessageInfoData.get(position).getString("img4"));
				
				
				startActivity(intent);
			}
		});
			
	}
	
	/**
	 * 动画
	 */
	private void startLayoutAnim(){
		// Rebuilds the layout animation so that the list's children animate in their normal order.
		Animation animation=AnimationUtils.loadAnimation(BLNoticeActivity.this, R.anim.list_anim);
		LayoutAnimationController lac=new LayoutAnimationController(animation);
		lac.setOrder(LayoutAnimationController.ORDER_NORMAL);
		// The delay is a fraction of the animation duration, so each row starts half an animation
		// length after the previous one.
		lac.setDelay(0.5f);
		Notice_listView.setLayoutAnimation(lac);
	}
	
	//定位监听
	AMapLocationListener onLocation = new AMapLocationListener() {
		public void onStatusChanged(String arg0, int arg1, Bundle arg2) {
		}

		public void onProviderEnabled(String arg0) {
		}

		public void onProviderDisabled(String arg0) {
		}

		public void onLocationChanged(AMapLocation amapLocation) {
			// A null location is ignored; otherwise the names are trimmed as described below and
			// stored even if they are empty.
			if (amapLocation != null) {
				String mProvince = amapLocation.getProvince();
				String mCity = amapLocation.getCity();
				String mDist = amapLocation.getDistrict();
				// Suffixes are stripped only when the province is non-empty: a trailing 省 from the
				// province, 区 from the district and 市 from the city, e.g. 广州市 becomes 广州.
				if (!isTextEmpty(mProvince)) {
					if (mProvince.substring(mProvince.length() - 1,
							mProvince.length()).toString().equals("省")) {
						mProvince = mProvince.substring(0,
								mProvince.length() - 1);
					}
						if (!isTextEmpty(mDist) && mDist.substring(mDist.length() - 1, mDist.length())
								.toString().equals("区")) {
							mDist = mDist.substring(0, mDist.length() - 1);
						}
					if (!isTextEmpty(mCity) && mCity.substring(mCity.length() - 1, mCity.length())
							.toString().equals("市")) {
						mCity = mCity.substring(0, mCity.length() - 1);
					}
				}

				// The stored names are what onCreate and onRefresh check, and they become the city
				// and district parameters of both requests.
				getMyApplication().setCity2(mCity);
				getMyApplication().setDist(mDist);
				// Each location callback starts a full reload of the weather and the messages,
				// clearing both first.
				getWetherData(true);
				getMessageInfoData(true);
			}
		}

		@Override
		public void onLocationChanged(Location arg0) {
		}
	};
	
	//获取天气的callBack
	GetData.ResponseCallBack callBack_weather = new GetData.ResponseCallBack() {

		// Here index -1 means a successful post whose body is msage; any other index is treated as
		// a failure.
		@Override
		public void response(String msage,int what,int index) {
			if (-1 != index) {
				// Failures tagged 1 are retried by reposting with the header cleared, until
				// post_num reaches 2.
				if (what == 1 && post_num<2) {
					if (weatherThread != null) {
						weatherThread = null;
					}
					post_num += 1;
					getWetherData(true);
				} else {
					if (dialog.isShowing()) {
						dialog.dismiss();
					}
					// Once retries are used up, the message shown depends on connectivity, and
					// only offline does the cached weather get loaded.
					if (getMyApplication().isConnectnet(BLNoticeActivity.this)) {
						showToast("当前网络不稳定，请稍后再试");
					} else {
						showToast(R.string.neterror);
						//断网之后获取缓存的数据
						String cacheurl=ConfigCacheUtil.getUrlCache(BLNoticeActivity.this, "BLNeighborhoodHelp", ConfigCacheUtil.ConfigCacheModel.ALWAYS,"yiyiruxinweatherdata");
						// This fallback repeats the cached rendering in getNetInfo, using the same
						// key, model and day/night rule.
						if (cacheurl != null) {
							JsonMap<String, Object> data = JsonParseHelper.getJsonMap(cacheurl);

							BitmapFactory.Options options = new BitmapFactory.Options();
							options.inJustDecodeBounds = true;
							if (6 <= mHour && mHour <= 18) {
								// 白天
								File f = fileCache.getFile(JsonParseHelper.getJsonMap_JsonMap(
										data.getString("data"), "list").getString(
										"dayimg"));
								Bitmap bitmap = BitmapFactory
										.decodeFile(f.getAbsolutePath());
								weather_imageView.setImageBitmap(bitmap);
							} else {
								// 夜晚
								File f = fileCache.getFile(JsonParseHelper.getJsonMap_JsonMap(
										data.getString("data"), "list").getString(
										"nightimg"));
								Bitmap bitmap = BitmapFactory
										.decodeFile(f.getAbsolutePath());
								weather_imageView.setImageBitmap(bitmap);
							}
							location_City.setText(JsonParseHelper.getJsonMap_JsonMap(
									data.getString("data"), "list").getString("cityname"));
							weather_report.setText(JsonParseHelper.getJsonMap_JsonMap(
									data.getString("data"), "list").getString("weather"));
							air_temperature.setText(JsonParseHelper.getJsonMap_JsonMap(
									data.getString("data"), "list").getString("temperature"));
							wind.setText(JsonParseHelper.getJsonMap_JsonMap(
									data.getString("data"), "list").getString("wind"));
						}
					}
				}
			} else {
				// A successful body still has to pass isOk, the application's status check;
				// otherwise its "msg" text is shown as a toast.
				JsonMap<String, Object> data = JsonParseHelper.getJsonMap(msage);
				Log.i("data", "data=" + data);
				//状态码是否正确
				if(isOk(data)){
					// The icon is loaded through ImageLoader by its dayimg or nightimg value, and
					// the text fields come from data.list.
					if(what==1){
						if(weatherThread!=null){
							weatherThread = null;
						}
						if(isrefresh){
							isrefresh = false;
							xsl_view.stopRefresh();
						}else{
							if(dialog.isShowing()){
								dialog.dismiss();
							}
						}
						if (6 <= mHour && mHour <= 18) {
							// 白天
							imageloader.DisplayImage(JsonParseHelper.getJsonMap_JsonMap(
											data.getString("data"), "list").getString(
													"dayimg"), weather_imageView);
						} else {
							// 夜晚
							imageloader.DisplayImage(JsonParseHelper.getJsonMap_JsonMap(
											data.getString("data"), "list").getString(
													"nightimg"), weather_imageView);
						}
						location_City.setText(JsonParseHelper.getJsonMap_JsonMap(
								data.getString("data"), "list").getString("cityname"));
						weather_report.setText(JsonParseHelper.getJsonMap_JsonMap(
								data.getString("data"), "list").getString("weather"));
						air_temperature.setText(JsonParseHelper.getJsonMap_JsonMap(
								data.getString("data"), "list").getString("temperature"));
						wind.setText(JsonParseHelper.getJsonMap_JsonMap(
								data.getString("data"), "list").getString("wind"));
						// The raw response is saved under the key that the offline paths read, so
						// the last good weather is what appears offline.
						ConfigCacheUtil.setUrlCache(BLNoticeActivity.this, msage, "BLNeighborhoodHelp","yiyiruxinweatherdata");
					}
				} else {
					// A rejected status only dismisses the dialog; it does not stop a running
					// pull-to-refresh.
					if(dialog.isShowing()){
						dialog.dismiss();
					}
					showToast(data.getString("msg"));
				}
			}
		}
	};
	
	//------------获取消息数据callBack----------------------------------
	private GetServicesDataUtil.IGetServicesDataCallBack callBackData = new GetServicesDataUtil.IGetServicesDataCallBack() {

		@Override
		public void onLoaded(GetServicesDataQueue entity) {
			// entity.isOk() reports whether the request itself succeeded, while MyApplication's
			// isOk checks the status inside the returned JSON.
			if (entity.isOk()) {
				JsonMap<String, Object> data = JsonParseHelper.getJsonMap(entity
						.getInfo());
				Log.i("data", "data=" + data);
				// 状态码是否正确
				if (MyApplication.getInstance().isOk(data)) {
					// Only responses tagged 100 by getMessageInfoData are handled; other tags fall
					// through with nothing updated.
					if (100 == entity.what) {
						if(isrefresh){
							isrefresh = false;
							xsl_view.stopRefresh();
						}else if(dialog.isShowing()){
							dialog.dismiss();
						}
						listMessageInfoData = data.getJsonMap("data").getList_JsonMap("datalist");
						// The page is cached under the current page number, the key that
						// getMessageInfoData checks within the five-minute window.
						ConfigCacheUtil.setUrlCache(BLNoticeActivity.this, entity.getInfo(),"BLNotice"+Notice_listView.getCurrentPage(),"yiyiruxinmessagedata");
						showNotice();
					}
				} else {
					if(isrefresh){
						isrefresh = false;
						xsl_view.stopRefresh();
					}else if(dialog.isShowing()){
						dialog.dismiss();
					}
					// A rejected status closes the spinner or dialog and passes true to
					// stopLoadMore, unlike the false passed in showNotice.
					xsl_view.stopLoadMore(true);
				}
			} else {
				// Failed requests are retried up to twice; page 0 is reloaded with clearing, and
				// later pages are reloaded without clearing so they append.
				if (entity.what == 100 && post_num2 < 2) {
					post_num2 += 1;
					if (Notice_listView.getCurrentPage() == 0) {
						getMessageInfoData(true);
					} else {
						getMessageInfoData(false);
					}
				} else {
					showToast("加载失败，请下拉刷新！");
					if(isrefresh){
						isrefresh = false;
						xsl_view.stopRefresh();
					}else if(dialog.isShowing()){
						dialog.dismiss();
					}
					// After retries, a generic failure toast is followed by one of two network
					// messages depending on connectivity.
					if (MyApplication.getInstance().isConnectnet(BLNoticeActivity.this)) {
						Toast.makeText(BLNoticeActivity.this, "当前网络不稳定，请稍后再试",
								Toast.LENGTH_LONG).show();
					} else {
						Toast.makeText(BLNoticeActivity.this,
								R.string.neterror, Toast.LENGTH_LONG).show();
						//断网之后获取缓存的数据
						String cacheurl=ConfigCacheUtil.getUrlCache(BLNoticeActivity.this, "BLNotice"+Notice_listView.getCurrentPage(), ConfigCacheUtil.ConfigCacheModel.ALWAYS,"yiyiruxinmessagedata");
						// The same per-page cache is read with the ALWAYS model, so a page older
						// than five minutes can still be shown offline.
						if (cacheurl != null) {
							JsonMap<String, Object> data = JsonParseHelper.getJsonMap(cacheurl);
							listMessageInfoData = data.getJsonMap("data").getList_JsonMap("datalist");
							showNotice();
						}
					}

				}

			}
		}
	};
	
	/**
	 * Opens the posting screen; no result is expected back.
	 */
	public void fabuqiuzhu_imageView(View v){
		Intent intent = new Intent(BLNoticeActivity.this, BLPostMessageActivity.class);
		startActivity(intent);
	}
	

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_blnotice, menu);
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
			// The settings item is consumed with no action.
			return true;
		}

		return super.onOptionsItemSelected(item);
	}
	


	@Override
	public void onRefresh() {
		// The flag must be set before the loads start, because both request methods read it to
		// suppress the dialog.
		isrefresh = true;
		
		//用通之前的定位获取消息
		if(isTextEmpty(getMyApplication().getCity2()) || isTextEmpty(getMyApplication().getDist())){
			// A refresh with no stored location locates again instead of reloading, and the
			// location listener then starts both loads.
			getNetInfo();
		}else{
			getWetherData(true);
			getMessageInfoData(true);
		}
	}

	@Override
	public void onLoadMore() {
		// Loads the next page without clearing, so showNotice appends it to the existing list.
		getMessageInfoData(false);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The manager exists only if getNetInfo ran while the device was online.
		if (mAMapLocationManager != null) {
			mAMapLocationManager.destory();
		}
		// Clearing the cache on exit means the offline fallbacks can show only data saved since
		// this screen was last opened.
		clearCacheData();
	}

	/**
	 * 销毁时清空缓存数据
	 */
	public void clearCacheData() {
		String dirpath;
		String dirpath1;
		String dirpath2;
		// The paths go under external storage when Utils1 reports an SD card and under the app
		// cache directory otherwise; three paths are built.
		if (Utils1.hasSdcard()) {
			dirpath = Environment.getExternalStorageDirectory() + File.separator + "lorreria" 
					+ File.separator + "yiyiruxinweatherdata";
			dirpath1 = Environment.getExternalStorageDirectory() + File.separator + "lorreria" 
					+ File.separator + "yiyiruxinmessagedata";
			dirpath2 = Environment.getExternalStorageDirectory() + File.separator + "lorreria" 
					+ File.separator + "yiyiruxinmessagexdata";
		} else {
			dirpath = getCacheDir().getPath() + File.separator + "lorreria"
					+ File.separator + "yiyiruxinweatherdata";
			dirpath1 = getCacheDir().getPath() + File.separator + "lorreria"
					+ File.separator + "yiyiruxinmessagedata";
			dirpath2 = getCacheDir().getPath() + File.separator + "lorreria"
					+ File.separator + "yiyiruxinmessagexdata";
		}
		File file = new File(dirpath);
		File file1 = new File(dirpath1);
		File file2 = new File(dirpath2);

		// Only the weather and message folders from the first two paths are passed to clearCache.
		ConfigCacheUtil.clearCache(file);
		ConfigCacheUtil.clearCache(file1);
	}
}
