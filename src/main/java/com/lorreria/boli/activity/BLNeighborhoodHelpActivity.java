/*
 * Shows a neighbourhood home screen with three parts for the user's city and district: local
 * weather, a rotating strip of notices and a paged list of help requests. The city and district
 * come from the application object when already stored, or else from an AMap location fix. Three
 * loads then run: weather by a POST on its own thread, and notices and help pages through
 * getDataUtil queues. Each callback fills its views, retries up to twice on failure, and when
 * offline falls back to file-cached replies; the weather and notice callbacks write those caches.
 * The isrefresh flag and the dialog are shared by all three loads, and a Timer drives the notice
 * flipper until pause, refresh or destroy cancels it.
 */
package com.lorreria.boli.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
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
import android.widget.ViewFlipper;

import aym.util.getservicesdata.GetServicesDataQueue;
import aym.util.getservicesdata.GetServicesDataUtil;
import aym.util.json.JsonMap;
import aym.util.json.JsonParseHelper;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.lorreria.boli.R;
import com.lorreria.boli.adapter.NewestSeekHelpAdapter;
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
import java.util.Timer;
import java.util.TimerTask;

import net.tsz.afinal.annotation.view.ViewInject.ViewInject;

/**
 * Implements the scroll view's listener, so a pull down calls onRefresh and a pull up calls
 * onLoadMore.
 */
public class BLNeighborhoodHelpActivity extends ActActivity implements XScrollView.IXScrollViewListener {
	@ViewInject(id = R.id.NeighborhoodHelp_listView)
	private MyListView NeighborhoodHelp_listView;
	/**
	 * Used only by the weather callback to fetch the day or night icon into weather_imageView. The
	 * offline paths instead pass the same image URL to fileCache.getFile and decode that file.
	 */
	private ImageLoader imageloader;
	// 获取当地的天气图片的缓存
	private FileCache fileCache;
	@ViewInject(id = R.id.weather_imageView)
	private ImageView weather_imageView;
	@ViewInject(id = R.id.air_temperature)
	private TextView air_temperature;
	//风速
	@ViewInject(id = R.id.wind)
	private TextView wind;
	//天气情况
	@ViewInject(id = R.id.weather_report)
	private TextView weather_report;
	//城市名称
	@ViewInject(id = R.id.city)
	private TextView location_City;
	//公共短号
	@ViewInject(id = R.id.ll_common_phone,click = "ll_common_phone")
	private LinearLayout ll_common_phone;
	//通知公告
	@ViewInject(id = R.id.ll_notice,click = "ll_notice")
	private LinearLayout ll_notice;
	//生活常识
	@ViewInject(id = R.id.ll_health,click = "ll_health")
	private LinearLayout ll_health;
	//求助信息
	@ViewInject(id = R.id.ll_appeal,click = "ll_appeal")
	private LinearLayout ll_appeal;
	// 跑马灯
	@ViewInject(id = R.id.viper)
	private ViewFlipper viewFlipper;
	// 用户位置
	@ViewInject(id = R.id.poisiton)
	private TextView poisiton;
	// 发布求助信息
	@ViewInject(id = R.id.fabuqiuzhu_imageView, click = "fabuqiuzhu_imageView")
	private ImageView fabuqiuzhu_imageView;
	/**
	 * Retry counter for the weather request. callBack_weather resends while it is below 2, and
	 * nothing shown resets it, so there are at most two retries per activity instance.
	 */
	private int post_num = 0;// 加载次数
	/**
	 * Holds the thread running the weather POST; the callback sets it to null on success and
	 * before a retry.
	 */
	private Thread weatherThread;
	private List<JsonMap<String, Object>> listWeatherData = new ArrayList<JsonMap<String, Object>>();
	/**
	 * Retry counter for the notice request, checked in callBackData against the same limit of 2.
	 */
	private int post_num2 = 0;// 加载次数
	private Thread messageinfoweatherThread;//公告
	/**
	 * Current notice rows; moveTonext compares its size with flipIndex to know when the flipper
	 * has gone round once.
	 */
	private List<JsonMap<String, Object>> listMessageInfoData = new ArrayList<JsonMap<String, Object>>();
    /**
     * Retry counter for help-page requests, limited to 2 in callBackData2.
     */
    private int post_num3 = 0;// 加载次数
    /**
     * The help page just received, either from the server or from the page cache.
     */
    private List<JsonMap<String, Object>> listMessageInfoData2 = new ArrayList<JsonMap<String, Object>>();
    /**
     * All help rows shown in the list, read by both the adapter and the item click. Page 0
     * replaces it and later pages are appended.
     */
    private List<JsonMap<String, Object>> listAllMessageInfoData2 = new ArrayList<JsonMap<String, Object>>();
    /**
     * True while a pull-to-refresh runs. The load methods then skip the dialog, and the first
     * callback to finish clears the flag and calls stopRefresh. Later callbacks see false and only
     * dismiss the dialog if it is showing.
     */
    private boolean isrefresh = false;
    private  NewestSeekHelpAdapter adapter;
    /**
     * Ticker for the notice flipper. scroll replaces it, and pause, refresh and destroy cancel it.
     */
    private Timer timer;
    /**
     * Hour of day (0 to 23), read once in onCreate. It decides the day or night weather image for
     * as long as this activity lives.
     */
    private int mHour;
    @ViewInject(id = R.id.xsl_view)
    private XScrollView xsl_view;
    /**
     * Created lazily by getNetInfo and released in onDestroy.
     */
    private LocationManagerProxy mAMapLocationManager;
    /**
     * Only the AMapLocation overload of onLocationChanged acts; the other callbacks are empty.
     */
    AMapLocationListener onLocation = new AMapLocationListener() {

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
		public void onLocationChanged(AMapLocation amapLocation) {

			// A null fix is ignored, so no load starts for it.
			if (amapLocation != null) {
				String mProvince = amapLocation.getProvince();// 获取省
				String mCity = amapLocation.getCity();// 获取城市
				String mDist = amapLocation.getDistrict();
				// Each of province, district and city must be non-empty before its last character
				// is read; a place without a city or district keeps it empty.
				if (!isTextEmpty(mProvince)) {
					// Drops one trailing character when it equals the suffix compared here. The
					// district and city trims below run only inside this branch, so with an empty
					// province both are stored exactly as received.
					if (mProvince.substring(mProvince.length() - 1, mProvince.length()).toString().equals("省")) {
						mProvince = mProvince.substring(0, mProvince.length() - 1);
					}
						if (!isTextEmpty(mDist) && mDist.substring(mDist.length() - 1, mDist.length()).toString().equals("区")) {
							mDist = mDist.substring(0, mDist.length() - 1);

						}
					if (!isTextEmpty(mCity) && mCity.substring(mCity.length() - 1, mCity.length()).toString().equals("市")) {
						mCity = mCity.substring(0, mCity.length() - 1);
					}
				}
				// City and district are stored before the loads start, because all three requests
				// read them back from the application object.
				getMyApplication().setCity2(mCity);
                getMyApplication().setDist(mDist);

                getWetherData(true); //天气
                getMessageInfoData(true);//公告
                getMessageInfoData2(true);//求助
                // The suffixes trimmed above are added back only for this label.
                poisiton.setText("您的位置:"+getMyApplication().getCity2()+"市"+getMyApplication().getDist()+"区");
			}
		}

		@Override
		public void onLocationChanged(Location location) {
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_blneighborhood_help);
		initActivityTitle(R.string.title_activity_blneighborhood_help, false, 0);
		imageloader = new ImageLoader(this, true);
		fileCache = new FileCache(this);
		Calendar calendar = Calendar.getInstance();
		calendar.get(Calendar.YEAR);
		calendar.get(Calendar.MONTH);
		calendar.get(Calendar.DAY_OF_MONTH);
		mHour = calendar.get(Calendar.HOUR_OF_DAY);
		// Both pull directions are enabled, and the listener set next routes them to onRefresh and
		// onLoadMore.
		xsl_view.setPullRefreshEnable(true);
		xsl_view.setPullLoadEnable(true);
		xsl_view.setIXScrollViewListener(this);
		if (timer != null) {
			timer.cancel();
		}
		// If an earlier fix already stored both city and district, the three loads start at once.
		// Otherwise getNetInfo asks for a location, or shows cached data when offline.
		if (!isTextEmpty(getMyApplication().getCity2()) && !isTextEmpty(getMyApplication().getDist())) {
			getWetherData(true);
			getMessageInfoData(true);
			getMessageInfoData2(true);
			poisiton.setText("您的位置:" + getMyApplication().getCity2() + "市" + getMyApplication().getDist() + "区");
		} else {
			getNetInfo();
		}
	}

