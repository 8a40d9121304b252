/*
 * Shows a price list split over five tabs, each pairing a RadioButton in mRadioGroup with one
 * ViewPager page that holds an ExpandableListView. onCreate builds the views and pages, then
 * getNetInfo checks the tab named by the "msg1" extra. Checking a tab fires onCheckedChanged,
 * which slides the cursor, switches the page and, for a tab whose header list is still empty, sets
 * pid and calls getPriceListData. That either parses a cached response through pullPriceListData
 * or queues price_list_runnable, whose server answer comes back in callBack_price_list. Both paths
 * set priceTab and end in showPriceList, and swiping pages clicks the matching tab so tabs and
 * pages stay in step.
 */
package com.lorreria.boli.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import aym.util.json.JsonMap;
import aym.util.json.JsonParseHelper;

import com.lorreria.boli.R;
import com.lorreria.boli.adapter.PriceListAdapter;
import com.lorreria.boli.utils.ConfigCacheUtil;
import com.lorreria.boli.utils.GetData;
import com.lorreria.boli.utils.ThreadPoolManager;
import com.lorreria.boli.utils.Utils1;
import com.lorreria.boli.view.MyProgressDialog;
import com.lorreria.boli.view.ViewPagerCompat;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 价格表页面。
 */
public class BLPriceListActivity extends BaseFragActivity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {
	
	// 标题栏左边返回ImageView
	private ImageView iv_back;
	/**
	 * The five tabs in page order: mRadioButton_index is page 0 and mRadioButton_1 to
	 * mRadioButton_4 are pages 1 to 4, the same order used by every checked-id switch below.
	 */
	private RadioButton mRadioButton_1;
	private RadioButton mRadioButton_2;
	private RadioButton mRadioButton_3;
	private RadioButton mRadioButton_4;
	private RadioButton mRadioButton_index;
	/**
	 * Set again at the end of every onCheckedChanged, so when the next animation is built it still
	 * holds the previously checked tab's position.
	 */
	private float mCurrentCheckedRadioLeft;//当前被选中的RadioButton距离左侧的距离
	
	private RadioGroup mRadioGroup;
	private HorizontalScrollView mHorizontalScrollView;//上面的水平滚动的ScrollView
	/**
	 * The cursor is moved only by animations with fillAfter, so its layout position never changes
	 * and its drawn offset must be tracked in mCurrentCheckedRadioLeft.
	 */
	private ImageView mImageView;//游标
	
	private ViewPagerCompat view_pager;
	
	/**
	 * Index in this list equals the ViewPager position; it is filled once in iniVariable and
	 * reused by MyPagerAdapter for every page add and remove.
	 */
	private ArrayList<View> mViews;//将要分页显示的View装入数组中
	private MyProgressDialog dialog;
	
	/**
	 * Read in onClick for "userid"; an empty value sends the user to login before ordering.
	 */
	private SharedPreferences sp;

	/**
	 * 五个分页的ExpandableListView
	 */
	private ExpandableListView expandableListView_wash_clothes;
	private ExpandableListView expandableListView_jiaju;
	private ExpandableListView expandableListView_shoes_bag;
	private ExpandableListView expandableListView_luxury_nurse;
	private ExpandableListView expandableListViewhotle_wash;
	
	private Button right_away_order_Button;
	
	private RelativeLayout rl_hasnet;// 有网络时显示的布局
	private LinearLayout ll_nonet;// 无网络时显示的布局
	private Button btn_refresh;// 刷新按钮
	/**
	 * Taken from the "msg1" extra and used by getNetInfo to choose the starting tab; a value
	 * matching none of the five names checks no tab, so no list is loaded.
	 */
	private String tag;

	/**
	 * Counts retries after failed server requests; it is only ever increased here, so the limit of
	 * two retries is shared by all tabs for the life of the activity.
	 */
	private int post_num = 0;// 请求次数
	
