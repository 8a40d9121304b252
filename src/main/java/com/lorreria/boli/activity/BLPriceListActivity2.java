/*
 * Shows a tabbed price list of goods and lets a logged-in user add goods to a server-side basket.
 * Checking one of five radio buttons, or swiping the matching ViewPager page, loads that tab's
 * category tree, from a one-hour cache or by a POST run on a thread pool. The tree is shown as a
 * category list beside a goods grid. Tapping a goods cell first checks login status; on success
 * the item's id is appended to the comma-separated goodsid string and a fly-to-cart animation
 * plays, and when it ends the basket is posted. State shared across these steps (goodsid,
 * goodsname, money, account, amount, num, listPriceListData, adapter2) is read and written by
 * several callbacks, and each reply is told apart by its what code.
 */
package com.lorreria.boli.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Environment;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import aym.util.getservicesdata.GetServicesDataQueue;
import aym.util.getservicesdata.GetServicesDataUtil;
import aym.util.getservicesdata.GetServicesDataUtil.IGetServicesDataCallBack;
import aym.util.json.JsonMap;
import aym.util.json.JsonParseHelper;

import com.lorreria.boli.R;
import com.lorreria.boli.adapter.ClassifyAdapter;
import com.lorreria.boli.adapter.PriceListAdapter2;
import com.lorreria.boli.utils.ConfigCacheUtil;
import com.lorreria.boli.utils.ConfigCacheUtil.ConfigCacheModel;
import com.lorreria.boli.utils.GetData;
import com.lorreria.boli.utils.GetDataQueue;
import com.lorreria.boli.utils.ThreadPoolManager;
import com.lorreria.boli.utils.Utils1;
import com.lorreria.boli.view.MyProgressDialog;
import com.lorreria.boli.view.ViewPagerCompat;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Serves as the click listener for the back and order buttons and as the change listener for the
 * tab RadioGroup. The five tab indexes 0 to 4 match the order of mViews, the pager positions and
 * the radio buttons index, btn1 to btn4.
 */