    /**
	 * 获取天气数据
	 */
	public void getWetherData(boolean chearAllData) {
		// During a pull-to-refresh the scroll view shows progress, so the dialog is shown only for
		// a normal load.
		if (!isrefresh && !this.dialog.isShowing()) {
			this.dialog.show();
		}

		// With chearAllData true the weather views are blanked first; the retries in
		// callBack_weather also pass true.
		if (chearAllData) {
			weather_imageView.setImageBitmap(null);//天气图片
			location_City.setText(null);//城市
			weather_report.setText(null);//天气
			air_temperature.setText(null);//气温
			wind.setText(null);//风向
		}
		// The POST runs on its own thread and reports to callBack_weather with what = 1, the only
		// case that callback handles.
		weatherThread = new Thread(new Runnable() {
			@Override
			public void run() {
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("cityname", getMyApplication().getCity2());
				GetData.doPost(BLNeighborhoodHelpActivity.this.callBack_weather, "http://api.weather-service.example/index.php/Home/Index/telematics/", map, 1);
				Log.e("map", "map:" + map);
			}
		});
		weatherThread.start();
	}

    /**
     * 获取邻里公告数据
     */
    public void getMessageInfoData(boolean chearAllData) {
        if (!isrefresh && !this.dialog.isShowing()) {
            this.dialog.show();
        }
        // Clearing empties the flipper; callBackData then replaces the list and rebuilds the rows
        // on success.
        if (chearAllData) {
            viewFlipper.removeAllViews();
            listMessageInfoData = null;
        }
        Map<String, String> params = new HashMap<String, String>();
        params.put("type", "1");
        params.put("cityname", getMyApplication().getCity2());
        params.put("areaname",getMyApplication().getDist());
        // Notices are always requested as page 0 with type 1. Help requests below use type 3 and a
        // page that varies.
        params.put("page", "0");
        // Notice and help requests both use what = 100; they are told apart by their separate
        // callbacks, not by this value.
        GetDataQueue queue = new GetDataQueue();
        queue.setActionName("messageinfo/?");
        queue.setParams(params);
        queue.setWhat(100);
        queue.setCallBack(callBackData);
        getDataUtil.getData(queue);
        Log.e("params", "params:" + params);
    }
    