	protected void onCreate(Bundle savedInstanceState) { 
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_blprice_list);
		MyApplication.getInstance().addData_activity(this);
		// The progress dialog is created before getNetInfo runs, because checking a tab can reach
		// getPriceListData, which shows it.
		dialog = new MyProgressDialog(this);
		WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
		dialog.getWindow().setGravity(Gravity.CENTER);
		params.y = 0;
		dialog.getWindow().setAttributes(params); 
		sp = getSharedPreferences("sp_userinfo",MODE_APPEND);
		Bundle extras = getIntent().getExtras();
		// getNetInfo calls tag.equals, so the starting intent must carry a non-null "msg1" string.
		tag = extras.getString("msg1");
		// Order matters: initView finds view_pager before iniVariable sets its adapter, and
		// getNetInfo comes last because checking a tab needs the pages and list views to exist.
		initView();
		iniVariable(); 
		getNetInfo();
	}

	/**
	 * With a connection, shows the normal layout and checks the starting tab; without one, shows
	 * the offline layout and a refresh button that runs this method again.
	 */
	public void getNetInfo() {
		if (MyApplication.getInstance().isConnectnet(this)) {
			ll_nonet.setVisibility(View.GONE);
			rl_hasnet.setVisibility(View.VISIBLE);
			
			if (tag.equals("wash_clothes")) {
				// Each known tag checks its tab, which fires onCheckedChanged and loads that tab's
				// data; setChecked on a tab that is already checked changes nothing and fires no
				// listener.
				mRadioButton_index.setChecked(true);
			} else if (tag.equals("jiaju")) {
				mRadioButton_1.setChecked(true);
			} else if (tag.equals("shoes_bag")) {
				mRadioButton_2.setChecked(true);
			} else if (tag.equals("luxury_nurse")) {
				mRadioButton_3.setChecked(true);
			} else if (tag.equals("hotle_wash")) {
				mRadioButton_4.setChecked(true);
			}
			
		} else {
			Toast.makeText(BLPriceListActivity.this, R.string.neterror, Toast.LENGTH_LONG)
					.show();
			rl_hasnet.setVisibility(View.GONE);
			ll_nonet.setVisibility(View.VISIBLE);
			// A new listener is set each time the offline branch runs, replacing the previous one.
			btn_refresh.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					getNetInfo();
				}
			});
		}
	}
	
	/**
 	 * 初始化界面布局
	 */
	public void initView() {
		
		rl_hasnet = (RelativeLayout) findViewById(R.id.rl_hasnet);
		ll_nonet = (LinearLayout) findViewById(R.id.ll_no_network);
		btn_refresh = (Button) findViewById(R.id.btn_refresh);
		
		iv_back = (ImageView) findViewById(R.id.btn_back);
		iv_back.setOnClickListener(this);
		
		view_pager = (ViewPagerCompat) findViewById(R.id.pager);
		mRadioGroup = (RadioGroup) findViewById(R.id.radioGroup);
		mRadioButton_index = (RadioButton) findViewById(R.id.index);
		mRadioButton_1 = (RadioButton) findViewById(R.id.btn1);
		mRadioButton_2 = (RadioButton) findViewById(R.id.btn2);
		mRadioButton_3 = (RadioButton) findViewById(R.id.btn3);
		mRadioButton_4 = (RadioButton) findViewById(R.id.btn4);
		
		mImageView = (ImageView) findViewById(R.id.img1);
		// The radio group and the pager listen to each other: checking a tab moves the page, and
		// selecting a page clicks the tab.
		mRadioGroup.setOnCheckedChangeListener(this);
		view_pager.setOnPageChangeListener(new MyPagerOnPageChangeListener());
		
		right_away_order_Button=(Button) findViewById(R.id.right_away_order_Button);
		// An alpha of 160 out of 255 leaves the button background about 63% opaque.
		right_away_order_Button.getBackground().setAlpha(160);
		right_away_order_Button.setOnClickListener(this);
		
	}
	
	/**
	 * 初始化变量值
	 */
	@SuppressLint("InflateParams")
	private void iniVariable() {
		//将要分页显示的View装入数组中
		mViews = new ArrayList<View>();
		// Inflated with no parent; the pager adds each page to itself in
		// MyPagerAdapter.instantiateItem. The order of these five calls fixes the page positions 0
		// to 4.
		mViews.add(getLayoutInflater().inflate(R.layout.view_layout_index_wash_clothes,null));
		mViews.add(getLayoutInflater().inflate(R.layout.view_layout_second_jiaju,null));
		mViews.add(getLayoutInflater().inflate(R.layout.view_layout_three_shoes_bag,null));
		mViews.add(getLayoutInflater().inflate(R.layout.view_layout_four_luxury_nurse,null));
		mViews.add(getLayoutInflater().inflate(R.layout.view_layout_five_hotle_wash,null));

		// InitLayout reads mViews by index, so it must run after all five pages are inflated.
		InitLayout();
		
		view_pager.setAdapter(new MyPagerAdapter());
	}
	
	/**
	 * 初始化布局
	 */
	private void InitLayout() {
		
		// Every page layout uses the same id R.id.expandableListView, so each list is looked up
		// inside its own page view rather than through the activity.
		expandableListView_wash_clothes = (ExpandableListView) mViews.get(0).findViewById(R.id.expandableListView);
		expandableListView_jiaju  = (ExpandableListView) mViews.get(1).findViewById(R.id.expandableListView);
		expandableListView_shoes_bag = (ExpandableListView) mViews.get(2).findViewById(R.id.expandableListView);
		expandableListView_luxury_nurse = (ExpandableListView) mViews.get(3).findViewById(R.id.expandableListView);
		expandableListViewhotle_wash = (ExpandableListView) mViews.get(4).findViewById(R.id.expandableListView);
		
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back: //标题左边的返回按钮
			this.finish();
			break;
		case R.id.right_away_order_Button: // 马上预约Button
			// isTextEmpty treats null, "" and "null" as logged out; the login screen is started
			// with request code 1, which onActivityResult checks.
			if(isTextEmpty(sp.getString("userid", "")))
			{
				Intent i=new Intent(this,BLLoginActivity.class);
				startActivityForResult(i, 1);
			}else{
				Intent intent=new Intent(BLPriceListActivity.this,BLOrderingActivity.class);
				startActivity(intent);
			}
			break;

		default:
			break;
		}
	}
	
	/**
	 * One header list per tab, index for listHeaderData1 through btn4 for listHeaderData5; a size
	 * of 0 is how onCheckedChanged decides that a tab still needs loading.
	 */
	private List<JsonMap<String, Object>> listHeaderData1 = new ArrayList<JsonMap<String, Object>>();
	private List<JsonMap<String, Object>> listHeaderData2 = new ArrayList<JsonMap<String, Object>>();
	private List<JsonMap<String, Object>> listHeaderData3 = new ArrayList<JsonMap<String, Object>>();
	private List<JsonMap<String, Object>> listHeaderData4 = new ArrayList<JsonMap<String, Object>>();
	private List<JsonMap<String, Object>> listHeaderData5 = new ArrayList<JsonMap<String, Object>>();
	
	/**
	 * Entry i of each of these holds the "datalist" rows of header i in the matching
	 * listHeaderData list; the loaders append to them.
	 */
	private List<List<JsonMap<String, Object>>> listPriceListData1 = new ArrayList<List<JsonMap<String, Object>>>();
	private List<List<JsonMap<String, Object>>> listPriceListData2 = new ArrayList<List<JsonMap<String, Object>>>();
	private List<List<JsonMap<String, Object>>> listPriceListData3 = new ArrayList<List<JsonMap<String, Object>>>();
	private List<List<JsonMap<String, Object>>> listPriceListData4 = new ArrayList<List<JsonMap<String, Object>>>();
	private List<List<JsonMap<String, Object>>> listPriceListData5 = new ArrayList<List<JsonMap<String, Object>>>();
	
	/**
	 * Example: with the index tab checked, checking btn2 builds an animation from rdo1 to rdo3,
	 * shows page 2, loads it with pid "2" if listHeaderData3 is empty, and leaves
	 * mCurrentCheckedRadioLeft at rdo3. After clearCheck, checkedId is -1, no branch runs and the
	 * stored left becomes 0.
	 */
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		AnimationSet animationSet = new AnimationSet(true);
		TranslateAnimation translateAnimation;
		Log.i("zj", "checkedid=" + checkedId);
		if(checkedId == R.id.index) {
			mRadioButton_index.setTextColor(getResources().getColor(R.color.light_blue));
			mRadioButton_1.setTextColor(getResources().getColor(R.color.title));
			mRadioButton_2.setTextColor(getResources().getColor(R.color.title));
			mRadioButton_3.setTextColor(getResources().getColor(R.color.title));
			mRadioButton_4.setTextColor(getResources().getColor(R.color.title));
			// The cursor slides from the last stored left position, which is 0 until a tab is first
			// checked, to this tab's dimension.
			translateAnimation = new TranslateAnimation(mCurrentCheckedRadioLeft,getResources().getDimension(R.dimen.rdo1),
					0f, 0f);
			animationSet.addAnimation(translateAnimation);
			// fillAfter keeps the cursor drawn at the end position once the 100 ms slide ends;
			// fillBefore false means nothing is drawn at the start offset before the animation
			// begins.
			animationSet.setFillBefore(false);
			animationSet.setFillAfter(true);
			animationSet.setDuration(100);
			mImageView.startAnimation(animationSet);
			// Moving the pager fires onPageSelected, which clicks this already checked button; a
			// checked RadioButton stays checked when clicked, so this method does not run again
			// and the two listeners do not loop.
			view_pager.setCurrentItem(0);
			
			if (listHeaderData1.size() <= 0) {
				// pid must be set before getPriceListData, which appends it to the cache key
				// "BLPriceList".
				pid ="0";
				getPriceListData();
				mCurrentCheckedRadioLeft = getCurrentCheckedRadioLeft();
				
			}
			
		} else if (checkedId == R.id.btn1) {
			mRadioButton_index.setTextColor(getResources().getColor(R.color.title));
			mRadioButton_1.setTextColor(getResources().getColor(R.color.light_blue));
			mRadioButton_2.setTextColor(getResources().getColor(R.color.title));
			mRadioButton_3.setTextColor(getResources().getColor(R.color.title));
			mRadioButton_4.setTextColor(getResources().getColor(R.color.title));
			translateAnimation = new TranslateAnimation(mCurrentCheckedRadioLeft,getResources().getDimension(R.dimen.rdo2),
					0f, 0f);
			animationSet.addAnimation(translateAnimation);
			animationSet.setFillBefore(false);
			animationSet.setFillAfter(true);
			animationSet.setDuration(100);
			// bringToFront keeps the cursor drawn above the tab buttons.
			mImageView.bringToFront();
			mImageView.startAnimation(animationSet);
			view_pager.setCurrentItem(1);
			
			if (listHeaderData2.size() <= 0) {
				pid ="1";
				getPriceListData();
				mCurrentCheckedRadioLeft = getCurrentCheckedRadioLeft();
				
			}
			
		} else if (checkedId == R.id.btn2) {
			mRadioButton_index.setTextColor(getResources().getColor(R.color.title));
			mRadioButton_1.setTextColor(getResources().getColor(R.color.title));
			mRadioButton_2.setTextColor(getResources().getColor(R.color.light_blue));
			mRadioButton_3.setTextColor(getResources().getColor(R.color.title));
			mRadioButton_4.setTextColor(getResources().getColor(R.color.title));
			translateAnimation = new TranslateAnimation(mCurrentCheckedRadioLeft,getResources().getDimension(R.dimen.rdo3),
					0f, 0f);
			animationSet.addAnimation(translateAnimation);
			animationSet.setFillBefore(false);
			animationSet.setFillAfter(true);
			animationSet.setDuration(100);
			mImageView.bringToFront();
			mImageView.startAnimation(animationSet);
			view_pager.setCurrentItem(2);
			
			if (listHeaderData3.size() <= 0) {
				pid ="2";
				getPriceListData();
				mCurrentCheckedRadioLeft = getCurrentCheckedRadioLeft();
				
			}
			
		} else if (checkedId == R.id.btn3) {
			mRadioButton_index.setTextColor(getResources().getColor(R.color.title));
			mRadioButton_1.setTextColor(getResources().getColor(R.color.title));
			mRadioButton_2.setTextColor(getResources().getColor(R.color.title));
			mRadioButton_3.setTextColor(getResources().getColor(R.color.light_blue));
			mRadioButton_4.setTextColor(getResources().getColor(R.color.title));
			translateAnimation = new TranslateAnimation(mCurrentCheckedRadioLeft,getResources().getDimension(R.dimen.rdo4),
					0f, 0f);
			animationSet.addAnimation(translateAnimation);
			animationSet.setFillBefore(false);
			animationSet.setFillAfter(true);
			animationSet.setDuration(100);
			mImageView.bringToFront();
			mImageView.startAnimation(animationSet);
			view_pager.setCurrentItem(3);
			
			if (listHeaderData4.size() <= 0) {
				pid ="3";
				getPriceListData();
				mCurrentCheckedRadioLeft = getCurrentCheckedRadioLeft();
				
			}
			
		} else if (checkedId == R.id.btn4) {
			mRadioButton_index.setTextColor(getResources().getColor(R.color.title));
			mRadioButton_1.setTextColor(getResources().getColor(R.color.title));
			mRadioButton_2.setTextColor(getResources().getColor(R.color.title));
			mRadioButton_3.setTextColor(getResources().getColor(R.color.title));
			mRadioButton_4.setTextColor(getResources().getColor(R.color.light_blue));
			translateAnimation = new TranslateAnimation(mCurrentCheckedRadioLeft,getResources().getDimension(R.dimen.rdo5),
					0f, 0f);
			animationSet.addAnimation(translateAnimation);
			animationSet.setFillBefore(false);
			animationSet.setFillAfter(true);
			animationSet.setDuration(100);
			mImageView.bringToFront();
			mImageView.startAnimation(animationSet);
			view_pager.setCurrentItem(4);
			
			if (listHeaderData5.size() <= 0) {
				pid ="4";
				getPriceListData();
				mCurrentCheckedRadioLeft = getCurrentCheckedRadioLeft();
				
			}
			
		}
		mCurrentCheckedRadioLeft = getCurrentCheckedRadioLeft();
	}
	
	/**
	 * 获取当前被选中RadioButton距离左侧的距离
	 * @return
	 */
	private float getCurrentCheckedRadioLeft() {
		if (mRadioButton_index.isChecked()) {
			return getResources().getDimension(R.dimen.rdo1);//getResources().getDimension()获取dimens.xml中的值
		} else if (mRadioButton_1.isChecked()) {
			return getResources().getDimension(R.dimen.rdo2);
		} else if (mRadioButton_2.isChecked()) {
			return getResources().getDimension(R.dimen.rdo3);
		} else if (mRadioButton_3.isChecked()) {
			return getResources().getDimension(R.dimen.rdo4);
		} else if (mRadioButton_4.isChecked()) {
			return getResources().getDimension(R.dimen.rdo5);
		}
		return 0f;
	}


	/**
	 * Serves the five prebuilt views in mViews; each page's key object is its own view, so
	 * isViewFromObject is a plain identity check.
	 */
	private class MyPagerAdapter extends PagerAdapter {
		
		/**
		 * 显示的组数
		 */
		public int getCount() {
			return mViews.size();
		}

		/**
		 * 判断显示的是否是同一组数据
		 */
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		/**
		 * 在position位置添加一页
		 */
		public Object instantiateItem(View container, int position) {
			((ViewPager) container).addView(mViews.get(position));
			
			return mViews.get(position);
		}

		/**
		 * 移除view，position指移除哪一个
		 */
		public void destroyItem(View container, int position, Object obj) {
			((ViewPager) container).removeView(mViews.get(position));
		}

		public void restoreState(Parcelable state, ClassLoader loader) {
			
		}

		/**
		 * Returns null, so the pager has no adapter state to restore.
		 */
		public Parcelable saveState() {
			return null;
		}

		public void startUpdate(View container) {
			
		}

		public void finishUpdate(View container) {
			
		}
	}

	/**
	 * Only onPageSelected acts: it clicks the tab for the selected page, so a swipe runs the same
	 * code as tapping the tab. Positions outside 0 to 4 are ignored.
	 */
	private class MyPagerOnPageChangeListener implements ViewPager.OnPageChangeListener {

		public void onPageScrollStateChanged(int arg0) {}
		public void onPageScrolled(int position, float arg1, int arg2) {}
		public void onPageSelected(int position) {
			if (position == 0) {
				mRadioButton_index.performClick();
			} else if (position == 1) {
				mRadioButton_1.performClick();
			} else if (position == 2) {
				mRadioButton_2.performClick();
			} else if (position == 3) {
				mRadioButton_3.performClick();
			} else if (position == 4) {
				mRadioButton_4.performClick();
			}
		}
	}

	/**
	 * Holds "0" to "4", set by onCheckedChanged just before getPriceListData; it forms the cache
	 * key "BLPriceList" plus pid.
	 */
	private String pid="";
	/** The tab whose price list showPriceList fills: the checked one, or the one a server answer is for. */
	private int priceTab;
	/**
	 * 初始化分页列表数据
	 */
	public void getPriceListData() {
		// The dialog is dismissed by pullPriceListData, by the callback on success for a known
		// tab, or when retries run out.
		if (!dialog.isShowing()) {
			dialog.show();
		}
		String cacheConfigString = null;
		// Each case reads the same key with a one-hour cache model from the
		// "yiyiruxinpricelistdata" folder; with no tab checked no lookup runs, cacheConfigString
		// stays null and the request goes to the server.
		switch (mRadioGroup.getCheckedRadioButtonId()) {
		case R.id.index:
			cacheConfigString = ConfigCacheUtil.getUrlCache(this, "BLPriceList" + pid, ConfigCacheUtil.ConfigCacheModel.CONFIG_CACHE_MODEL_ONEHOUR, "yiyiruxinpricelistdata");
			break;
		case R.id.btn1:
			cacheConfigString = ConfigCacheUtil.getUrlCache(this, "BLPriceList" + pid, ConfigCacheUtil.ConfigCacheModel.CONFIG_CACHE_MODEL_ONEHOUR, "yiyiruxinpricelistdata");
			break;
		case R.id.btn2:
			cacheConfigString = ConfigCacheUtil.getUrlCache(this, "BLPriceList" + pid, ConfigCacheUtil.ConfigCacheModel.CONFIG_CACHE_MODEL_ONEHOUR, "yiyiruxinpricelistdata");
			break;
		case R.id.btn3:
			cacheConfigString = ConfigCacheUtil.getUrlCache(this, "BLPriceList" + pid, ConfigCacheUtil.ConfigCacheModel.CONFIG_CACHE_MODEL_ONEHOUR, "yiyiruxinpricelistdata");
			break;
		case R.id.btn4:
			cacheConfigString = ConfigCacheUtil.getUrlCache(this, "BLPriceList" + pid, ConfigCacheUtil.ConfigCacheModel.CONFIG_CACHE_MODEL_ONEHOUR, "yiyiruxinpricelistdata");
			break;

		default:
			break;
		}
		// A cached string is parsed at once on this thread; otherwise the request runs on the
		// shared thread pool and the answer arrives in callBack_price_list.
		if(cacheConfigString != null){
			pullPriceListData(cacheConfigString);
		}else{
			ThreadPoolManager.getInstance()
					.execute(price_list_runnable);
		}
		
	}
	
	// 发送服务器请求线程
	Runnable price_list_runnable = new Runnable() {
		@Override
		public void run() {
			// Posts the city id from MyApplication and the type id of the checked tab. With no tab
			// checked, getCheckedRadioButtonId returns -1, which equals View.NO_ID, so no type id
			// is sent and the callback skips storing and retrying.
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("cityid", MyApplication.getInstance().getCityId());
			// The type id follows whichever tab is checked when this task runs on the pool thread,
			// not the tab that was checked when it was queued. That tab goes with the request as
			// its what, so the answer is kept under it.
			final int tab = mRadioGroup.getCheckedRadioButtonId();
			switch (tab) {
			case R.id.index:
				map.put("typeid", "356");
				break;
			case R.id.btn1:
				map.put("typeid", "358");
				break;
			case R.id.btn2:
				map.put("typeid", "370");
				break;
			case R.id.btn3:
				map.put("typeid", "360");
				break;
			case R.id.btn4:
				map.put("typeid", "359 ");
				break;
				
			default:
				break;
			}
			// tab travels as the request's what value so the callback knows which tab's lists to
			// fill.
			GetData.doPost(callBack_price_list,"http://api.laundry.example/index.php/Home/Index/gettypeproduct/", map, tab);
			Log.e("map", "map:"+map);
			
		}
	};

	// 价格表请求回调
	GetData.ResponseCallBack callBack_price_list = new GetData.ResponseCallBack() {
		@Override
		public void response(String msage, int what, int index) {
			// An index of -1 marks success. The what value is the tab that price_list_runnable
			// asked for.
			if (-1 == index) {// 请求成功
				JsonMap<String, Object> data = JsonParseHelper.getJsonMap(msage);
				Log.i("data", "data=" + msage);
				// isOk decides whether the server accepted the request; if not, the server's "msg"
				// text is shown in a toast.
				if (MyApplication.getInstance().isOk(data)) {
					if (what != View.NO_ID) {
						if (dialog.isShowing()) {
							dialog.dismiss();
						}
						// The response is stored, cached and shown under the tab that asked for
						// it, even when another tab is checked by now.
						priceTab = what;
						switch (what) {
						case R.id.index:
							listHeaderData1 = data.getJsonMap("data").getList_JsonMap("list");
							// In a live answer each header's "datalist" is read directly as a list
							// of maps, while pullPriceListData reads the same field from the
							// cached text as a string and parses it again.
							for (int i = 0; i <listHeaderData1.size(); i++) {
								List<JsonMap<String, Object>> dataList=listHeaderData1.get(i).getList_JsonMap("datalist");
								listPriceListData1.add(dataList);
								
							}
							// The raw response is saved under "BLPriceList" plus the tab's pid, the
							// same key getPriceListData reads for that tab.
							ConfigCacheUtil.setUrlCache(BLPriceListActivity.this, msage, "BLPriceList0", "yiyiruxinpricelistdata");
							showPriceList(listHeaderData1, listPriceListData1);
							break;
						case R.id.btn1:
							listHeaderData2 = data.getJsonMap("data").getList_JsonMap("list");
							for (int i = 0; i <listHeaderData2.size(); i++) {
								List<JsonMap<String, Object>> dataList=listHeaderData2.get(i).getList_JsonMap("datalist");
								listPriceListData2.add(dataList);
								
							}
							ConfigCacheUtil.setUrlCache(BLPriceListActivity.this, msage, "BLPriceList1", "yiyiruxinpricelistdata");
							showPriceList(listHeaderData2, listPriceListData2);
							break;
						case R.id.btn2:
							listHeaderData3 = data.getJsonMap("data").getList_JsonMap("list");
							for (int i = 0; i <listHeaderData3.size(); i++) {
								List<JsonMap<String, Object>> dataList=listHeaderData3.get(i).getList_JsonMap("datalist");
								listPriceListData3.add(dataList);
								
							}
							ConfigCacheUtil.setUrlCache(BLPriceListActivity.this, msage, "BLPriceList2", "yiyiruxinpricelistdata");
							showPriceList(listHeaderData3, listPriceListData3);
							break;
						case R.id.btn3:
							listHeaderData4 = data.getJsonMap("data").getList_JsonMap("list");
							for (int i = 0; i <listHeaderData4.size(); i++) {
								List<JsonMap<String, Object>> dataList=listHeaderData4.get(i).getList_JsonMap("datalist");
								listPriceListData4.add(dataList);
								
							}
							ConfigCacheUtil.setUrlCache(BLPriceListActivity.this, msage, "BLPriceList3", "yiyiruxinpricelistdata");
							showPriceList(listHeaderData4, listPriceListData4);
							break;
						case R.id.btn4:
							listHeaderData5 = data.getJsonMap("data").getList_JsonMap("list");
							for (int i = 0; i <listHeaderData5.size(); i++) {
								List<JsonMap<String, Object>> dataList=listHeaderData5.get(i).getList_JsonMap("datalist");
								listPriceListData5.add(dataList);
								
							}
							ConfigCacheUtil.setUrlCache(BLPriceListActivity.this, msage, "BLPriceList4", "yiyiruxinpricelistdata");
							showPriceList(listHeaderData5, listPriceListData5);
							break;

						default:
							break;
						}
					}
				} else {
					if (dialog.isShowing()) {
						dialog.dismiss();
					}
					// The server's own "msg" field is shown as the error text.
					Toast.makeText(BLPriceListActivity.this, data.getString("msg"), Toast.LENGTH_SHORT).show();
				}
			} else {
				// Example: the first failure raises post_num from 0 to 1 and retries, the second
				// raises it to 2 and retries, and the third shows a toast. A retry goes through
				// getPriceListData, so it uses the tab and pid current at that moment and may be
				// served from the cache.
				if (what != View.NO_ID && post_num < 2) {// 失败时重新请求
					post_num ++;
					getPriceListData();
				} else {
					if (dialog.isShowing()) {
						dialog.dismiss();
					}
					// Whether the device is still connected picks the message: connected means an
					// unstable-network text, otherwise the no-network string.
					if (MyApplication.getInstance().isConnectnet(BLPriceListActivity.this))
						Toast.makeText(BLPriceListActivity.this, "当前网络不稳定，请稍后再试", Toast.LENGTH_SHORT).show();
					else
						Toast.makeText(BLPriceListActivity.this, R.string.neterror, Toast.LENGTH_SHORT).show();
				}
				
			}
		}
	};
	
	/**
	 * Rebuilds the checked tab's lists from cached response text, dismissing the dialog first
	 * because no request will follow. priceTab is set to the checked tab so showPriceList targets
	 * the same page.
	 */
	public void pullPriceListData(String cacheConfigString) {
		if (dialog.isShowing()) {
			dialog.dismiss();
		}
		JsonMap<String, Object> data = JsonParseHelper.getJsonMap(cacheConfigString);
		priceTab = mRadioGroup.getCheckedRadioButtonId();
		switch (mRadioGroup.getCheckedRadioButtonId()) {
		case R.id.index:
			listHeaderData1 = data.getJsonMap("data").getList_JsonMap("list");
			for (int i = 0; i < listHeaderData1.size(); i++) {
				// showPriceList runs after every header, each time with the lists grown by one, so
				// the last call shows all groups; with an empty "list", showPriceList is never
				// called.
				String datalist=listHeaderData1.get(i).getString("datalist");
				List<JsonMap<String, Object>> dataList=JsonParseHelper.getList_JsonMap(datalist);
				listPriceListData1.add(dataList);
				showPriceList(listHeaderData1, listPriceListData1);
				
			}
			break;
		case R.id.btn1:
			listHeaderData2 = data.getJsonMap("data").getList_JsonMap("list");
			for (int i = 0; i < listHeaderData2.size(); i++) {
				String datalist=listHeaderData2.get(i).getString("datalist");
				List<JsonMap<String, Object>> dataList=JsonParseHelper.getList_JsonMap(datalist);
				listPriceListData2.add(dataList);
				showPriceList(listHeaderData2, listPriceListData2);
				
			}
			break;
		case R.id.btn2:
			listHeaderData3 = data.getJsonMap("data").getList_JsonMap("list");
			for (int i = 0; i < listHeaderData3.size(); i++) {
				String datalist=listHeaderData3.get(i).getString("datalist");
				List<JsonMap<String, Object>> dataList=JsonParseHelper.getList_JsonMap(datalist);
				listPriceListData3.add(dataList);
				showPriceList(listHeaderData3, listPriceListData3);
				
			}
			break;
		case R.id.btn3:
			listHeaderData4 = data.getJsonMap("data").getList_JsonMap("list");
			for (int i = 0; i < listHeaderData4.size(); i++) {
				String datalist=listHeaderData4.get(i).getString("datalist");
				List<JsonMap<String, Object>> dataList=JsonParseHelper.getList_JsonMap(datalist);
				listPriceListData4.add(dataList);
				showPriceList(listHeaderData4, listPriceListData4);
				
			}
			break;
		case R.id.btn4:
			listHeaderData5 = data.getJsonMap("data").getList_JsonMap("list");
			for (int i = 0; i < listHeaderData5.size(); i++) {
				String datalist=listHeaderData5.get(i).getString("datalist");
				List<JsonMap<String, Object>> dataList=JsonParseHelper.getList_JsonMap(datalist);
				listPriceListData5.add(dataList);
				showPriceList(listHeaderData5, listPriceListData5);
				
			}
			break;

		default:
			break;
		}
		
	}

	/**
	 * 展示分页列表数据
	 * @param listHeaderData
	 * @param listPriceListData
	 */
	@SuppressWarnings("deprecation")
	private void showPriceList(List<JsonMap<String, Object>> listHeaderData, List<List<JsonMap<String, Object>>> listPriceListData) {
		// A new adapter is built on each call from the lists passed in.
		PriceListAdapter adapter = new PriceListAdapter(BLPriceListActivity.this, listHeaderData, listPriceListData);
		// The target list view is chosen by priceTab, not by the lists passed in.
		switch (priceTab) {
		case R.id.index:
			// Removing the group indicator hides the expand arrow, and expanding every group the
			// adapter reports shows all price rows without taps; the same steps repeat for each
			// tab.
			expandableListView_wash_clothes.setGroupIndicator(null);
			expandableListView_wash_clothes.setAdapter(adapter);
			for (int i = 0; i < adapter.getGroupCount(); i++) {
				expandableListView_wash_clothes.expandGroup(i);
			}
			break;
		case R.id.btn1:
			expandableListView_jiaju.setGroupIndicator(null);
			expandableListView_jiaju.setAdapter(adapter);
			for (int i = 0; i < adapter.getGroupCount(); i++) {
				expandableListView_jiaju.expandGroup(i);
			}
			break;
		case R.id.btn2:
			expandableListView_shoes_bag.setGroupIndicator(null);
			expandableListView_shoes_bag.setAdapter(adapter);
			for (int i = 0; i < adapter.getGroupCount(); i++) {
				expandableListView_shoes_bag.expandGroup(i);
			}
			break;
		case R.id.btn3:
			expandableListView_luxury_nurse.setGroupIndicator(null);
			expandableListView_luxury_nurse.setAdapter(adapter);
			for (int i = 0; i < adapter.getGroupCount(); i++) {
				expandableListView_luxury_nurse.expandGroup(i);
			}
			break;
		case R.id.btn4:
			expandableListViewhotle_wash.setGroupIndicator(null);
			expandableListViewhotle_wash.setAdapter(adapter);
			for (int i = 0; i < adapter.getGroupCount(); i++) {
				expandableListViewhotle_wash.expandGroup(i);
			}
			break;

		default:
			break;
		}
		
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 判断是否是从BLLoginActivity页面返回
		if (resultCode == RESULT_OK && requestCode == 1) {
			// The cached responses are removed so later loads go to the server.
			clearCacheData();
			// clearCheck leaves no tab checked, so the setChecked call in getNetInfo changes state
			// and fires onCheckedChanged again; it also resets the stored cursor position to 0.
			mRadioGroup.clearCheck();
			getNetInfo();
		}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The cached price files are removed when the activity is destroyed, so they are only
		// reused while it is alive.
		clearCacheData();
	}
	/**
	 * 清空缓存数据
	 */
	public void clearCacheData() {
		// Uses external storage when Utils1.hasSdcard() is true, otherwise the app's cache
		// directory, with "lorreria/yiyiruxinpricelistdata" under either, and passes that folder
		// to ConfigCacheUtil.clearCache.
		String dirPath;
		if (Utils1.hasSdcard()) {
			dirPath = Environment.getExternalStorageDirectory()
					+ File.separator + "lorreria" + File.separator + "yiyiruxinpricelistdata";
		} else {
			dirPath = getCacheDir().getPath() + File.separator + "lorreria" + File.separator + "yiyiruxinpricelistdata";
		}
		
		File dir = new File(dirPath);
		ConfigCacheUtil.clearCache(dir);
	}
	/**
	 * 判断字符串是否为空
	 * 
	 * @param con
	 * @return
	 */
	protected boolean isTextEmpty(String con) {
		// Returns true for null, "" or the literal text "null"; any other string, including one of
		// spaces, returns false.
		boolean result = false;
		try {
			if (con == null || con.equals("") || con.equals("null")) {
				result = true;
			} else {
				result = false;
			}
		} catch (Exception e) {
		}
		return result;
	}
}
