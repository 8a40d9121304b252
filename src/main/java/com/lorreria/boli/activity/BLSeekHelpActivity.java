/*
 * Shows a city's weather and a paged list of help-request posts, and opens a detail screen when a
 * post is tapped. Startup, pull-to-refresh and the offline retry button all lead to the same pair
 * of requests: a weather post on a plain thread, answered through callBack_weather, and a list
 * request through the services queue, answered through callBackData2. When the application has no
 * stored city and district yet, a location fix fills them in first. Both replies are saved to file
 * caches keyed by tag and, for the list, by page number, so later loads and offline starts can
 * fill the screen from disk. The isrefresh flag decides whether a finished load stops the
 * pull-to-refresh header or closes the progress dialog, and the list view's current page decides
 * whether rows replace or extend the shown list.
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

import net.tsz.afinal.annotation.view.ViewInject.ViewInject;

/**
 * Receives pull-to-refresh and load-more events from the scroll view through the XScrollView
 * listener, which onCreate registers.
 */
public class BLSeekHelpActivity extends ActActivity implements XScrollView.IXScrollViewListener {
    //天气
    @ViewInject(id = R.id.weather_imageView)
    private ImageView weather_imageView;

    @ViewInject(id = R.id.city)
    private TextView location_City;

    //天气
    @ViewInject(id = R.id.weather_report)
    private TextView weather_report;

    //温度
    @ViewInject(id = R.id.air_temperature)
    private TextView air_temperature;

    //风速
    @ViewInject(id = R.id.wind)
    private TextView wind;

    //提示布局
    @ViewInject(id = R.id.ll_noticex)
    private LinearLayout ll_noticex;

    //提示View
    @ViewInject(id = R.id.View1)
    private View View1;

    //提示View
    @ViewInject(id = R.id.View2)
    private View View2;

    //提示布局
    @ViewInject(id = R.id.ll_nodata)
    private LinearLayout ll_nodata;

    //发布求助
    @ViewInject(id = R.id.fabuqiuzhu_imageView,click = "fabuqiuzhu_imageView")
    private ImageView fabuqiuzhu_imageView;

    //位置
    @ViewInject(id = R.id.poisiton)
    private TextView poisiton;

    //分类
    @ViewInject(id = R.id.ll_fenlei)
    private LinearLayout ll_fenlei;

    /**
     * Scroll view that holds the list and gives the pull-to-refresh and load-more gestures; its
     * stopRefresh and stopLoadMore calls end the matching indicator.
     */
    @ViewInject(id = R.id.xsl_view)
    private XScrollView xsl_view;

    /**
     * The list's current and next page numbers drive paging, the per-page cache keys and the page
     * request parameter.
     */
    @ViewInject(id = R.id.NeighborhoodHelp_listView)
    private MyListView NeighborhoodHelp_listView;

    /**
     * Count of weather retries after failed posts; once it reaches 2, failures are reported
     * instead of retried. Nothing shown here resets it, so the limit covers the activity's whole
     * life.
     */
    private int post_num = 0;

    private List<JsonMap<String, Object>> listWeatherData = new ArrayList<JsonMap<String, Object>>();

    private List<JsonMap<String, Object>> listMessageInfoData = new ArrayList<JsonMap<String, Object>>();

    /**
     * Count of list retries after failed requests, used like post_num with the same limit of 2 and
     * likewise never reset here.
     */
    private int post_num2 = 0;

    /**
     * Rows of the most recently loaded list page; replaced on each load and set to null when a
     * full reload starts.
     */
    private List<JsonMap<String, Object>> listMessageInfoData2 = new ArrayList<JsonMap<String, Object>>();

    /**
     * Built anew whenever page 0 is shown, and dropped at the start of a full reload.
     */
    private NewestSeekHelpAdapter adapter;

    //数据
    private List<JsonMap<String, Object>> listAllMessageInfoData2 = new ArrayList<JsonMap<String, Object>>();