    /**
     * 获取邻里求助信息啊数据
     */
    public void getMessageInfoData2(boolean chearAllData) {
        // The dialog is shown only for the first page; later pages rely on the scroll view's
        // load-more indicator.
        if (!isrefresh && NeighborhoodHelp_listView.getCurrentPage() == 0 && !this.dialog.isShowing()) {
            this.dialog.show();
        }
        // Clearing drops the adapter so that showNewestSeekHelp builds a new one. Load-more passes
        // false and keeps the adapter for appending.
        if (chearAllData) {
            NeighborhoodHelp_listView.setAdapter(null);
            adapter = null;
            listMessageInfoData2 = null;
        }
        // The cache key includes the current page, so each page is cached separately under the
        // five-minute model. For example, page 0 reads BLNeighborhoodHelp0.
        String cachedHelpPage = ConfigCacheUtil.getUrlCache(BLNeighborhoodHelpActivity.this, "BLNeighborhoodHelp"+NeighborhoodHelp_listView.getCurrentPage(),
                ConfigCacheUtil.ConfigCacheModel.CONFIG_CACHE_FIVEMIN_MEDIUM, "yiyiruxinmessagexdata");
        // A cache hit skips the network, ends the refresh or dismisses the dialog itself, and
        // shows the cached page.
        if (cachedHelpPage != null && !cachedHelpPage.equals("")) {
            if (isrefresh) {
                isrefresh = false;
                xsl_view.stopRefresh();
            } else if (dialog.isShowing()) {
                dialog.dismiss();
            }
            JsonMap<String, Object> data = JsonParseHelper.getJsonMap(cachedHelpPage);
            listMessageInfoData2 = data.getJsonMap("data").getList_JsonMap("datalist");
            showNewestSeekHelp();
         
        } else {
        Map<String, String> params = new HashMap<String, String>();
        params.put("type", "3");
        params.put("cityname", getMyApplication().getCity2());
        params.put("areaname",getMyApplication().getDist());
        // The page sent is one less than getNextPage returns; for example, 0 when getNextPage
        // returns 1.
        params.put("page", "" + (NeighborhoodHelp_listView.getNextPage() - 1));
        GetDataQueue queue = new GetDataQueue();
        queue.setActionName("messageinfo/?");
        queue.setParams(params);
        queue.setWhat(100);
        queue.setCallBack(callBackData2);
        getDataUtil.getData(queue);
        Log.e("params", "params:" + params);
    }
}

	@Override
	protected void onStart() {
        super.onStart();
    }
    