public class BLPriceListActivity2 extends BaseFragActivity implements OnClickListener,
		OnCheckedChangeListener {
	private ImageView iv_back, Cart_ImageView;
	private Button right_away_order_Button;
	private GridView expandableListView_wash_clothes, expandableListView_jiaju,
			expandableListView_shoes_bag, expandableListView_luxury_nurse,
			expandableListView_hotle_wash;
	private ListView Classify_ListView_wash_clothes, Classify_ListView_jiaju,
			Classify_ListView_shoes_bag, Classify_ListView_luxury_nurse,
			Classify_ListView_hotle_wash;
	private ViewPagerCompat view_pager;
	/**
	 * Retry counters: post_num for the price-list request, post_num2 for the basket text request.
	 * Both only grow, so each allows at most two retries over the activity's life.
	 */
	private int post_num = 0, post_num2 = 0;
	private LinearLayout ll_title1, ll_title2, ll_title3, ll_title4, ll_title5;
	private LinearLayout ll_commit, price_List_img2;
	/**
	 * Category lists per tab, one list for each of the five tabs. An empty list means the tab has
	 * not been loaded yet, and onCheckedChanged uses that to choose between fetching and redrawing
	 * from memory.
	 */
	private List<JsonMap<String, Object>> listHeaderData1 = new ArrayList<JsonMap<String, Object>>();
	private List<JsonMap<String, Object>> listHeaderData2 = new ArrayList<JsonMap<String, Object>>();
	private List<JsonMap<String, Object>> listHeaderData3 = new ArrayList<JsonMap<String, Object>>();
	private List<JsonMap<String, Object>> listHeaderData4 = new ArrayList<JsonMap<String, Object>>();
	private List<JsonMap<String, Object>> listHeaderData5 = new ArrayList<JsonMap<String, Object>>();
	/**
	 * Goods lists per tab, one entry for each category. The price-list callback and
	 * pullPriceListData append to them.
	 */
	private List<List<JsonMap<String, Object>>> listPriceListData1 = new ArrayList<List<JsonMap<String, Object>>>();
	private List<List<JsonMap<String, Object>>> listPriceListData2 = new ArrayList<List<JsonMap<String, Object>>>();
	private List<List<JsonMap<String, Object>>> listPriceListData3 = new ArrayList<List<JsonMap<String, Object>>>();
	private List<List<JsonMap<String, Object>>> listPriceListData4 = new ArrayList<List<JsonMap<String, Object>>>();
	private List<List<JsonMap<String, Object>>> listPriceListData5 = new ArrayList<List<JsonMap<String, Object>>>();
	/**
	 * Tab index as a string, "0" to "4". It is set just before getPriceListData and builds the
	 * cache key "BLPriceList" + pid, which matches the keys the price-list callback writes.
	 */
	private String pid = "";
	/**
	 * Basket rows from the getbasketstxt reply. Only element 0 is read.
	 */
	private List<JsonMap<String, Object>> BasketsTxtlistData = new ArrayList<JsonMap<String, Object>>();
	/**
	 * goodsid holds the basket's goods ids joined by commas. goodsname holds names joined by
	 * spaces, each with "x1" appended. money is the server's basket total as text; it starts at
	 * "0.00" so Double.parseDouble always has a number to read. A non-empty biaoji makes the next
	 * basket reply refresh adapter2. A non-empty tijiaogouwuche makes the next basket reply open
	 * the ordering screen.
	 */
	private String goodsid = "", goodsname = "", biaoji, tag, tijiaogouwuche,
			totalprice, totalamonut,money="0.00";
	/**
	 * account is the number of ids the server reported in goodsid. goodsPosition is the index of
	 * the tapped cell in listPriceListData. num counts the items added on this screen since the
	 * last completed order. post_num3 and post_num4 are retry counters for the add-basket and
	 * login-status requests.
	 */
	private int account, goodsPosition, num, post_num3, post_num4;
	private TextView classify_num, shopdetail_tv_amount;
	private SharedPreferences spf;
	private ArrayList<View> mViews;
	private RadioGroup mRadioGroup;
	private RadioButton mRadioButton_index, mRadioButton_1, mRadioButton_2,
			mRadioButton_3, mRadioButton_4, mRadioButton_5, mRadioButton_6,
			mRadioButton_7, mRadioButton_8, mRadioButton_9, mRadioButton_10,
			mRadioButton_11;
	private ImageView mImageView, buyImg;
	private HorizontalScrollView mHorizontalScrollView;
	/**
	 * Result of splitting goodsid on commas. It is used only to count ids.
	 */
	private String[] arr;
	/**
	 * Goods of the category currently shown in the grid. goodsPosition indexes into it, so it must
	 * always match the adapter behind the visible grid.
	 */
	private List<JsonMap<String, Object>> listPriceListData = new ArrayList<JsonMap<String, Object>>();
	/**
	 * Sum of the prices of items added on this screen. It is sent together with money in
	 * getAddBasketsData and reset to 0 after an order returns RESULT_OK.
	 */
	private double amount;
	/**
	 * The tapped grid cell. Its on-screen position is where the fly-to-cart image starts.
	 */
	private View goodsView;
	/**
	 * Adapter of the grid that is currently shown. It is replaced whenever a tab or category is
	 * shown and notified after the basket changes.
	 */
	private PriceListAdapter2 adapter2;
	/**
	 * X offset the tab indicator image slides from. It is updated after each tab change so the
	 * next slide starts where the last one ended.
	 */
	private float mCurrentCheckedRadioLeft;
	private RelativeLayout rl_hasnet;
	private LinearLayout ll_nonet;
	private Button btn_refresh;
	/**
	 * True while no fly-to-cart animation is running, which keeps at most one running at a time.
	 */
	private boolean isfinish = true;
	private MyActivity myActivity = new MyActivity();
	/**
	 * Overlay created for each animation. Its children are removed when the animation ends.
	 */
	private ViewGroup anim_mask_layout = null;
	private SoundPool soundPool;
	private int musicAdd, musicMinus;
	private AnimationSet set;
	private MyProgressDialog dialog;
	private LinearLayout LinearLayout;
	/**
	 * Thread of the latest add-basket POST.
	 */
	private Thread addbasketsThread;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The window title must be turned off before setContentView, or requestWindowFeature
		// throws.
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_blprice_list2);
		MyApplication.getInstance().addData_activity(BLPriceListActivity2.this);
		// Up to 10 streams on the system audio stream. The two sounds load in the background, so a
		// play call made before loading finishes may be silent.
		soundPool = new SoundPool(10, AudioManager.STREAM_SYSTEM, 5);
		musicAdd = soundPool.load(this, R.raw.add_product, 1);
		musicMinus = soundPool.load(this, R.raw.shopping_sub, 1);
		dialog = new MyProgressDialog(BLPriceListActivity2.this);
		// Centers the progress dialog with no vertical offset.
		WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
		dialog.getWindow().setGravity(Gravity.CENTER);
		params.y = 0;
		dialog.getWindow().setAttributes(params);
		spf = this.getSharedPreferences("sp_userinfo",
				Context.MODE_APPEND);
		// The starting intent must carry extras. The "msg1" value picks the first tab in
		// getNetInfo, and an unknown value leaves no tab checked.
		tag = this.getIntent().getExtras().getString("msg1");
		// getDataUtil must be set before getBasketsTxt or getLoginStatusData queue anything.
		getDataUtil = GetServicesDataUtil.init();
		getBasketsTxt();
		initView();
		iniVariable();
		// Runs last because checking a radio button calls onCheckedChanged at once, and that needs
		// the pager, the inflated pages and the dialog to be ready.
		getNetInfo();
	};

	/**
	 * Queues the basket text request under what 100, so callBackData can recognize the reply and
	 * retry it. It runs on start, after a login or order returns RESULT_OK, and from the commit
	 * button with tijiaogouwuche set, in which case the reply opens the ordering screen.
	 */
	public void getBasketsTxt() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("userid", spf.getString("userid", ""));
		GetDataQueue queue = new GetDataQueue();
		queue.setActionName("getbasketstxt/?");
		queue.setParams(params);
		queue.setWhat(100);
		queue.setCallBack(callBackData);
		getDataUtil.getData(queue);
		Log.e("params", "params:" + params);
	}

	/**
	 * Posts the basket off the main thread. The money sent is the local amount plus the server's
	 * money; for example, amount 8.0 and money "12.50" send "20.5". The what code 1 is what both
	 * branches of callBack_addbaskets test for.
	 */
	public void getAddBasketsData() {
		addbasketsThread=new Thread(new Runnable() {
			
			@Override
			public void run() {
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("userid", spf.getString("userid", ""));
				map.put("goodsid", goodsid);
				map.put("goodsname", goodsname);
				map.put("money", String.valueOf(amount+Double.parseDouble(money)));
				GetData.doPost(callBack_addbaskets, "https://api.shop.example/index.php/Home/Index/addbaskets/", map, 1);
				Log.e("map", "map:" + map);	
			}
		});
        addbasketsThread.start();
	}

	/**
	 * When online, checks the button named by tag, and the RadioGroup's change listener then loads
	 * that tab. Checking a button that is already checked fires no change, so nothing reloads
	 * then. When offline, it shows the no-network panel, whose refresh button runs this method
	 * again.
	 */
	public void getNetInfo() {
		if (MyApplication.getInstance()
				.isConnectnet(BLPriceListActivity2.this)) {
			ll_nonet.setVisibility(View.GONE);
			rl_hasnet.setVisibility(View.VISIBLE);
			if (tag.equals("wash_clothes")) {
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
			Toast.makeText(BLPriceListActivity2.this, R.string.neterror,
					Toast.LENGTH_LONG).show();
			rl_hasnet.setVisibility(View.GONE);
			ll_nonet.setVisibility(View.VISIBLE);
			btn_refresh.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					getNetInfo();
				}
			});
		}
	}

	/**
	 * Looks up the activity-level views and wires the back, order and header-image clicks. The
	 * per-page views are wired later in InitLayout.
	 */
	public void initView() {
		price_List_img2 = (LinearLayout) findViewById(R.id.price_List_img2);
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
		mRadioGroup.setOnCheckedChangeListener(this);
		view_pager.setOnPageChangeListener(new MyPagerOnPageChangeListener());
		right_away_order_Button = (Button) findViewById(R.id.right_away_order_Button);
		// Alpha 160 out of 255 draws the order button's background at about 63% opacity.
		right_away_order_Button.getBackground().setAlpha(160);
		right_away_order_Button.setOnClickListener(this);
		price_List_img2.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(BLPriceListActivity2.this,
						BLMoreWebActivity.class);
				intent.putExtra("msg1", "BLPriceListActivity2");
				startActivity(intent);
			};
		});
	}

	/**
	 * Inflates the five pages in tab order, so mViews.get(i) is the page for pager position i and
	 * tab i. InitLayout must run before the adapter is set because it reads these views.
	 */
	@SuppressLint("InflateParams")
	private void iniVariable() {
		mViews = new ArrayList<View>();
		mViews.add(getLayoutInflater().inflate(
				R.layout.view_layout_index_wash_clothes2, null));
		mViews.add(getLayoutInflater().inflate(
				R.layout.view_layout_second_jiaju2, null));
		mViews.add(getLayoutInflater().inflate(
				R.layout.view_layout_three_shoes_bag2, null));
		mViews.add(getLayoutInflater().inflate(
				R.layout.view_layout_four_luxury_nurse2, null));
		mViews.add(getLayoutInflater().inflate(
				R.layout.view_layout_five_hotle_wash2, null));
		InitLayout();
		view_pager.setAdapter(new MyPagerAdapter());
	}

	/**
	 * Every page reuses the ids Classify_ListView and expandableListView, so each is looked up
	 * inside its own page view. An activity-level findViewById could not tell them apart.
	 */
	private void InitLayout() {
		ll_title1 = (LinearLayout) mViews.get(0).findViewById(R.id.ll_title1);
		ll_title2 = (LinearLayout) mViews.get(1).findViewById(R.id.ll_title2);
		ll_title3 = (LinearLayout) mViews.get(2).findViewById(R.id.ll_title3);
		ll_title4 = (LinearLayout) mViews.get(3).findViewById(R.id.ll_title4);
		ll_title5 = (LinearLayout) mViews.get(4).findViewById(R.id.ll_title5);
		// Each page header opens the web screen, passing a title string in "msg1" that is fixed
		// for that tab.
		ll_title1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(BLPriceListActivity2.this,
						BLMoreWebActivity.class);
				intent.putExtra("msg1", "洗衣价目说明");
				startActivity(intent);
			}
		});
		ll_title2.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(BLPriceListActivity2.this,
						BLMoreWebActivity.class);
				intent.putExtra("msg1", "家居价目说明");
				startActivity(intent);
			}
		});
		ll_title3.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(BLPriceListActivity2.this,
						BLMoreWebActivity.class);
				intent.putExtra("msg1", "鞋包价目说明");
				startActivity(intent);
			}
		});
		ll_title4.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(BLPriceListActivity2.this,
						BLMoreWebActivity.class);
				intent.putExtra("msg1", "奢侈品皮具价目说明");
				startActivity(intent);
			}
		});
		ll_title5.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(BLPriceListActivity2.this,
						BLMoreWebActivity.class);
				intent.putExtra("msg1", "高端鞋包配饰价目说明");
				startActivity(intent);
			}
		});
		Classify_ListView_wash_clothes = (ListView) mViews.get(0).findViewById(
				R.id.Classify_ListView);
		expandableListView_wash_clothes = (GridView) mViews.get(0)
				.findViewById(R.id.expandableListView);
		Classify_ListView_jiaju = (ListView) mViews.get(1).findViewById(
				R.id.Classify_ListView);
		expandableListView_jiaju = (GridView) mViews.get(1).findViewById(
				R.id.expandableListView);
		Classify_ListView_shoes_bag = (ListView) mViews.get(2).findViewById(
				R.id.Classify_ListView);
		expandableListView_shoes_bag = (GridView) mViews.get(2).findViewById(
				R.id.expandableListView);
		Classify_ListView_luxury_nurse = (ListView) mViews.get(3).findViewById(
				R.id.Classify_ListView);
		expandableListView_luxury_nurse = (GridView) mViews.get(3).findViewById(
				R.id.expandableListView);
		Classify_ListView_hotle_wash = (ListView) mViews.get(4).findViewById(
				R.id.Classify_ListView);
		expandableListView_hotle_wash = (GridView) mViews.get(4).findViewById(
				R.id.expandableListView);
		classify_num = (TextView) findViewById(R.id.classify_num);
		ll_commit = (LinearLayout) findViewById(R.id.ll_commit);
		Cart_ImageView = (ImageView) findViewById(R.id.Cart_ImageView);
		shopdetail_tv_amount = (TextView) findViewById(R.id.shopdetail_tv_amount);
		ll_commit = (LinearLayout) findViewById(R.id.ll_commit);
		// When logged out, the commit button opens login with request code 1. When logged in with
		// a count above 0, it sets tijiaogouwuche and reloads the basket, and the reply then opens
		// the ordering screen with the fresh ids and names. The count label must hold an integer,
		// or parseInt throws.
		ll_commit.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				if (isTextEmpty(spf.getString("userid", ""))) {
					startActivityForResult(new Intent(
							BLPriceListActivity2.this, BLLoginActivity.class),
							1);
				} else {
					if (Integer.parseInt(shopdetail_tv_amount.getText()
							.toString()) > 0) {
						tijiaogouwuche = "提交购物车";
						getBasketsTxt();
					} else {
						Toast.makeText(BLPriceListActivity2.this, "请添加物品", Toast.LENGTH_SHORT)
								.show();
					}
				}
			}
		});
	}

	/**
	 * The back button closes the screen. The order button needs a user id; without one it opens
	 * login under request code 1, whose result reloads the basket.
	 */
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.right_away_order_Button: // 马上预约Button
			if (isTextEmpty(spf.getString("userid", ""))) {
				startActivityForResult(new Intent(this, BLLoginActivity.class), 1);
			} else {
				startActivity(new Intent(this, BLOrderingActivity.class));
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Each branch follows the same steps for its tab: highlight the chosen label and dim the other
	 * four, slide the indicator from mCurrentCheckedRadioLeft to that tab's dimen over 100 ms
	 * (fillAfter keeps it there), move the pager, then either fetch or redraw. pid is set only on
	 * the fetch path because only getPriceListData reads it.
	 */
	@Override
	public void onCheckedChanged(RadioGroup radioGroup, int checkedid) {
		TranslateAnimation translateAnimation;
		AnimationSet animationSet = new AnimationSet(true);
		Log.i("zj","checkedid="+checkedid);
		if (checkedid == R.id.index) {
			mRadioButton_index.setTextColor(getResources().getColor(
					R.color.light_blue));
			mRadioButton_1.setTextColor(getResources()
					.getColor(R.color.title));
			mRadioButton_2.setTextColor(getResources()
					.getColor(R.color.title));
			mRadioButton_3.setTextColor(getResources()
					.getColor(R.color.title));
			mRadioButton_4.setTextColor(getResources()
					.getColor(R.color.title));
			translateAnimation = new TranslateAnimation(
					mCurrentCheckedRadioLeft, getResources().getDimension(
							R.dimen.rdo1), 0f, 0f);			
			animationSet.addAnimation(translateAnimation);
			animationSet.setFillBefore(false);
			animationSet.setFillAfter(true);
			animationSet.setDuration(100);
			mImageView.startAnimation(animationSet);
			// Moving the pager fires onPageSelected, which clicks this same, already checked,
			// button. A checked RadioButton does not toggle off, so no second change event
			// follows.
			view_pager.setCurrentItem(0);
			// An empty list means the tab was never loaded, or its load failed or returned
			// nothing, so it is fetched again.
			if (listHeaderData1.size() <= 0) {
				pid = "0";
				getPriceListData();
				mCurrentCheckedRadioLeft=getCurrentCheckedRadioLeft();
			} else {
				showPriceList(listHeaderData1);
			}
		} else if (checkedid == R.id.btn1) {
			mRadioButton_index.setTextColor(getResources()
					.getColor(R.color.title));
			mRadioButton_1.setTextColor(getResources().getColor(
					R.color.light_blue));
			mRadioButton_2.setTextColor(getResources()
					.getColor(R.color.title));
			mRadioButton_3.setTextColor(getResources()
					.getColor(R.color.title));
			mRadioButton_4.setTextColor(getResources()
					.getColor(R.color.title));
			translateAnimation = new TranslateAnimation(
					mCurrentCheckedRadioLeft, getResources().getDimension(
							R.dimen.rdo2), 0f, 0f);
			animationSet.addAnimation(translateAnimation);
			animationSet.setFillBefore(false);
			animationSet.setFillAfter(true);
			animationSet.setDuration(100);
			mImageView.bringToFront();
			mImageView.startAnimation(animationSet);
			view_pager.setCurrentItem(1);
			if (listHeaderData2.size() <= 0) {
				pid = "1";
				getPriceListData();
				mCurrentCheckedRadioLeft=getCurrentCheckedRadioLeft();
			} else {
				showPriceList(listHeaderData2);
			}
		} else if (checkedid == R.id.btn2) {
			mRadioButton_index.setTextColor(getResources()
					.getColor(R.color.title));
			mRadioButton_1.setTextColor(getResources()
					.getColor(R.color.title));
			mRadioButton_2.setTextColor(getResources().getColor(
					R.color.light_blue));
			mRadioButton_3.setTextColor(getResources()
					.getColor(R.color.title));
			mRadioButton_4.setTextColor(getResources()
					.getColor(R.color.title));
			translateAnimation = new TranslateAnimation(
					mCurrentCheckedRadioLeft, getResources().getDimension(
							R.dimen.rdo3), 0f, 0f);
			animationSet.addAnimation(translateAnimation);
			animationSet.setFillBefore(false);
			animationSet.setFillAfter(true);
			animationSet.setDuration(100);
			mImageView.bringToFront();
			mImageView.startAnimation(animationSet);
			view_pager.setCurrentItem(2);
			if (listHeaderData3.size() <= 0) {
				pid = "2";
				getPriceListData();
				mCurrentCheckedRadioLeft=getCurrentCheckedRadioLeft();
			} else {
				showPriceList(listHeaderData3);
			}
		} else if (checkedid == R.id.btn3) {
			mRadioButton_index.setTextColor(getResources()
					.getColor(R.color.title));
			mRadioButton_1.setTextColor(getResources()
					.getColor(R.color.title));
			mRadioButton_2.setTextColor(getResources()
					.getColor(R.color.title));
			mRadioButton_3.setTextColor(getResources().getColor(
					R.color.light_blue));
			mRadioButton_4.setTextColor(getResources()
					.getColor(R.color.title));
			translateAnimation = new TranslateAnimation(
					mCurrentCheckedRadioLeft, getResources().getDimension(
							R.dimen.rdo4), 0f, 0f);
			animationSet.addAnimation(translateAnimation);
			animationSet.setFillBefore(false);
			animationSet.setFillAfter(true);
			animationSet.setDuration(100);
			mImageView.bringToFront();
			mImageView.startAnimation(animationSet);
			view_pager.setCurrentItem(3);
			if (listHeaderData4.size() <= 0) {
				pid = "3";
				getPriceListData();
				mCurrentCheckedRadioLeft=getCurrentCheckedRadioLeft();
			} else {
				showPriceList(listHeaderData4);
			}
		} else if (checkedid == R.id.btn4) {
			mRadioButton_index.setTextColor(getResources()
					.getColor(R.color.title));
			mRadioButton_1.setTextColor(getResources()
					.getColor(R.color.title));
			mRadioButton_2.setTextColor(getResources()
					.getColor(R.color.title));
			mRadioButton_3.setTextColor(getResources()
					.getColor(R.color.title));
			mRadioButton_4.setTextColor(getResources().getColor(
					R.color.light_blue));
			translateAnimation = new TranslateAnimation(
					mCurrentCheckedRadioLeft, getResources().getDimension(
							R.dimen.rdo5), 0f, 0f);
			animationSet.addAnimation(translateAnimation);
			animationSet.setFillBefore(false);
			animationSet.setFillAfter(true);
			animationSet.setDuration(100);
			mImageView.bringToFront();
			mImageView.startAnimation(animationSet);
			view_pager.setCurrentItem(4);
			if (listHeaderData5.size() <= 0) {
				pid = "4";
				getPriceListData();
				mCurrentCheckedRadioLeft=getCurrentCheckedRadioLeft();
			} else {
				showPriceList(listHeaderData5);
			}
		} 
		// Records where the indicator now sits, so the next tab change animates from here.
		mCurrentCheckedRadioLeft=getCurrentCheckedRadioLeft();
	}

	/**
	 * Returns the indicator offset dimen of the first checked button in button order, or 0 when
	 * none of the tested buttons is checked.
	 */
	private float getCurrentCheckedRadioLeft() {
		if (mRadioButton_index.isChecked()) {
			return getResources().getDimension(R.dimen.rdo1);
		} else if (mRadioButton_1.isChecked()) {
			return getResources().getDimension(R.dimen.rdo2);
		} else if (mRadioButton_2.isChecked()) {
			return getResources().getDimension(R.dimen.rdo3);
		} else if (mRadioButton_3.isChecked()) {
			return getResources().getDimension(R.dimen.rdo4);
		} else if (mRadioButton_4.isChecked()) {
			return getResources().getDimension(R.dimen.rdo5);
		} else if (mRadioButton_5.isChecked()) {
			return getResources().getDimension(R.dimen.rdo6);
		} else if (mRadioButton_6.isChecked()) {
			return getResources().getDimension(R.dimen.rdo7);
		} else if (mRadioButton_7.isChecked()) {
			return getResources().getDimension(R.dimen.rdo8);
		} else if (mRadioButton_8.isChecked()) {
			return getResources().getDimension(R.dimen.rdo9);
		} else if (mRadioButton_9.isChecked()) {
			return getResources().getDimension(R.dimen.rdo10);
		} else if (mRadioButton_10.isChecked()) {
			return getResources().getDimension(R.dimen.rdo11);
		} else if (mRadioButton_11.isChecked()) {
			return getResources().getDimension(R.dimen.rdo12);
		}
		return 0;
	}

	
	
	/**
	 * Keeps the tabs in step with swipes: a swipe to page n clicks tab n's radio button, and that
	 * click drives the same onCheckedChanged path as a tap.
	 */
	private class MyPagerOnPageChangeListener implements OnPageChangeListener {
		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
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
	 * Serves the five fixed views from mViews. Each page's view is its own key object, so
	 * isViewFromObject compares identity, and no pager state is saved or restored.
	 */
	private class MyPagerAdapter extends PagerAdapter {
		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView(mViews.get(position));
		}

		@Override
		public void finishUpdate(View container) {

		}

		@Override
		public int getCount() {
			return mViews.size();
		}

		@Override
		public Object instantiateItem(View container, int position) {
			((ViewPager) container).addView(mViews.get(position));
			return mViews.get(position);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public void restoreState(Parcelable p, ClassLoader loader) {

		}

		@Override
		public Parcelable saveState() {
			return null;
		}

		@Override
		public void startUpdate(View container) {

		}
	}

	/**
	 * The progress dialog stays up until a reply or cached data is handled. All five cases do the
	 * same lookup; the key depends only on pid. If no button is checked, the checked id is -1 and
	 * no case matches, so the request is sent.
	 */
	public void getPriceListData() {
		if (!dialog.isShowing()) {
			dialog.show();
		}
		String cacheConfigString = null;
		switch (mRadioGroup.getCheckedRadioButtonId()) {
		case R.id.index:
			cacheConfigString = ConfigCacheUtil.getUrlCache(this,
					"BLPriceList" + pid, ConfigCacheModel.CONFIG_CACHE_MODEL_ONEHOUR, "yiyiruxinpricelistdata");
			break;
		case R.id.btn1:
			cacheConfigString = ConfigCacheUtil.getUrlCache(this,
					"BLPriceList" + pid, ConfigCacheModel.CONFIG_CACHE_MODEL_ONEHOUR, "yiyiruxinpricelistdata");
			break;
		case R.id.btn2:
			cacheConfigString = ConfigCacheUtil.getUrlCache(this,
					"BLPriceList" + pid, ConfigCacheModel.CONFIG_CACHE_MODEL_ONEHOUR, "yiyiruxinpricelistdata");
			break;
		case R.id.btn3:
			cacheConfigString = ConfigCacheUtil.getUrlCache(this,
					"BLPriceList" + pid, ConfigCacheModel.CONFIG_CACHE_MODEL_ONEHOUR, "yiyiruxinpricelistdata");
			break;
		case R.id.btn4:
			cacheConfigString = ConfigCacheUtil.getUrlCache(this,
					"BLPriceList" + pid, ConfigCacheModel.CONFIG_CACHE_MODEL_ONEHOUR, "yiyiruxinpricelistdata");
			break;
		}
		// A cache hit is parsed at once on this thread. A miss sends the POST through the shared
		// thread pool.
		if (cacheConfigString != null) {
			pullPriceListData(cacheConfigString);
		} else {
			ThreadPoolManager.getInstance().execute(price_list_runnable);
		}
	}

	/**
	 * Parses a cached reply into the checked tab's lists. Here each category's "datalist" is read
	 * as a JSON string and parsed separately, whereas the network callback reads it as a nested
	 * list.
	 */
	public void pullPriceListData(String cacheConfigString) {
		if (dialog.isShowing()) {
			dialog.dismiss();
		}
		JsonMap<String, Object> data = JsonParseHelper
				.getJsonMap(cacheConfigString);
		switch (mRadioGroup.getCheckedRadioButtonId()) {
		case R.id.index:
			listHeaderData1 = data.getJsonMap("data").getList_JsonMap("list");
			// showPriceList runs inside the loop, so it is called once per category. The loop body
			// only runs when the list has at least one entry, which showPriceList needs because it
			// reads element 0.
			for (int i = 0; i < listHeaderData1.size(); i++) {
				String datalist = listHeaderData1.get(i).getString("datalist");
				List<JsonMap<String, Object>> dataList = JsonParseHelper
						.getList_JsonMap(datalist);
				listPriceListData1.add(dataList);
				showPriceList(listHeaderData1);
			}
			break;
		case R.id.btn1:
			listHeaderData2 = data.getJsonMap("data").getList_JsonMap("list");
			for (int i = 0; i < listHeaderData2.size(); i++) {
				String datalist = listHeaderData2.get(i).getString("datalist");
				List<JsonMap<String, Object>> dataList = JsonParseHelper
						.getList_JsonMap(datalist);
				listPriceListData2.add(dataList);
				showPriceList(listHeaderData2);
			}
			break;
		case R.id.btn2:
			listHeaderData3 = data.getJsonMap("data").getList_JsonMap("list");
			for (int i = 0; i < listHeaderData3.size(); i++) {
				String datalist = listHeaderData3.get(i).getString("datalist");
				List<JsonMap<String, Object>> dataList = JsonParseHelper
						.getList_JsonMap(datalist);
				listPriceListData3.add(dataList);
				showPriceList(listHeaderData3);
			}
			break;
		case R.id.btn3:
			listHeaderData4 = data.getJsonMap("data").getList_JsonMap("list");
			for (int i = 0; i < listHeaderData4.size(); i++) {
				String datalist = listHeaderData4.get(i).getString("datalist");
				List<JsonMap<String, Object>> dataList = JsonParseHelper
						.getList_JsonMap(datalist);
				listPriceListData4.add(dataList);
				showPriceList(listHeaderData4);
			}
			break;
		case R.id.btn4:
			listHeaderData5 = data.getJsonMap("data").getList_JsonMap("list");
			for (int i = 0; i < listHeaderData5.size(); i++) {
				String datalist = listHeaderData5.get(i).getString("datalist");
				List<JsonMap<String, Object>> dataList = JsonParseHelper
						.getList_JsonMap(datalist);
				listPriceListData5.add(dataList);
				showPriceList(listHeaderData5);
			}
			break;
		}
	}

	/**
	 * Runs on a pool thread and reads the checked tab at send time, so the typeid and the what
	 * code always come from the same tab.
	 */
	Runnable price_list_runnable = new Runnable() {
		@Override
		public void run() {
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("cityid", MyApplication.getInstance().getCityId());
			// The checked tab goes with the request as its what, so the answer is kept under it.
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
			}
			// The last argument comes back as what in callBack_price_list.
			GetData.doPost(callBack_price_list, "http://api.shop.example/index.php/Home/Index/gettypeproduct/",
					map, tab);
			Log.e("map", "map:" + map);
		}
	};

	/**
	 * An index other than -1 is handled as a failed request; -1 means msage holds a reply body to
	 * parse.
	 */
	GetData.ResponseCallBack callBack_price_list = new GetData.ResponseCallBack() {
		@Override
		public void response(String msage, int what, int index) {
			if (-1 != index) {
				// When the request was sent with no tab checked, what is View.NO_ID (-1, the value
				// getCheckedRadioButtonId returns then). Such a request is not retried; the others
				// are retried while post_num is below 2.
				if (what != View.NO_ID && post_num < 2) {
					post_num++;
					// The retry goes through getPriceListData again, so it is for whichever tab is
					// checked now, and it can be answered from the cache.
					getPriceListData();
				} else {
					if (dialog.isShowing()) {
						dialog.dismiss();
					}
					// After the retries are used up, the toast text tells "network unstable" apart
					// from "no network" by checking connectivity again.
					if (MyApplication.getInstance().isConnectnet(
							BLPriceListActivity2.this)) {
						Toast.makeText(BLPriceListActivity2.this,
								"当前网络不稳定，请稍后再试", Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(BLPriceListActivity2.this,
								R.string.neterror, Toast.LENGTH_SHORT).show();
					}
				}
			} else {
				JsonMap<String, Object> data = JsonParseHelper
						.getJsonMap(msage);
				Log.i("data", "data=" + msage);
				// Only replies that MyApplication.isOk accepts are parsed and cached. Otherwise
				// the server's "msg" text is shown.
				if (MyApplication.getInstance().isOk(data)) {
					if (what != View.NO_ID) {
						if (dialog.isShowing()) {
							dialog.dismiss();
						}
						// Kept and cached under the tab that asked; shown only while it is
						// checked, else when it is checked again.
						switch (what) {
						// The cache keys "BLPriceList0" to "BLPriceList4" match pid 0 to 4 for
						// these tabs, so a later getPriceListData on the same tab reads this raw
						// reply back.
						case R.id.index:
							listHeaderData1 = data.getJsonMap("data")
									.getList_JsonMap("list");
							for (int i = 0; i < listHeaderData1.size(); i++) {
								List<JsonMap<String, Object>> dataList = listHeaderData1
										.get(i).getList_JsonMap("datalist");
								listPriceListData1.add(dataList);
							}
							ConfigCacheUtil.setUrlCache(
									BLPriceListActivity2.this, msage,
									"BLPriceList0", "yiyiruxinpricelistdata");
							if (what == mRadioGroup.getCheckedRadioButtonId()) {
								showPriceList(listHeaderData1);
							}
							break;
						case R.id.btn1:
							listHeaderData2 = data.getJsonMap("data")
									.getList_JsonMap("list");
							for (int i = 0; i < listHeaderData2.size(); i++) {
								List<JsonMap<String, Object>> dataList = listHeaderData2
										.get(i).getList_JsonMap("datalist");
								listPriceListData2.add(dataList);
							}
							ConfigCacheUtil.setUrlCache(
									BLPriceListActivity2.this, msage,
									"BLPriceList1", "yiyiruxinpricelistdata");
							if (what == mRadioGroup.getCheckedRadioButtonId()) {
								showPriceList(listHeaderData2);
							}
							break;
						case R.id.btn2:
							listHeaderData3 = data.getJsonMap("data")
									.getList_JsonMap("list");
							for (int i = 0; i < listHeaderData3.size(); i++) {
								List<JsonMap<String, Object>> dataList = listHeaderData3
										.get(i).getList_JsonMap("datalist");
								listPriceListData3.add(dataList);
							}
							ConfigCacheUtil.setUrlCache(
									BLPriceListActivity2.this, msage,
									"BLPriceList2", "yiyiruxinpricelistdata");
							if (what == mRadioGroup.getCheckedRadioButtonId()) {
								showPriceList(listHeaderData3);
							}
							break;
						case R.id.btn3:
							listHeaderData4 = data.getJsonMap("data")
									.getList_JsonMap("list");
							for (int i = 0; i < listHeaderData4.size(); i++) {
								List<JsonMap<String, Object>> dataList = listHeaderData4
										.get(i).getList_JsonMap("datalist");
								listPriceListData4.add(dataList);
							}
							ConfigCacheUtil.setUrlCache(
									BLPriceListActivity2.this, msage,
									"BLPriceList3", "yiyiruxinpricelistdata");
							if (what == mRadioGroup.getCheckedRadioButtonId()) {
								showPriceList(listHeaderData4);
							}
							break;
						case R.id.btn4:
							listHeaderData5 = data.getJsonMap("data")
									.getList_JsonMap("list");
							for (int i = 0; i < listHeaderData5.size(); i++) {
								List<JsonMap<String, Object>> dataList = listHeaderData5
										.get(i).getList_JsonMap("datalist");
								listPriceListData5.add(dataList);
							}
							ConfigCacheUtil.setUrlCache(
									BLPriceListActivity2.this, msage,
									"BLPriceList4", "yiyiruxinpricelistdata");
							if (what == mRadioGroup.getCheckedRadioButtonId()) {
								showPriceList(listHeaderData5);
							}
							break;
						}
					}
				} else {
					if (dialog.isShowing()) {
						dialog.dismiss();
					}
					Toast.makeText(BLPriceListActivity2.this,
							data.getString("msg"), Toast.LENGTH_SHORT).show();
				}
			}
		}
	};

	/**
	 * Handles replies to getBasketsTxt (what 100). On success it takes the basket from the first
	 * list row, the list must be non-empty, and updates both count labels and the stored goodsid.
	 * If the server does not accept the reply, the basket is treated as empty: ids, names and
	 * money are reset and both labels read "0".
	 */
	private IGetServicesDataCallBack callBackData = new IGetServicesDataCallBack() {
		@Override
		public void onLoaded(GetServicesDataQueue entity) {
			if (entity.isOk()) {
				JsonMap<String, Object> data = JsonParseHelper
						.getJsonMap(entity.getInfo());
				Log.i("data", "data=" + data);
				if (MyApplication.getInstance().isOk(data)) {
					if (100 == entity.what) {
						if (dialog.isShowing()) {
							dialog.dismiss();
						}
						BasketsTxtlistData = data.getJsonMap("data")
								.getList_JsonMap("list");
						goodsid = BasketsTxtlistData.get(0).getString("goodsid");
						goodsname = BasketsTxtlistData.get(0).getString(
								"detail");
						money = BasketsTxtlistData.get(0)
								.getString(
										"money");
						// "".split(",") gives one empty element, so an empty goodsid is counted as
						// 0 rather than 1. For example, "12,15,20" gives 3.
						arr = goodsid.split(",");
						if (isTextEmpty(goodsid)) {
							account = 0;
						} else {
							account = arr.length;
						}
						classify_num.setText(account + "");
						shopdetail_tv_amount.setText(account + "");
						spf.edit().putString("goodsid", goodsid).commit();
						// The grid is only refreshed once some tab has data, because adapter2 is
						// first created in showPriceList.
						if (!isTextEmpty(biaoji)) {
							if (listHeaderData1.size() > 0
									|| listHeaderData2.size() > 0
									|| listHeaderData3.size() > 0
									|| listHeaderData4.size() > 0
									|| listHeaderData5.size() > 0) {
								adapter2.notifyDataSetChanged();
							}
						}
						// Set only by the commit button, so the ordering screen opens just for
						// that flow. Its RESULT_OK comes back as request code 2.
						if (!isTextEmpty(tijiaogouwuche)) {
							Intent intent = new Intent(
									BLPriceListActivity2.this,
									BLOrderingActivity2.class);
							intent.putExtra("msg1", goodsid);
							intent.putExtra("msg2", goodsname);
							startActivityForResult(intent, 2);
						}
					}
				} else {
					if (dialog.isShowing()) {
						dialog.dismiss();
					}
					goodsid = "";
					goodsname = "";
					money="0.00";
					arr = goodsid.split(",");
					if (isTextEmpty(goodsid)) {
						account = 0;
					} else {
						account = arr.length;
					}
					classify_num.setText("0");
					shopdetail_tv_amount.setText("0");
					spf.edit().putString("goodsid", goodsid).commit();
					if (!isTextEmpty(biaoji)) {
						if (listHeaderData1.size() > 0
								|| listHeaderData2.size() > 0
								|| listHeaderData3.size() > 0
								|| listHeaderData4.size() > 0
								|| listHeaderData5.size() > 0) {
							adapter2.notifyDataSetChanged();
						}
					}
				}
			} else {
				// Transport failures of the basket request are retried while post_num2 is below 2.
				// After that the user sees a toast, with the text chosen by current connectivity.
				if (entity.what == 100
						&& post_num2 < 2) {
					post_num2++;
					getBasketsTxt();
				} else {
					if (dialog.isShowing()) {
						dialog.dismiss();
					}
					if (MyApplication.getInstance().isConnectnet(
							BLPriceListActivity2.this)) {
						Toast.makeText(BLPriceListActivity2.this,
								"当前网络不稳定，请稍后再试", Toast.LENGTH_LONG).show();
					} else {
						Toast.makeText(BLPriceListActivity2.this,
								R.string.neterror, Toast.LENGTH_LONG).show();
					}
				}
			}
		};
	};

	protected GetServicesDataUtil getDataUtil;

	/**
	 * Binds a tab's data to that tab's pair of views: a category list showing "typename", and a
	 * goods grid for category 0 showing name, price and unit. listHeaderData must not be empty,
	 * because element 0 is read. Which pair is used follows the checked button, not the list
	 * passed in.
	 */
	private void showPriceList(final List<JsonMap<String, Object>> listHeaderData) {
		final ClassifyAdapter adapter = new ClassifyAdapter(
				BLPriceListActivity2.this, listHeaderData,
				R.layout.item_classify_view, new String[] { "typename" },
				new int[] { R.id.classify_name }, 0);
		// Showing a tab resets listPriceListData and adapter2 to its first category, so
		// goodsPosition always indexes the list behind the visible grid.
		listPriceListData = listHeaderData.get(0).getList_JsonMap("datalist");
		adapter2 = new PriceListAdapter2(BLPriceListActivity2.this,
				listHeaderData.get(0).getList_JsonMap("datalist"),
				R.layout.item_pricelist_view, new String[] { "goodsname",
						"goodsprice", "danwei" }, new int[] { R.id.goods_name,
						R.id.goods_price, R.id.danwei }, 0);
		switch (mRadioGroup.getCheckedRadioButtonId()) {
		case R.id.index:
			Classify_ListView_wash_clothes.setAdapter(adapter);
			Classify_ListView_wash_clothes
					.setOnItemClickListener(new OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> adapterView,
								View view, int i, long id) {
							// Choosing a category swaps listPriceListData and adapter2 together,
							// keeping the list the tap handler indexes in step with the grid.
							adapter.setSelectedPosition(i);
							listPriceListData = listHeaderData.get(i)
									.getList_JsonMap("datalist");
							adapter2 = new PriceListAdapter2(
									BLPriceListActivity2.this,
									listPriceListData,
									R.layout.item_pricelist_view, new String[] {
											"goodsname", "goodsprice",
											"danwei" }, new int[] {
											R.id.goods_name, R.id.goods_price,
											R.id.danwei }, 0);
							expandableListView_wash_clothes.setAdapter(adapter2);
						}
					});
			expandableListView_wash_clothes.setAdapter(adapter2);
			expandableListView_wash_clothes
					.setOnItemClickListener(new OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> adapterView,
								View view, int i, long id) {
							// The position and cell are saved first, because the add itself
							// happens later in callBackData2 after the login check. Logged-in
							// users get that check; logged-out users go to login under request
							// code 1.
							goodsPosition = i;
							goodsView = view;
							if (!isTextEmpty(spf.getString("userid", ""))) {
								getLoginStatusData();
							}
							if (isTextEmpty(spf.getString("userid", ""))) {
								startActivityForResult(new Intent(
										BLPriceListActivity2.this,
										BLLoginActivity.class), 1);
							}
						}
					});
			break;
		case R.id.btn1:
			Classify_ListView_jiaju.setAdapter(adapter);
			Classify_ListView_jiaju
					.setOnItemClickListener(new OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> adapterView,
								View view, int i, long id) {
							adapter.setSelectedPosition(i);
							listPriceListData = listHeaderData.get(i)
									.getList_JsonMap("datalist");
							adapter2 = new PriceListAdapter2(
									BLPriceListActivity2.this,
									listPriceListData,
									R.layout.item_pricelist_view, new String[] {
											"goodsname", "goodsprice",
											"danwei" }, new int[] {
											R.id.goods_name, R.id.goods_price,
											R.id.danwei }, 0);
							expandableListView_jiaju.setAdapter(adapter2);
						}
					});
			expandableListView_jiaju.setAdapter(adapter2);
			expandableListView_jiaju
					.setOnItemClickListener(new OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> adapterView,
								View view, int i, long id) {
							goodsPosition = i;
							goodsView = view;
							if (!isTextEmpty(spf.getString("userid", ""))) {
								getLoginStatusData();
							}
							if (isTextEmpty(spf.getString("userid", ""))) {
								startActivityForResult(new Intent(
										BLPriceListActivity2.this,
										BLLoginActivity.class), 1);
							}
						}
					});
			break;
		case R.id.btn2:
			Classify_ListView_shoes_bag.setAdapter(adapter);
			Classify_ListView_shoes_bag
					.setOnItemClickListener(new OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> adapterView,
								View view, int i, long id) {
							adapter.setSelectedPosition(i);
							listPriceListData = listHeaderData.get(i)
									.getList_JsonMap("datalist");
							adapter2 = new PriceListAdapter2(
									BLPriceListActivity2.this,
									listPriceListData,
									R.layout.item_pricelist_view, new String[] {
											"goodsname", "goodsprice",
											"danwei" }, new int[] {
											R.id.goods_name, R.id.goods_price,
											R.id.danwei }, 0);
							expandableListView_shoes_bag.setAdapter(adapter2);
						}
					});
			expandableListView_shoes_bag.setAdapter(adapter2);
			expandableListView_shoes_bag
					.setOnItemClickListener(new OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> adapterView,
								View view, int i, long id) {
							goodsPosition = i;
							goodsView = view;
							if (!isTextEmpty(spf.getString("userid", ""))) {
								getLoginStatusData();
							}
							if (isTextEmpty(spf.getString("userid", ""))) {
								startActivityForResult(new Intent(
										BLPriceListActivity2.this,
										BLLoginActivity.class), 1);
							}
						}
					});
			break;
		case R.id.btn3:
			Classify_ListView_luxury_nurse.setAdapter(adapter);
			Classify_ListView_luxury_nurse
					.setOnItemClickListener(new OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> adapterView,
								View view, int i, long id) {
							adapter.setSelectedPosition(i);
							listPriceListData = listHeaderData.get(i)
									.getList_JsonMap("datalist");
							adapter2 = new PriceListAdapter2(
									BLPriceListActivity2.this,
									listPriceListData,
									R.layout.item_pricelist_view, new String[] {
											"goodsname", "goodsprice",
											"danwei" }, new int[] {
											R.id.goods_name, R.id.goods_price,
											R.id.danwei }, 0);
							expandableListView_luxury_nurse.setAdapter(adapter2);
						}
					});
			expandableListView_luxury_nurse.setAdapter(adapter2);
			expandableListView_luxury_nurse
					.setOnItemClickListener(new OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> adapterView,
								View view, int i, long id) {
							goodsPosition = i;
							goodsView = view;
							if (!isTextEmpty(spf.getString("userid", ""))) {
								getLoginStatusData();
							}
							if (isTextEmpty(spf.getString("userid", ""))) {
								startActivityForResult(new Intent(
										BLPriceListActivity2.this,
										BLLoginActivity.class), 1);
							}
						}
					});
			break;
		case R.id.btn4:
			Classify_ListView_hotle_wash.setAdapter(adapter);
			Classify_ListView_hotle_wash
					.setOnItemClickListener(new OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> adapterView,
								View view, int i, long id) {
							adapter.setSelectedPosition(i);
							listPriceListData = listHeaderData.get(i)
									.getList_JsonMap("datalist");
							adapter2 = new PriceListAdapter2(
									BLPriceListActivity2.this,
									listPriceListData,
									R.layout.item_pricelist_view, new String[] {
											"goodsname", "goodsprice",
											"danwei" }, new int[] {
											R.id.goods_name, R.id.goods_price,
											R.id.danwei }, 0);
							expandableListView_hotle_wash.setAdapter(adapter2);
						}
					});
			expandableListView_hotle_wash.setAdapter(adapter2);
			expandableListView_hotle_wash
					.setOnItemClickListener(new OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> adapterView,
								View view, int i, long id) {
							goodsPosition = i;
							goodsView = view;
							if (!isTextEmpty(spf.getString("userid", ""))) {
								getLoginStatusData();
							}
							if (isTextEmpty(spf.getString("userid", ""))) {
								startActivityForResult(new Intent(
										BLPriceListActivity2.this,
										BLLoginActivity.class), 1);
							}
						}
					});
			break;
		}
	}

	/**
	 * Only RESULT_OK is handled. Request 2 (ordering) also zeroes num and amount because those
	 * items are now part of the order. Both request codes reload the basket, set biaoji so the
	 * reply refreshes the grid, and clear tijiaogouwuche so the reply does not reopen the ordering
	 * screen.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			if (requestCode == 2) {
				num=0;
				amount=0;
				getBasketsTxt();
				biaoji = "biaoji";
				tijiaogouwuche = "";
			} else if (requestCode == 1) {
				getBasketsTxt();
				biaoji = "biaoji";
				tijiaogouwuche = "";
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Frees the loaded sounds. Then it clears the price-list cache folder, so cached tabs last
		// at most for this activity's life and within the one-hour model.
		soundPool.release();
		clearCacheData();
	}

	/**
	 * Builds a path ending in the folder name used as the cache folder argument in getUrlCache and
	 * setUrlCache. It is on external storage when Utils1.hasSdcard() reports a card, and under the
	 * app cache directory otherwise.
	 */
	public void clearCacheData() {
		String dirPath;
		if (Utils1.hasSdcard()) {
			dirPath = Environment.getExternalStorageDirectory()
					+ File.separator + "lorreria" + File.separator
					+ "yiyiruxinpricelistdata";
		} else {
			dirPath = getCacheDir().getPath() + File.separator + "lorreria"
					+ File.separator + "yiyiruxinpricelistdata";
		}
		File dir = new File(dirPath);
		ConfigCacheUtil.clearCache(dir);
	}

	/**
	 * Treats null, "" and the literal text "null" as empty; every other string, including " ",
	 * counts as non-empty.
	 */
	protected boolean isTextEmpty(String con) {
		boolean result = false;
		try {
			if (con == null || con.equals("") || "null".equals(con)) {
				result = true;
			}
		} catch (Exception e) {
		}
		return result;
	}

	/**
	 * Handles the login-status reply sent when a goods cell is tapped, and performs the add when
	 * it succeeds. If the server does not accept the session, all stored user data is cleared and
	 * login opens under request code 1.
	 */
	IGetServicesDataCallBack callBackData2 = new IGetServicesDataCallBack() {
		@Override
		public void onLoaded(GetServicesDataQueue entity) {
			if (entity.isOk()) {
				JsonMap<String, Object> data = JsonParseHelper
						.getJsonMap(entity.getInfo());
				Log.i("data", "data=" + data);
				if (MyApplication.getInstance().isOk(data)) {
					if (100 == entity.what) {
						if (dialog.isShowing()) {
							dialog.dismiss();
						}
						if (!isTextEmpty(spf.getString("userid", ""))) {
							// Stops when the tapped item's id is already in goodsid. For example,
							// with goodsid "12,15" a tap on id "15" only shows a toast. The
							// comparison is exact, with no trimming.
							if (!isTextEmpty(goodsid)) {
								String[] arr2 = goodsid.split(",");
								for (int j = 0; j < arr2.length; j++) {
									if (listPriceListData.get(goodsPosition).getString("id")
											.equals(arr2[j])) {
										Toast.makeText(
												BLPriceListActivity2.this,
												"该分类已添加", Toast.LENGTH_SHORT)
												.show();
										return;
									}
								}
							}
							if (MyApplication.getInstance().isConnectnet(
									BLPriceListActivity2.this)) {
								// A comma goes in only between ids, so the first item gives "12"
								// and the next gives "12,15". The ids are saved to preferences at
								// once.
								if (!isTextEmpty(goodsid)) {
									goodsid = goodsid
											+ ","
											+ listPriceListData.get(goodsPosition)
													.getString("id");
								} else {
									goodsid = goodsid
											+ listPriceListData.get(goodsPosition)
													.getString("id");
								}
								spf.edit().putString("goodsid", goodsid)
										.commit();
								adapter2.notifyDataSetChanged();
								if (!isTextEmpty(goodsname)) {
									goodsname = goodsname
											+ " "
											+ listPriceListData.get(goodsPosition)
													.getString("goodsname") 
											+ "x1";
								} else {
									goodsname = goodsname
											+ listPriceListData.get(goodsPosition)
													.getString("goodsname") 
											+ "x1";
								}
								// The item price must parse as a double. For example, amount 0
								// plus a "goodsprice" of "8.5" gives 8.5, and num rises by one per
								// accepted tap.
								amount = amount
										+ Double.parseDouble(listPriceListData
												.get(goodsPosition).getString("goodsprice"));
								num++;

								// 开始执行动画
								int[] start_location = new int[2];
								goodsView.getLocationInWindow(start_location);
								buyImg = new ImageView(BLPriceListActivity2.this);
								buyImg.setImageResource(R.drawable.sign_new);
								// When an animation is already running, the tap still updates
								// goodsid, goodsname, amount and num but starts no animation. The
								// post made when the running animation ends reads these fields
								// then, so it includes this item.
								if (isfinish) {
									isfinish = false;
									anim_mask_layout = myActivity
											.createAnimLayout(BLPriceListActivity2.this);
									set = myActivity.setAnim(buyImg,
											start_location, goodsPosition,
											BLPriceListActivity2.this,
											Cart_ImageView, anim_mask_layout);
									set.setAnimationListener(new AnimationListener() {
										@Override
										public void onAnimationStart(
												Animation animation) {
											soundPool.play(musicAdd, 1f, 1f, 0, 0, 1f);
										}

										@Override
										public void onAnimationRepeat(
												Animation animation) {

										}

										@Override
										public void onAnimationEnd(
												Animation animation) {
											// The basket is posted only after the flying image
											// lands. Clearing isfinish and the overlay first lets
											// the next tap start a new animation.
											isfinish = true;
											anim_mask_layout.removeAllViews();
											getAddBasketsData();
										}
									});
								}
							} else {
								Toast.makeText(BLPriceListActivity2.this,
										R.string.neterror, Toast.LENGTH_LONG)
										.show();
							}
						} else {
							startActivityForResult(new Intent(
									BLPriceListActivity2.this,
									BLLoginActivity.class), 1);
						}
					}
				} else {
					if (dialog.isShowing()) {
						dialog.dismiss();
					}
					spf.edit().clear().commit();
					startActivityForResult(new Intent(
							BLPriceListActivity2.this, BLLoginActivity.class), 1);
					Toast.makeText(BLPriceListActivity2.this,
							"您的账号已在另一台设备登录", Toast.LENGTH_LONG).show();
				}
			} else {
				if (entity.what == 100
						&& post_num4 < 2) {
					post_num4++;
					getLoginStatusData();
				} else {
					if (dialog.isShowing()) {
						dialog.dismiss();
					}
					if (MyApplication.getInstance().isConnectnet(
							BLPriceListActivity2.this)) {
						Toast.makeText(BLPriceListActivity2.this,
								"当前网络不稳定，请稍后再试", Toast.LENGTH_LONG).show();
					} else {
						Toast.makeText(BLPriceListActivity2.this,
								R.string.neterror, Toast.LENGTH_LONG).show();
					}
				}
			}
		};
	};

	/**
	 * Asks the server whether this user id is still logged in on this device, sending a prefixed
	 * TelephonyManager device id, which needs the phone-state permission. The reply goes to
	 * callBackData2 under what 100.
	 */
	public void getLoginStatusData() {
		TelephonyManager tm = (TelephonyManager) this
				.getSystemService(Context.TELEPHONY_SERVICE);
		Map<String, String> params = new HashMap<String, String>();
		params.put("userid", spf.getString("userid", ""));
		params.put("phoneid", "lorreria" + tm.getDeviceId());
		GetDataQueue queue = new GetDataQueue();
		queue.setActionName("loginstatus/?");
		queue.setParams(params);
		queue.setWhat(100);
		queue.setCallBack(callBackData2);
		getDataUtil.getData(queue);
		Log.e("params", "params:" + params);
	}

	/**
	 * Handles the add-basket POST (what 1). When index is not -1, the request is retried while
	 * post_num3 is below 2, each time on a new thread. On an accepted reply both labels show the
	 * server count plus the local adds; for example, account 3 and num 2 give "5".
	 */
	GetData.ResponseCallBack callBack_addbaskets = new GetData.ResponseCallBack() {
		@Override
		public void response(String msage, int what, int index) {
			if (-1 != index) {
				if (what == 1 && post_num3 < 2) {
					if (addbasketsThread != null) {
						addbasketsThread = null;
					}
					post_num3++;
					getAddBasketsData();
				} else {
					if (MyApplication.getInstance().isConnectnet(
							BLPriceListActivity2.this)) {
						Toast.makeText(BLPriceListActivity2.this,
								"当前网络不稳定，请稍后再试", Toast.LENGTH_LONG).show();
					} else {
						Toast.makeText(BLPriceListActivity2.this,
								R.string.neterror, Toast.LENGTH_LONG).show();
					}
				}
			} else {
				JsonMap<String, Object> data = JsonParseHelper
						.getJsonMap(msage);
				Log.i("data", "data=" + data);
				if (MyApplication.getInstance().isOk(data)) {
					if (what == 1) {
						if (addbasketsThread != null) {
							addbasketsThread = null;
						}
						if (dialog.isShowing()) {
							dialog.dismiss();
						}
						classify_num.setText((num + account) + "");
						shopdetail_tv_amount.setText((num + account) + "");
						// The total is the local amount plus the server's money, or totalprice
						// plus amount when totalprice is non-empty.
						totalamonut = String.valueOf((amount+Double.parseDouble(money)));
						if (!isTextEmpty(totalprice)) {
							totalamonut = String.valueOf(Double.parseDouble(totalprice)+amount);
						}
					}
				} else {
					// A reply that the server does not accept sends the user to login under
					// request code 1, and that result reloads the basket.
					startActivityForResult(new Intent(
							BLPriceListActivity2.this, BLLoginActivity.class), 1);
				}
			}
		}
	};
}