    /**
     * True while a pull-to-refresh is running; load completions then stop the refresh header
     * instead of closing the dialog, and reset the flag.
     */
    private boolean isrefresh = false;

    /**
     * Thread of the latest weather post; it is cleared when a reply or a retry arrives.
     */
    private Thread weatherThread;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_blseek_help);
        getMyApplication().addData_activity(this);

        // An msg1 extra switches the screen to a per-user mode: it becomes the title here and, in
        // getMessageInfoData2, makes the list request ask for the saved user's posts instead of
        // area posts.
        if (!isTextEmpty(getIntent().getStringExtra("msg1"))) {
            initActivityTitle(getIntent().getStringExtra("msg1"), true, 0);
        } else {
            initActivityTitle(R.string.title_activity_blseek_help, true, 0);
        }

        // The category bar, the notice bar and its first divider are hidden on this screen.
        ll_fenlei.setVisibility(View.GONE);
        ll_noticex.setVisibility(View.GONE);
        View1.setVisibility(View.GONE);

        imageloader = new ImageLoader(BLSeekHelpActivity.this, true);
        fileCache = new FileCache(BLSeekHelpActivity.this);

        // Only the hour is used. mHour picks the day or night weather icon, with 6 through 18
        // inclusive counting as day, so 18:40 gives hour 18 and the day icon, while 19:05 gives
        // the night icon. It is read once here, so the choice does not change while the activity
        // stays open.
        Calendar calender = Calendar.getInstance();//获取日历实例
        //调用get方法可以获取时间的值，参数可以是常量Calendar.HOUR_OF_DAY等
        int mYear = calender.get(Calendar.YEAR);
        int mMonth = calender.get(Calendar.MONTH);
        int mDay = calender.get(Calendar.DATE);
        mHour = calender.get(Calendar.HOUR_OF_DAY);

        // 设置滚动view
        xsl_view.setPullRefreshEnable(true);
        xsl_view.setPullLoadEnable(true);
        xsl_view.setIXScrollViewListener(this);

        // With a city and district already stored in the application, the location step is
        // skipped. Otherwise getNetInfo requests a fix, and the location listener starts both
        // loads when the fix arrives.
        if (!isTextEmpty(getMyApplication().getCity2()) && !isTextEmpty(getMyApplication().getDist())) {
            getWetherData(true);
            getMessageInfoData2(true);
            poisiton.setText("您的位置:" + getMyApplication().getCity2() + "市" + getMyApplication().getDist() + "区");
        }
        else
        {
            getNetInfo();
        }
    }


    /**
     * Created on the first online getNetInfo call and reused on later calls; onDestroy releases
     * it.
     */
    private LocationManagerProxy mAMapLocationManager;

    //定位
    AMapLocationListener onLocation = new AMapLocationListener() {
        @Override
        public void onLocationChanged(Location location) {

        }

        // Cuts one trailing province, district or city character, so a province ending in 省 loses
        // that last character. It then stores the city and district in the application and starts
        // the same loads as onCreate. The position line adds 市 and 区 back, which is why the stored
        // values are kept without them.
        @Override
        public void onLocationChanged(AMapLocation amapLocation) {
            // The strip below only runs when the province is non-empty. In that case the district
            // and city are also cut, each only when it has text.
            if (amapLocation != null) {
                String mProvince = amapLocation.getProvince();
                String mCity = amapLocation.getCity();
                String mDist = amapLocation.getDistrict();
                if (!isTextEmpty(mProvince)) {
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

                // Stored even when null or untrimmed, so later onCreate and onRefresh calls take
                // the direct path only when both values are non-empty.
                getMyApplication().setCity2(mCity);
                getMyApplication().setDist(mDist);
                getWetherData(true);
                getMessageInfoData2(true);
                poisiton.setText("您的位置:" + getMyApplication().getCity2() + "市" + getMyApplication().getDist() + "区");
            }
        }

        @Override
        public void onProviderDisabled(String provider) {

        }

        @Override
        public void onProviderEnabled(String provider) {

        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {

        }
    };

    /**
     * Online, it asks for location data and shows the content layout, with results arriving in
     * onLocation. Offline, it ends any pull-to-refresh, shows cached weather and the cached list
     * page, swaps to the no-network layout and makes that layout's refresh button call this method
     * again.
     */
    public void getNetInfo() {
        if (getMyApplication().isConnectnet(BLSeekHelpActivity.this)) {
            if (mAMapLocationManager == null) {
                mAMapLocationManager = LocationManagerProxy.getInstance(this);    //获取LocationManagerProxy实例
                // The same request is made on both branches; only the creation of the proxy
                // differs.
                mAMapLocationManager.requestLocationData("lbs", -1, 10f, onLocation);
            } else {
                mAMapLocationManager.requestLocationData("lbs", -1, 10f, onLocation);
            }

            ll_no_net.setVisibility(View.GONE);
            ll_has_net.setVisibility(View.VISIBLE);

        }
        else
        {
            if (isrefresh) {
                isrefresh = false;
                xsl_view.stopRefresh();
            }  showToast(R.string.neterror);
            // The weather cache is read with the ALWAYS model, unlike the five-minute model used
            // for list pages.
            String str = ConfigCacheUtil.getUrlCache(BLSeekHelpActivity.this,
                    "BLNeighborhoodHelp",
                    ConfigCacheUtil.ConfigCacheModel.ALWAYS,
                    "yiyiruxinweatherdata");
            if (str != null) {
                JsonMap<String, Object> data = JsonParseHelper.getJsonMap(str);
                BitmapFactory.Options opts = new BitmapFactory.Options();
                opts.inJustDecodeBounds = true;
                // Without a network, the icon is read from the image loader's file cache, using
                // the icon URL string from the cached reply as the key.
                if (6 <= mHour && mHour <= 18) {
                    File f = fileCache.getFile(JsonParseHelper.getJsonMap_JsonMap(data.getString("data"), "list").getString("dayimg"));
                    //位图
                    Bitmap bmp = BitmapFactory.decodeFile(f.getAbsolutePath());
                    weather_imageView.setImageBitmap(bmp);

                } else {
                    File f = fileCache.getFile(JsonParseHelper.getJsonMap_JsonMap(data.getString("data"), "list").getString("nightimg"));
                    //位图
                    Bitmap bmp = BitmapFactory.decodeFile(f.getAbsolutePath());
                    weather_imageView.setImageBitmap(bmp);
                }

                location_City.setText(JsonParseHelper.getJsonMap_JsonMap(data.getString("data"), "list").getString("cityname"));
                weather_report.setText(JsonParseHelper.getJsonMap_JsonMap(data.getString("data"), "list").getString("weather"));
                air_temperature.setText(JsonParseHelper.getJsonMap_JsonMap(data.getString("data"), "list").getString("temperature"));
                wind.setText(JsonParseHelper.getJsonMap_JsonMap(data.getString("data"), "list").getString("wind"));

                // The list page is looked up by the current page number, so a first load reads the
                // BLNeighborhoodHelp0 entry.
                String str2 = ConfigCacheUtil.getUrlCache(BLSeekHelpActivity.this,
                        "BLNeighborhoodHelp" + NeighborhoodHelp_listView.getCurrentPage(),
                        ConfigCacheUtil.ConfigCacheModel.CONFIG_CACHE_FIVEMIN_MEDIUM,
                        "yiyiruxinmessagexdata");
                if (str2!=null) {
                    JsonMap<String,Object> data2 = JsonParseHelper.getJsonMap(str2);
                    listMessageInfoData2 = data2.getJsonMap("data").getList_JsonMap("datalist");
                    showNewestSeekHelp();
                }
            }

            ll_has_net.setVisibility(View.GONE);
            ll_no_net.setVisibility(View.VISIBLE);
            // The listener is set again on every offline call; each call replaces the previous
            // one.
            btn_refresh.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getNetInfo();
                }
            });
        }
    }

    //全局变量
    private int mHour;
    private ImageLoader imageloader;
   private FileCache fileCache;

    /**
     * Shows the progress dialog unless a pull-to-refresh already shows progress, blanks the
     * weather views when asked, then posts the stored city name on a new thread. The reply, tagged
     * with what 1, arrives in callBack_weather, and retries call this method again with true.
     */
    public void getWetherData(boolean chearAllData) {
        if (!isrefresh && !dialog.isShowing()) {
            dialog.show();
        }
        if (chearAllData) {
            weather_imageView.setImageBitmap(null);
            location_City.setText(null);
            weather_report.setText(null);
            air_temperature.setText(null);
            wind.setText(null);
        }

        weatherThread=new Thread(new Runnable() {
            @Override
            public void run() {
                final Map<String, String> map = new HashMap<String, String>();
                map.put("cityname", getMyApplication().getCity2());
                GetData.doPost(callBack_weather, "http://api.service.example/index.php/Home/Index/telematics/", map, 1);
                Log.e("map", "map:" + map);
            }
        });
        weatherThread.start();
    }

    /**
     * An index of -1 marks a received reply; any other index is handled as a failed post. Failures
     * with what 1 are retried while post_num is below 2, so a city gets at most three attempts:
     * post_num goes from 0 to 1 to 2, and the third failure falls to the error branch. That branch
     * closes the dialog and, only when offline, fills the views from the cached weather.
     */
    GetData.ResponseCallBack callBack_weather = new GetData.ResponseCallBack() {
        @Override
        public void response(String msage, int what, int index) {
            if (-1 != index) {
                if (what == 1 && post_num < 2) {
                    if (weatherThread != null) {
                        weatherThread = null;
                    }
                    post_num++;

                    getWetherData(true);


                } else {
                    if (dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    // Online, only a message is shown for the failed post; offline, the last saved
                    // weather is displayed instead.
                    if (getMyApplication().isConnectnet(BLSeekHelpActivity.this)) {
                        showToast("当前网络不稳定，请稍后再试");
                    } else {
                        showToast(R.string.neterror);
                        String str = ConfigCacheUtil.getUrlCache(BLSeekHelpActivity.this,
                                "BLNeighborhoodHelp",
                                ConfigCacheUtil.ConfigCacheModel.ALWAYS,
                                "yiyiruxinweatherdata");
                        if (str != null) {
                            JsonMap<String, Object> data = JsonParseHelper.getJsonMap(str);
                            BitmapFactory.Options opts = new BitmapFactory.Options();
                            opts.inJustDecodeBounds = true;
                            if (6 <= mHour && mHour <= 18) {
                                File f = fileCache.getFile(JsonParseHelper.getJsonMap_JsonMap(data.getString("data"), "list").getString("dayimg"));
                                //位图
                                Bitmap bmp = BitmapFactory.decodeFile(f.getAbsolutePath());
                                weather_imageView.setImageBitmap(bmp);

                            } else {
                                File f = fileCache.getFile(JsonParseHelper.getJsonMap_JsonMap(data.getString("data"), "list").getString("nightimg"));
                                //位图
                                Bitmap bmp = BitmapFactory.decodeFile(f.getAbsolutePath());
                                weather_imageView.setImageBitmap(bmp);
                            }

                            location_City.setText(JsonParseHelper.getJsonMap_JsonMap(data.getString("data"), "list").getString("cityname"));
                            weather_report.setText(JsonParseHelper.getJsonMap_JsonMap(data.getString("data"), "list").getString("weather"));
                            air_temperature.setText(JsonParseHelper.getJsonMap_JsonMap(data.getString("data"), "list").getString("temperature"));
                            wind.setText(JsonParseHelper.getJsonMap_JsonMap(data.getString("data"), "list").getString("wind"));
                        }
                    }
                }
            } else {
                JsonMap<String, Object> data = JsonParseHelper.getJsonMap(msage);
                Log.i("data", "data=" + data);
                // A reply that isOk rejects closes the dialog and shows the reply's msg text; the
                // views keep whatever they held before.
                if (isOk(data)) {
                    if (what == 1) {
                        if (weatherThread != null) {
                            weatherThread = null;
                        }
                        if (isrefresh) {
                            isrefresh = false;
                            xsl_view.stopRefresh();
                        } else {
                            if (dialog.isShowing()) {
                                dialog.dismiss();
                            }
                        }

                        // DisplayImage loads the icon by its URL, the same string the offline
                        // branches use as the file cache key.
                        if (6 <= mHour && mHour <= 18) {
                            imageloader.DisplayImage(JsonParseHelper.getJsonMap_JsonMap(data.getString("data"), "list").getString("dayimg"), weather_imageView);
                        } else {
                            imageloader.DisplayImage(JsonParseHelper.getJsonMap_JsonMap(data.getString("data"), "list").getString("nightimg"), weather_imageView);
                        }

                        location_City.setText(JsonParseHelper.getJsonMap_JsonMap(data.getString("data"), "list").getString("cityname"));
                        weather_report.setText(JsonParseHelper.getJsonMap_JsonMap(data.getString("data"), "list").getString("weather"));
                        air_temperature.setText(JsonParseHelper.getJsonMap_JsonMap(data.getString("data"), "list").getString("temperature"));
                        wind.setText(JsonParseHelper.getJsonMap_JsonMap(data.getString("data"), "list").getString("wind"));

                        // The raw reply is saved only after it has been displayed, so the cache
                        // holds the last good weather.
                        ConfigCacheUtil.setUrlCache(BLSeekHelpActivity.this,
                                msage,
                                "BLNeighborhoodHelp",
                                "yiyiruxinweatherdata");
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

    /**
     * Loads the list page the list view currently points at, first from the per-page cache and
     * otherwise from the server with what 100, answered in callBackData2. A true argument drops
     * the adapter and the latest rows for a full reload; onLoadMore passes false, so shown rows
     * stay.
     */
    public void getMessageInfoData2(boolean chearAllData) {


        // The dialog appears only for the first page outside a pull-to-refresh; later pages show
        // no dialog.
        if (!isrefresh&&NeighborhoodHelp_listView.getCurrentPage()==0&&!dialog.isShowing()) {
            dialog.show();
        }
        if (chearAllData) {
            NeighborhoodHelp_listView.setAdapter(null);
            adapter = null;
            listMessageInfoData2 = null;
        }

        // A cache entry accepted under the five-minute model, keyed by page number, answers the
        // request without a network call. A refresh deletes these folders first, so it always
        // misses here.
        String str = ConfigCacheUtil.getUrlCache(BLSeekHelpActivity.this,
                "BLNeighborhoodHelp" + NeighborhoodHelp_listView.getCurrentPage(),
                ConfigCacheUtil.ConfigCacheModel.CONFIG_CACHE_FIVEMIN_MEDIUM,
                "yiyiruxinmessagexdata");
        // An empty string counts as a miss, the same as null.
        if (str != null&&!str.equals("")) {
            if (isrefresh) {
                isrefresh = false;
                xsl_view.stopRefresh();
            }else {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
            JsonMap<String, Object> data = JsonParseHelper.getJsonMap(str);
            listMessageInfoData2 = data.getJsonMap("data").getList_JsonMap("datalist");
            showNewestSeekHelp();
        } else {
            final Map<String, String> params = new HashMap<String, String>();
            // Per-user mode asks by the saved userid; area mode sends type 3 with the stored city
            // and district. Both send page as getNextPage() minus one, so a next page of 1
            // requests page 0.
            if (!isTextEmpty(getIntent().getStringExtra("msg1"))) {
                params.put("userid", sp.getString("userid", ""));
                params.put("page", "" + (NeighborhoodHelp_listView.getNextPage() - 1));
            }
            else {

                params.put("type","3");  //3是请寻求帮助
                params.put("cityname", getMyApplication().getCity2());
                params.put("areaname", getMyApplication().getDist());
                params.put("page", "" + (NeighborhoodHelp_listView.getNextPage() - 1));
            }

            GetDataQueue queue = new GetDataQueue();
            // The action name follows the same msg1 switch as the parameters above, so the params
            // and the endpoint always match.
            if (!isTextEmpty(getIntent().getStringExtra("msg1"))) {
                queue.setActionName("getmymessageinfo/?");
            }
            else {
                queue.setActionName("messageinfo/?");
            }

            queue.setParams(params);
            queue.setWhat(100);
            queue.setCallBack(callBackData2);
            getDataUtil.getData(queue);
            Log.e("params", "params:" + params);
        }
    }

    /**
     * A transport success with an OK status stores the rows, caches the raw reply under the
     * current page key and shows them. An OK transport with a rejected status stops load-more and,
     * on the first page, replaces the scroll view with the no-data layout. Transport failures are
     * retried up to twice through post_num2, then reported, with an offline fallback to the cached
     * page.
     */
    private GetServicesDataUtil.IGetServicesDataCallBack callBackData2 = new GetServicesDataUtil.IGetServicesDataCallBack() {
        @Override
        public void onLoaded(GetServicesDataQueue entity) {
            if (entity.isOk()) {
                JsonMap<String, Object> data = JsonParseHelper.getJsonMap(entity.getInfo());
                Log.i("data", "data=" + data);
                if (MyApplication.getInstance().isOk(data)) {
                    if (100 == entity.what) {
                        if (isrefresh) {
                            isrefresh = false;
                            xsl_view.stopRefresh();
                        } else {
                            if (dialog.isShowing()) {
                                dialog.dismiss();
                            }
                        }
                        listMessageInfoData2 = data.getJsonMap("data").getList_JsonMap("datalist");

                        ConfigCacheUtil.setUrlCache(BLSeekHelpActivity.this,
                                entity.getInfo(),
                                "BLNeighborhoodHelp" + NeighborhoodHelp_listView.getCurrentPage(),
                                "yiyiruxinmessagexdata");
                        showNewestSeekHelp();
                    }
                } else {
                    if (dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    // True is passed here, whereas showNewestSeekHelp passes false after rows
                    // arrive.
                    xsl_view.stopLoadMore(true);
                    if (NeighborhoodHelp_listView.getCurrentPage() == 0) {
                        ll_nodata.setVisibility(View.VISIBLE);
                        xsl_view.setVisibility(View.GONE);
                    }
                }
            } else {
                if (entity.what == 100 && post_num2 < 2) {
                    post_num2++;
                    // Page 0 is reloaded from scratch; a later page keeps the shown rows and
                    // fetches only that page again.
                    if (NeighborhoodHelp_listView.getCurrentPage() == 0) {
                        getMessageInfoData2(true);
                    } else {
                        getMessageInfoData2(false);
                    }
                } else {
                    showToast("加载失败，请下拉刷新！");
                    if (isrefresh) {
                        isrefresh = false;
                        xsl_view.stopRefresh();
                    } else {
                        if (dialog.isShowing()) {
                            dialog.dismiss();
                        }
                    }

                    // The second message tells an unstable connection apart from no connection;
                    // only the no-connection case tries the cache.
                    if (MyApplication.getInstance().isConnectnet(BLSeekHelpActivity.this)) {
                        Toast.makeText(BLSeekHelpActivity.this, "当前网络不稳定，请稍后再试", Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(BLSeekHelpActivity.this, R.string.neterror, Toast.LENGTH_LONG).show();
                        String str = ConfigCacheUtil.getUrlCache(BLSeekHelpActivity.this,
                                "BLNeighborhoodHelp" + NeighborhoodHelp_listView.getCurrentPage(),
                                ConfigCacheUtil.ConfigCacheModel.CONFIG_CACHE_FIVEMIN_MEDIUM,
                                "yiyiruxinmessagexdata");
                        if (str != null) {
                            JsonMap<String, Object> data = JsonParseHelper.getJsonMap(str);
                            listMessageInfoData2 = data.getJsonMap("data").getList_JsonMap("datalist");
                            showNewestSeekHelp();
                        }
                    }
                }
            }
        }
    };

    /**
     * Puts the latest page on screen. On page 0 the latest rows become the full list, and a new
     * adapter binds username, title, content and createtime to the row views; on later pages the
     * rows are appended and the adapter is told to refresh. correctCurrentPage runs once the rows
     * are in place.
     */
    private void showNewestSeekHelp() {
        ll_nodata.setVisibility(View.GONE);
        xsl_view.setVisibility(View.VISIBLE);

        NeighborhoodHelp_listView.setFocusable(false);
        NeighborhoodHelp_listView.setFocusableInTouchMode(false);
        NeighborhoodHelp_listView.requestDisallowInterceptTouchEvent(false);
        NeighborhoodHelp_listView.setSelector(R.drawable.menu_selector);
        // Page correction is turned off here and turned back on by correctCurrentPage after the
        // rows are added below.
        NeighborhoodHelp_listView.closeAutoCorrectCurrentPage();
        xsl_view.stopLoadMore(false);

        // On page 0, listAllMessageInfoData2 and listMessageInfoData2 refer to one list object
        // until the next load assigns a new value to the latter.
        if (NeighborhoodHelp_listView.getCurrentPage() == 0) {
            listAllMessageInfoData2 = listMessageInfoData2;
            adapter = new NewestSeekHelpAdapter(BLSeekHelpActivity.this, listAllMessageInfoData2,
                    R.layout.item_newestseekhelp_view,
                    new String[]{"username", "title", "content", "createtime"},
                    new int[]{R.id.user_name, R.id.title, R.id.content, R.id.createtime}, 0);

            NeighborhoodHelp_listView.setAdapter(adapter);
            startLayoutAnim();
            xsl_view.stopLoadMore(false);
        } else {
            // Appending relies on the full list and the adapter that were built when page 0 was
            // shown.
            listAllMessageInfoData2.addAll(listMessageInfoData2);
            adapter.notifyDataSetChanged();
        }
        NeighborhoodHelp_listView.correctCurrentPage();
        startLayoutAnim();
        // The listener is replaced on each display; position indexes listAllMessageInfoData2,
        // which holds every shown page.
        NeighborhoodHelp_listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, // The AdapterView where the click happened
                                    View view, // The view within the AdapterView that was clicked
                                    int position, // The position of the view in the adapter
                                    long id// The row id of the item that was clicked
            ) {
                // The detail screen receives the post's fields as extras msg1 to msg10. msg6 joins
                // city name, area name and address with no separator, and msg7 to msg10 carry the
                // four image fields.
                Intent intent = new Intent(BLSeekHelpActivity.this, BLSeekHelpDetailActivity.class);
                intent.putExtra("msg1", listAllMessageInfoData2.get(position).getString("title"));
                intent.putExtra("msg2", listAllMessageInfoData2.get(position).getString("content"));
                intent.putExtra("msg3", listAllMessageInfoData2.get(position).getString("tel"));
                intent.putExtra("msg4", listAllMessageInfoData2.get(position).getString("shownum"));
                intent.putExtra("msg5", listAllMessageInfoData2.get(position).getString("username"));
                intent.putExtra("msg6", listAllMessageInfoData2.get(position).getString("cityname") + listAllMessageInfoData2.get(position).getString("areaname") + listAllMessageInfoData2.get(position).getString("address"));
                intent.putExtra("msg7", listAllMessageInfoData2.get(position).getString("img1"));
                intent.putExtra("msg8", listAllMessageInfoData2.get(position).getString("img2"));
                intent.putExtra("msg9", listAllMessageInfoData2.get(position).getString("img3"));
                intent.putExtra("msg10", listAllMessageInfoData2.get(position).getString("img4"));
                startActivity(intent);
            }
        });

    }

    /**
     * scrollview和listView数据填充完毕并且显示后，再开启列表的layout自动加载动画
     */
    private void startLayoutAnim() {
        // Each row starts the list animation half of its duration after the previous row, in list
        // order; the controller takes effect when the list next lays out its rows.
        Animation anim = AnimationUtils.loadAnimation(this, R.anim.list_anim);
        LayoutAnimationController lac = new LayoutAnimationController(anim);
        lac.setOrder(LayoutAnimationController.ORDER_NORMAL);
        lac.setDelay(0.5f);
        NeighborhoodHelp_listView.setLayoutAnimation(lac);
    }

    /**
     * Click handler named by the click attribute on the fabuqiuzhu_imageView injection; it opens
     * the screen for posting a message.
     */
    public void fabuqiuzhu_imageView(View v) {
        Intent intent = new Intent(BLSeekHelpActivity.this, BLPostMessageActivity.class);
        startActivity(intent);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_blseek_help, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            // The settings item is consumed with no action.
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Sets isrefresh so that completions stop the refresh header instead of the dialog, and
     * deletes the cache folders first, so the list lookup misses and fresh data is fetched. It
     * then takes the same direct-or-locate branch as onCreate.
     */
    @Override
    public void onRefresh() {
        isrefresh = true;
        clearCacheData();
        if (!isTextEmpty(getMyApplication().getCity2()) && !isTextEmpty(getMyApplication().getDist())) {
            getWetherData(true);
            getMessageInfoData2(true);
            poisiton.setText("您的位置:" + getMyApplication().getCity2() + "市" + getMyApplication().getDist() + "区");
        } else {
            getNetInfo();
        }
    }

    /**
     * Requests another page without clearing the shown rows; showNewestSeekHelp appends the rows
     * of any page above 0.
     */
    @Override
    public void onLoadMore() {
        getMessageInfoData2(false);
    }

    /**
     * Releases the location proxy if one was created and deletes the cache folders, so the next
     * visit loads from the network.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mAMapLocationManager != null) {
            mAMapLocationManager.destory();
        }
        clearCacheData();
    }

    /**
     * Builds three folder paths under a lorreria folder, on external storage when
     * Utils1.hasSdcard() is true and in the app cache directory otherwise, and passes each to
     * ConfigCacheUtil.clearCache. Two of the folder names equal the tags used above for the
     * weather and list caches.
     */
    public void clearCacheData() {
        String dirPath;
        String dirPath1;
        String dirPath2;
        if (Utils1.hasSdcard()) {
            dirPath = Environment.getExternalStorageDirectory() + File.separator + "lorreria" + File.separator + "yiyiruxinweatherdata";
            dirPath1 = Environment.getExternalStorageDirectory() + File.separator + "lorreria" + File.separator + "yiyiruxinmessagedata";
            dirPath2 = Environment.getExternalStorageDirectory() + File.separator + "lorreria" + File.separator + "yiyiruxinmessagexdata";
        } else {
            dirPath = getCacheDir().getPath() + File.separator + "lorreria" + File.separator + "yiyiruxinweatherdata";
            dirPath1 = getCacheDir().getPath() + File.separator + "lorreria" + File.separator + "yiyiruxinmessagedata";
            dirPath2 = getCacheDir().getPath() + File.separator + "lorreria" + File.separator + "yiyiruxinmessagexdata";
        }
        File dir = new File(dirPath);
        File dir1 = new File(dirPath1);
        File dir2 = new File(dirPath2);
        ConfigCacheUtil.clearCache(dir);
        ConfigCacheUtil.clearCache(dir1);
        ConfigCacheUtil.clearCache(dir2);
    }

}