    /**
     * Online, it asks AMap for a location, and onLocation starts the loads. Offline, it ends any
     * refresh, restores cached data and arms the refresh button.
     */
    public void getNetInfo(){
        if (getMyApplication().isConnectnet(BLNeighborhoodHelpActivity.this)) {
            // The proxy is fetched once and reused; both branches request with the same arguments
            // and the same listener.
            if (mAMapLocationManager == null) {
                mAMapLocationManager = LocationManagerProxy.getInstance(BLNeighborhoodHelpActivity.this);
                mAMapLocationManager.requestLocationData("lbs", -1, 10, onLocation);
            } else {
                mAMapLocationManager.requestLocationData("lbs", -1, 10, onLocation);
            }
        } else {
            if (isrefresh) {
                isrefresh = false;
                xsl_view.stopRefresh();
            }
            showToast(R.string.neterror);

            // The offline fallback is nested. Cached notices are read only when cached weather
            // exists, and the cached help page only when cached notices exist.
            String cachedWeather = ConfigCacheUtil.getUrlCache(BLNeighborhoodHelpActivity.this, "BLNeighborhoodHelp",
                    ConfigCacheUtil.ConfigCacheModel.ALWAYS, "yiyiruxinweatherdata");
            if (cachedWeather != null) {
                JsonMap<String, Object> data = JsonParseHelper.getJsonMap(cachedWeather);
                BitmapFactory.Options options = new BitmapFactory.Options();  
                options.inJustDecodeBounds = true;  
             // Same day window as the weather callback: the dayimg or nightimg URL from the cached
             // reply is passed to fileCache.getFile, and that file is decoded directly.
             if (6 <= mHour && mHour <= 18) {
                    final File f = fileCache.getFile(JsonParseHelper.getJsonMap_JsonMap(data.getString("data"), "list").getString(
                            "dayimg"));
                    final Bitmap bitmap = BitmapFactory.decodeFile(f.getAbsolutePath());
                    weather_imageView.setImageBitmap(bitmap);
                } else {
                    final File f = fileCache.getFile(JsonParseHelper.getJsonMap_JsonMap(data.getString("data"), "list").getString(
                            "nightimg"));
                    final Bitmap bitmap = BitmapFactory.decodeFile(f.getAbsolutePath());
                    weather_imageView.setImageBitmap(bitmap);
            }
                location_City.setText(JsonParseHelper.getJsonMap_JsonMap(data.getString("data"), "list").getString(
                        "cityname"));// 城市
                weather_report.setText(JsonParseHelper.getJsonMap_JsonMap(data.getString("data"), "list").getString(
                        "weather"));
                air_temperature.setText(JsonParseHelper.getJsonMap_JsonMap(data.getString("data"), "list").getString(
                        "temperature"));
                wind.setText(JsonParseHelper.getJsonMap_JsonMap(data.getString("data"), "list").getString(
                        "wind"));

                String cachedNotices = ConfigCacheUtil.getUrlCache(BLNeighborhoodHelpActivity.this, "BLNeighborhoodHelp",
                        ConfigCacheUtil.ConfigCacheModel.ALWAYS, "yiyiruxinmessagedata");
                if (cachedNotices != null) {
                    JsonMap<String, Object> data2 = JsonParseHelper.getJsonMap(cachedNotices);
                    listMessageInfoData = data2.getJsonMap("data").getList_JsonMap("datalist");
                    viewFlipper.removeAllViews();
                    // Each notice gets a row with its own title on top and the next notice's title
                    // below it.
                    for (int i = 0; i < listMessageInfoData.size(); i++) {
                        final String title = listMessageInfoData.get(i).getString("title");
                        listMessageInfoData.get(i).getString("content");
                        View view = View.inflate(this, R.layout.item_view, null);
                        TextView tv_title = (TextView) view.findViewById(R.id.text);
                        TextView tv_content = (TextView) view.findViewById(R.id.content);
                        tv_title.setText(title);
                        // On the last row, i + 1 is past the end of the list. The exception is
                        // caught, and the lower line is left as inflated.
                        try{
                        tv_content.setText(listMessageInfoData.get(i+1).getString("title"));
                        }catch(Exception e){
                            e.printStackTrace();
                        }
                        tv_title.setOnClickListener(new View.OnClickListener() {


                            @Override
                            public void onClick(View v) {
                                Toast.makeText(BLNeighborhoodHelpActivity.this, title, Toast.LENGTH_SHORT).show();

                            }
                        });

                        viewFlipper.addView(view);
                    }
                    // The Handler is bound to the calling thread's looper, so scroll starts on
                    // that thread two seconds later.
                    Handler handler = new Handler() {
                    };
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            scroll();
                        }
                    }, 2000);
                    
                    // Uses the same per-page key that getMessageInfoData2 uses.
                    String cachedHelpPage = ConfigCacheUtil.getUrlCache(
                            BLNeighborhoodHelpActivity.this, "BLNeighborhoodHelp"+NeighborhoodHelp_listView.getCurrentPage(),
                            ConfigCacheUtil.ConfigCacheModel.CONFIG_CACHE_FIVEMIN_MEDIUM, "yiyiruxinmessagexdata");
                    if (cachedHelpPage != null) {
                        JsonMap<String, Object> data3 = JsonParseHelper.getJsonMap(cachedHelpPage);
                        listMessageInfoData2 = data3.getJsonMap("data").getList_JsonMap("datalist");
                        showNewestSeekHelp();
                    }
                }

            }
            // The button is armed on every offline pass, so tapping it reruns the whole location
            // and load sequence.
            btn_refresh.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    getNetInfo();
                }
            });
        }
    }
	
		// 点击加号进入发布求助信息的页面
		public void fabuqiuzhu_imageView(View v) {
			// This handler and the four below are named in the click attribute of their field's
			// ViewInject annotation; each just opens its screen.
			Intent intent = new Intent(this, BLPostMessageActivity.class);
			startActivity(intent);
		}
		// 点击公共短号页面
		public void ll_common_phone(View v){
		    Intent intent = new Intent(this, BLCommonPhoneActivity.class);
            startActivity(intent);
		}
		// 点击通知公告页面
		public void ll_notice(View v){
            Intent intent = new Intent(this, BLNoticeActivity.class);
            startActivity(intent);
        }
		// 点击生活常识页面
		public void ll_health(View v){
            Intent intent = new Intent(this, BLHealthActivity.class);
            startActivity(intent);
        }
		// 点击求助信息页面
		public void ll_appeal(View v){
            Intent intent = new Intent(this, BLSeekHelpActivity.class);
            startActivity(intent);
        }
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_blneighborhood_help, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle action bar item clicks here. The action bar will
		// automatically handle clicks on the Home/Up button, so long
		// as you specify a parent activity in AndroidManifest.xml.
		int id = item.getItemId();
		// The settings item is consumed and does nothing.
		if (id == R.id.action_settings) {
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * 获取天气数据回调函数
	 */
	GetData.ResponseCallBack callBack_weather = new GetData.ResponseCallBack() {

		// An index of -1 is handled as a received response. Any other index is treated as a failed
		// request and goes to the retry branch.
		@Override
		public void response(String msage, int what, int index) {

			if (-1 == index) {
				JsonMap<String, Object> data = JsonParseHelper.getJsonMap(msage);

				Log.i("data", "data=" + data);

				// isOk decides whether the reply counts as success; otherwise the server's msg
				// text is shown as a toast.
				if (isOk(data)) {
					switch (what) {
					case 1:// 获取邻里天气信息
						if (BLNeighborhoodHelpActivity.this.weatherThread != null) {
							BLNeighborhoodHelpActivity.this.weatherThread = null;
						}
						if(isrefresh){
                            isrefresh = false;
                            xsl_view.stopRefresh();
                        }else if (dialog.isShowing()) {
                            dialog.dismiss();
                        }
						// For example, with mHour 7 or 18 the dayimg URL is shown, and with mHour
						// 5 or 22 the nightimg URL.
						if (6 <= mHour && mHour <= 18) {
                            BLNeighborhoodHelpActivity.this.imageloader.DisplayImage(
                                    JsonParseHelper.getJsonMap_JsonMap(data.getString("data"), "list").getString("dayimg"), weather_imageView);
                        } else {
                            BLNeighborhoodHelpActivity.this.imageloader.DisplayImage(
                                    JsonParseHelper.getJsonMap_JsonMap(data.getString("data"), "list").getString("nightimg"), weather_imageView);
                        }
						//当期城市
						location_City.setText(JsonParseHelper.getJsonMap_JsonMap(data.getString("data"), "list").getString(
								"cityname"));
						//气候状态
						weather_report.setText(JsonParseHelper.getJsonMap_JsonMap(data.getString("data"), "list").getString(
								"weather"));
						//当前气温
						air_temperature.setText(JsonParseHelper.getJsonMap_JsonMap(data.getString("data"), "list").getString(
								"temperature"));
						//当前风向风力
						wind.setText(JsonParseHelper.getJsonMap_JsonMap(data.getString("data"), "list").getString("wind"));
						// The raw reply is cached under BLNeighborhoodHelp in the weather folder,
						// which getNetInfo and the offline branch below read back.
						ConfigCacheUtil.setUrlCache(BLNeighborhoodHelpActivity.this, msage, "BLNeighborhoodHelp",
								"yiyiruxinweatherdata");
						break;

					default:
						break;
					}
				} else {
					if (dialog.isShowing()) {
						dialog.dismiss();
					}
					showToast(data.getString("msg"));
				}

			} else {

				// Trace: the first failure makes post_num 1 and resends, the second makes it 2 and
				// resends, and the third reaches the else branch.
				if (what == 1 && post_num < 2) {
					if (BLNeighborhoodHelpActivity.this.weatherThread != null) {
						BLNeighborhoodHelpActivity.this.weatherThread = null;
					}
					BLNeighborhoodHelpActivity.this.post_num++;
					BLNeighborhoodHelpActivity.this.getWetherData(true);
				} else {
					if (dialog.isShowing()) {
						dialog.dismiss();
					}
					// While still online only a message is shown; when offline, the cached weather
					// is restored into the views.
					if (getMyApplication().isConnectnet(BLNeighborhoodHelpActivity.this)) {
						showToast("当前网络不稳定，请稍后再试");
					} else {
						showToast(R.string.neterror);
						String cachedWeather = ConfigCacheUtil.getUrlCache(BLNeighborhoodHelpActivity.this,
								"BLNeighborhoodHelp", ConfigCacheUtil.ConfigCacheModel.ALWAYS, "yiyiruxinweatherdata");
						if (cachedWeather != null) {
							JsonMap<String, Object> data = JsonParseHelper.getJsonMap(cachedWeather);
							BitmapFactory.Options options = new BitmapFactory.Options();  
					        options.inJustDecodeBounds = true;  
					        if (6 <= mHour && mHour <= 18) {
			                    final File f = fileCache.getFile(JsonParseHelper.getJsonMap_JsonMap(data.getString("data"), "list").getString(
			                            "dayimg"));
			                    final Bitmap bitmap = BitmapFactory.decodeFile(f.getAbsolutePath());
			                    weather_imageView.setImageBitmap(bitmap);
			                } else {
			                    final File f = fileCache.getFile(JsonParseHelper.getJsonMap_JsonMap(data.getString("data"), "list").getString(
			                            "nightimg"));
			                    final Bitmap bitmap = BitmapFactory.decodeFile(f.getAbsolutePath());
			                    weather_imageView.setImageBitmap(bitmap);
					        }
							//当期城市
							location_City.setText(JsonParseHelper.getJsonMap_JsonMap(data.getString("data"), "list")
									.getString("cityname"));
							//气候状态
							weather_report.setText(JsonParseHelper.getJsonMap_JsonMap(data.getString("data"), "list")
									.getString("weather"));
							//当前气温
							air_temperature.setText(JsonParseHelper.getJsonMap_JsonMap(data.getString("data"), "list")
									.getString("temperature"));
							//当前风向风力
							wind.setText(JsonParseHelper.getJsonMap_JsonMap(data.getString("data"), "list").getString(
									"wind"));
						}
					}
				}

			}
		}
	};

    /**
     * Handles the notice reply: it caches the raw JSON, rebuilds the flipper rows and starts the
     * ticker two seconds later.
     */
    private GetServicesDataUtil.IGetServicesDataCallBack callBackData = new GetServicesDataUtil.IGetServicesDataCallBack() {

        @Override
        public void onLoaded(GetServicesDataQueue entity) {

            if (entity.isOk()) {
                JsonMap<String, Object> data = JsonParseHelper.getJsonMap(entity.getInfo());

                Log.i("data", "data=" + data);

                if (MyApplication.getInstance().isOk(data)) {
                    switch (entity.what) {
                    case 100:
                        // 对公告的数据处理
                        if(isrefresh){
                            isrefresh = false;
                            xsl_view.stopRefresh();
                        }else if (dialog.isShowing()) {
                            dialog.dismiss();
                        }
                       
                        // The list is replaced before the rows are built, because moveTonext
                        // compares flipIndex with its size.
                        listMessageInfoData = data.getJsonMap("data").getList_JsonMap("datalist");
                       
                        ConfigCacheUtil.setUrlCache(BLNeighborhoodHelpActivity.this, entity.getInfo(),
                                "BLNeighborhoodHelp", "yiyiruxinmessagedata");
                    	// Old rows are removed so that a reload does not add a second copy.
                    	if (viewFlipper.getChildCount() > 0) {
    						viewFlipper.removeAllViews();
    					}
                        for (int i = 0; i < listMessageInfoData.size(); i++) {
                        	final String title = listMessageInfoData.get(i).getString("title");
                        	listMessageInfoData.get(i).getString("content");

                        	View view = View.inflate(BLNeighborhoodHelpActivity.this, R.layout.item_view, null);
    						TextView tv_title = (TextView) view.findViewById(R.id.text);
    						TextView tv_content = (TextView) view.findViewById(R.id.content);
    						
    						tv_title.setText(title);
    						try{
							tv_content.setText(listMessageInfoData.get(i+1).getString("title"));
    						}catch(Exception e){
    							e.printStackTrace();
    						}
							tv_title.setOnClickListener(new View.OnClickListener() {
					            

								@Override
								public void onClick(View v) {
									Toast.makeText(BLNeighborhoodHelpActivity.this, title, Toast.LENGTH_SHORT).show();

								}
							});
    						
    						viewFlipper.addView(view);
                        }
    		    			Handler handler = new Handler() {
    		    			};
    		    			handler.postDelayed(new Runnable() {
    		    				public void run() {
    		    					scroll();
    		    				}
    		    			}, 2000);
                    }
                  
                   
                } else {
                    if (dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    Toast.makeText(BLNeighborhoodHelpActivity.this, data.getString("msg"), Toast.LENGTH_LONG).show();
                }
            } else if (entity.what == 100 && post_num2 < 2) {
                post_num2++;
                getMessageInfoData(true);
            } else {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
               
                if (MyApplication.getInstance().isConnectnet(BLNeighborhoodHelpActivity.this)) {
                    Toast.makeText(BLNeighborhoodHelpActivity.this, "当前网络不稳定，请稍后再试", Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(BLNeighborhoodHelpActivity.this, R.string.neterror, Toast.LENGTH_LONG).show();

                    // Offline, the rows are rebuilt from the cached notice JSON in the same way as
                    // on success.
                    String cachedNotices = ConfigCacheUtil.getUrlCache(BLNeighborhoodHelpActivity.this, "BLNeighborhoodHelp",
                            ConfigCacheUtil.ConfigCacheModel.ALWAYS, "yiyiruxinmessagedata");
                    if (cachedNotices != null) {
                        JsonMap<String, Object> data2 = JsonParseHelper.getJsonMap(cachedNotices);
                        listMessageInfoData = data2.getJsonMap("data").getList_JsonMap("datalist");
                        for (int i = 0; i < listMessageInfoData.size(); i++) {
                            final String title = listMessageInfoData.get(i).getString("title");
                            listMessageInfoData.get(i).getString("content");
                            View view = View.inflate(BLNeighborhoodHelpActivity.this, R.layout.item_view, null);
                            TextView tv_title = (TextView) view.findViewById(R.id.text);
                            TextView tv_content = (TextView) view.findViewById(R.id.content);
                            
                            tv_title.setText(title);
                            try{
                            tv_content.setText(listMessageInfoData.get(i+1).getString("title"));
                            }catch(Exception e){
                                e.printStackTrace();
                            }
                            tv_title.setOnClickListener(new View.OnClickListener() {
                                

                                @Override
                                public void onClick(View v) {
                                    Toast.makeText(BLNeighborhoodHelpActivity.this, title, Toast.LENGTH_SHORT).show();

                                }
                            });
                            
                            viewFlipper.addView(view);
                        }
                        Handler handler = new Handler() {
                        };
                        handler.postDelayed(new Runnable() {
                            public void run() {
                                scroll();
                            }
                        }, 2000);
                    }

                }
            }
        }
    };

    
    /**
     * 用来获取服务器数据的回调函数
     */
    private GetServicesDataUtil.IGetServicesDataCallBack callBackData2 = new GetServicesDataUtil.IGetServicesDataCallBack() {

        // Handles the reply for the help page that getMessageInfoData2 asked for. On success the
        // rows go to showNewestSeekHelp, which starts a new list or appends.
        @Override
        public void onLoaded(GetServicesDataQueue entity) {

            if (entity.isOk()) {
                JsonMap<String, Object> data = JsonParseHelper.getJsonMap(entity.getInfo());

                Log.i("data", "data=" + data);

                if (MyApplication.getInstance().isOk(data)) {
                    switch (entity.what) {
                    case 100:
                        if(isrefresh){
                            isrefresh = false;
                            xsl_view.stopRefresh();
                        }else if (dialog.isShowing()) {
                            dialog.dismiss();
                        }

                        listMessageInfoData2 = data.getJsonMap("data").getList_JsonMap("datalist");
                        
                         showNewestSeekHelp();
                        break;
                    }

                } else {
                    if (dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    // A rejected reply stops load-more with true, where showNewestSeekHelp passes
                    // false after a page is shown.
                    xsl_view.stopLoadMore(true);
                }
            } else if (entity.what == 100 && post_num3 < 2) {
                post_num3++;
                // On retry, page 0 is reloaded with clearing, and later pages without it, so rows
                // already appended stay.
                if(NeighborhoodHelp_listView.getCurrentPage()==0){
                    getMessageInfoData2(true);
               }else{
                   getMessageInfoData2(false);
               }
            } else {
                showToast("加载失败，请下拉刷新！");
                if(isrefresh){
                    isrefresh = false;
                    xsl_view.stopRefresh();
                }else if (dialog.isShowing()) {
                    dialog.dismiss();
                }
                if (MyApplication.getInstance().isConnectnet(BLNeighborhoodHelpActivity.this)) {
                    Toast.makeText(BLNeighborhoodHelpActivity.this, "当前网络不稳定，请稍后再试", Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(BLNeighborhoodHelpActivity.this, R.string.neterror, Toast.LENGTH_LONG).show();

                    // Offline, the cached copy of the current page is shown if one exists.
                    String cachedHelpPage = ConfigCacheUtil.getUrlCache(BLNeighborhoodHelpActivity.this, "BLNeighborhoodHelp"+NeighborhoodHelp_listView.getCurrentPage(),
                            ConfigCacheUtil.ConfigCacheModel.CONFIG_CACHE_FIVEMIN_MEDIUM, "yiyiruxinmessagexdata");
                    if (cachedHelpPage != null) {
                        JsonMap<String, Object> data2 = JsonParseHelper.getJsonMap(cachedHelpPage);
                        listMessageInfoData2 = data2.getJsonMap("data").getList_JsonMap("datalist");
                        showNewestSeekHelp();
                    }
                }
            }
        }
    };


	/* 启动动画 */
	private void startLayoutAnim() {
		// Rows animate in one after another, each starting half an animation length after the
		// previous, since setDelay takes a fraction of the animation's duration.
		Animation anim = AnimationUtils.loadAnimation(this, R.anim.list_anim);
		LayoutAnimationController lac = new LayoutAnimationController(anim);
		lac.setOrder(LayoutAnimationController.ORDER_NORMAL);
		lac.setDelay(0.5f);// 设置动画间隔时间
		NeighborhoodHelp_listView.setLayoutAnimation(lac);
	}

    /**
     * Page 0 builds a new adapter over the received list; any other page is appended to
     * listAllMessageInfoData2 and the existing adapter is notified, so load-more needs a page 0
     * load first.
     */
    private void showNewestSeekHelp() {
		NeighborhoodHelp_listView.setFocusable(false); 
		NeighborhoodHelp_listView.setFocusableInTouchMode(false);
		NeighborhoodHelp_listView.requestDisallowInterceptTouchEvent(false); 
		NeighborhoodHelp_listView.setSelector(R.drawable.menu_selector);
		NeighborhoodHelp_listView.closeAutoCorrectCurrentPage();
		xsl_view.stopLoadMore(false);
        if(NeighborhoodHelp_listView.getCurrentPage() == 0){
    		// The field now refers to the same list object as the received page, which is also the
    		// adapter's data, so later appends show through notifyDataSetChanged.
    		listAllMessageInfoData2 = listMessageInfoData2;
            // The keys username, title, content and createtime fill the view ids given in the same
            // order.
            adapter = new NewestSeekHelpAdapter(this, listAllMessageInfoData2, R.layout.item_newestseekhelp_view, new String[] { "username", "title","content","createtime"},
                    new int[] { R.id.user_name, R.id.title,R.id.content,R.id.createtime },0);
            NeighborhoodHelp_listView.setAdapter(adapter);
            startLayoutAnim();
            xsl_view.stopLoadMore(false);
             
        }else{
        	listAllMessageInfoData2.addAll(listMessageInfoData2);
			adapter.notifyDataSetChanged();
        }
        NeighborhoodHelp_listView.correctCurrentPage();
        startLayoutAnim();
        // The position indexes listAllMessageInfoData2 directly, so that list must match the
        // adapter's rows. msg6 joins city, area and address into one string.
        NeighborhoodHelp_listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				
				Intent intent = new Intent(BLNeighborhoodHelpActivity.this, BLSeekHelpDetailActivity.class);
				intent.putExtra("msg1", listAllMessageInfoData2.get(position).getString("title"));
				intent.putExtra("msg2", listAllMessageInfoData2.get(position).getString("content"));
				intent.putExtra("msg3", listAllMessageInfoData2.get(position).getString("tel"));
				intent.putExtra("msg4", listAllMessageInfoData2.get(position).getString("shownum"));
				intent.putExtra("msg5", listAllMessageInfoData2.get(position).getString("username"));
				intent.putExtra("msg6", listAllMessageInfoData2.get(position).getString("cityname")+
						listAllMessageInfoData2.get(position).getString("areaname")+listAllMessageInfoData2.get(position).getString("address"));
				intent.putExtra("msg7", listAllMessageInfoData2.get(position).getString("img1"));
				intent.putExtra("msg8", listAllMessageInfoData2.get(position).getString("img2"));
				intent.putExtra("msg9", listAllMessageInfoData2.get(position).getString("img3"));
				intent.putExtra("msg10", listAllMessageInfoData2.get(position).getString("img4"));
				startActivity(intent);
				}
			});
    }
    
	/**
	 * The task runs first at once and then every 3 seconds on the timer's thread, so each step is
	 * handed to the UI thread. A timer already running is cancelled first, so one ticker runs.
	 */
	private void scroll() {
		if (timer != null) {
			timer.cancel();
		}
		timer = new Timer();
		// Trace: posted 2 seconds after the rows are built, the first flip runs at once, then
		// another flip runs every 3 seconds.
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						moveTonext();
					}
				});
			}
		}, 0, 3000);
	}

	/**
	 * Counts flips since the last wrap; it is reset to 0 on wrap, pause and refresh.
	 */
	int flipIndex = 0;

	/**
	 * Example with 3 notices: flips 1 and 2 use the bottom-to-top animations, and flip 3 makes
	 * flipIndex equal 3, uses the top-to-bottom pair and resets it to 0.
	 */
	private void moveTonext() {
		flipIndex++;
		if (flipIndex == listMessageInfoData.size()) {
			viewFlipper.clearAnimation();
			viewFlipper.setInAnimation(this, R.anim.in_topbottom);
			viewFlipper.setOutAnimation(this, R.anim.out_topbottom);
			viewFlipper.showNext();
			flipIndex = 0;
		} else {
			viewFlipper.setInAnimation(this, R.anim.in_bottomtop);
			viewFlipper.setOutAnimation(this, R.anim.out_bottomtop);
			viewFlipper.showNext();
		}
	}
    
	@Override
	protected void onPause() {
		super.onPause();
		// Stopping the ticker keeps the timer thread from posting flips while the screen is
		// hidden; onResume starts a new one.
		if (timer != null) {
			timer.cancel();
		}
		flipIndex = 0;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The ticker is restarted only once notice rows have been added.
		if (viewFlipper.getChildCount() > 0) {
			scroll();
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	
		 // The AMap proxy is released and the ticker stopped before the cache folders are handed
		 // to clearCacheData.
		 if (mAMapLocationManager != null) {
             mAMapLocationManager.destory();
         }
		if (timer != null) {
			timer.cancel();
		}
		clearCacheData();
        
	}
	@Override
	public void onRefresh() {
	    if (timer != null) {
            timer.cancel();
        }
        // The ticker is stopped and its index reset, because the notice reload rebuilds the
        // flipper and starts a new ticker.
        flipIndex = 0;
        isrefresh = true;
        // Online, the caches are cleared before reloading. Otherwise getMessageInfoData2 would serve
        // the help page from its five-minute cache instead of asking the server. Offline they stay
        // for getNetInfo's fallback.
        if (getMyApplication().isConnectnet(this)) {
            clearCacheData();
        }
        getNetInfo();
	}

    @Override
    public void onLoadMore() {
        // Passes false so the adapter and earlier rows stay and the next page is appended.
        getMessageInfoData2(false); 
    }

    /**
     * Builds the three folder paths under a lorreria directory: on external storage when
     * Utils1.hasSdcard is true, otherwise under the app's cache dir. The folder names match the
     * last argument of the cache calls above.
     */
    public void clearCacheData() {
    	String path;
        String path1;
        String path2;
        if (Utils1.hasSdcard()) {
            path = Environment.getExternalStorageDirectory() + File.separator + "lorreria" + File.separator
            		+ "yiyiruxinweatherdata";
            path1 = Environment.getExternalStorageDirectory() + File.separator + "lorreria" + File.separator
                    + "yiyiruxinmessagedata";
            path2 = Environment.getExternalStorageDirectory() + File.separator + "lorreria" + File.separator
                    + "yiyiruxinmessagexdata";
           
         } else {
            path = getCacheDir().getPath() + File.separator + "lorreria" + File.separator
            		+ "yiyiruxinweatherdata";
            path1 = this.getCacheDir().getPath() + File.separator + "lorreria" + File.separator
                    + "yiyiruxinmessagedata";
            path2 = this.getCacheDir().getPath() + File.separator + "lorreria" + File.separator
                    + "yiyiruxinmessagexdata";
        }
        File file = new File(path);
        File file1 = new File(path1);
        File file2 = new File(path2);
        ConfigCacheUtil.clearCache(file);
        ConfigCacheUtil.clearCache(file1);
        ConfigCacheUtil.clearCache(file2);
    }
   
}
