package com.lorreria.boli.activity;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.util.Log;

import aym.util.json.JsonMap;

import cn.jpush.android.api.JPushInterface;

import com.lorreria.boli.util.Bimp;
import com.lorreria.boli.util.PublicWay;
import com.lorreria.boli.utils.MyCrashHandler;
import com.lorreria.boli.utils.MyService;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 定义此类是为了在全局获取到上下文，MyApplication的实例会在程序的生命周期的start时产生， 并在程序的整个生命周期都不会回收。你可以在此类中来进行你的信息保存。
 */
public class MyApplication extends Application {

	/**
	 * Set in onCreate. getInstance returns null until the application has been created.
	 */
	private static MyApplication instance;
	private String CenterTrueName;
	private String CenterTellNum;
	private String CenterQQNum;
	private String CenterCodeNum;
	private String CenterAddInfo;

	public String getCenterTrueName() {
		return CenterTrueName;
	}

	public void setCenterTrueName(String centerTrueName) {
		CenterTrueName = centerTrueName;
	}

	public String getCenterTellNum() {
		return CenterTellNum;
	}

	public void setCenterTellNum(String centerTellNum) {
		CenterTellNum = centerTellNum;
	}

	public String getCenterQQNum() {
		return CenterQQNum;
	}

	public void setCenterQQNum(String centerQQNum) {
		CenterQQNum = centerQQNum;
	}

	public String getCenterCodeNum() {
		return CenterCodeNum;
	}

	public void setCenterCodeNum(String centerCodeNum) {
		CenterCodeNum = centerCodeNum;
	}

	public String getCenterAddInfo() {
		return CenterAddInfo;
	}

	public void setCenterAddInfo(String centerAddInfo) {
		CenterAddInfo = centerAddInfo;
	}

	public static MyApplication getInstance() {
		return instance;
	}

	/**
	 * Resolved once, when the class loads. The path then stays fixed for the whole process.
	 */
	public static final String productPath = Environment
			.getExternalStorageDirectory().getPath() + File.separator
			+ "qidian" + File.separator;
	public static String imgCache = productPath + "imgCache" + File.separator;

	// SharedPreference
	public static final String SP_SaveUserInfo = "sp_userinfox";
	public static final String SP_SaveUserInfo_Name = "name";
	public static final String SP_SaveUserInfo_Second = "second";
	public static final String SP_SaveUserInfo_Phone = "phone";

	public static final String SP_SaveGuidance = "guidance";
	public static int ValidationCodeEffectionTime;

	@Override
	public void onCreate() {
		super.onCreate();
		// Assigned before the other setup steps, so code they trigger can already call
		// getInstance.
		instance = this; // 初始化实例

		// 抓取未捕获的异常
		MyCrashHandler crashHandler = MyCrashHandler.getInstance();
		crashHandler.init(getApplicationContext());
		// Replaces the process-wide default, so uncaught exceptions on any thread without its own
		// handler go to MyCrashHandler.
		Thread.setDefaultUncaughtExceptionHandler(crashHandler);
		JPushInterface.init(this);
		// 後台服务初始化
		Intent intent = new Intent(MyApplication.this, MyService.class);
		// Started from the application, so the service starts with the process and not with a
		// particular screen.
		startService(intent);
	}

	/**
	 * 参与接口交互时使用： 用于判断用户网络是否可用
	 * 
	 * @param context
	 * @return
	 */
	public boolean isConnectnet(Context context) {
		boolean result = false;
		cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		netInfo = cm.getActiveNetworkInfo();
		if (netInfo != null && netInfo.isAvailable()) {
			// 获取到网络类型
			String netType = netInfo.getTypeName();
			// 根据网络类型进行判断
			if (netInfo.getType() == ConnectivityManager.TYPE_WIFI
					|| netInfo.getType() == ConnectivityManager.TYPE_ETHERNET) {// 为wifi或以太网
			} else if (netInfo.getType() == ConnectivityManager.TYPE_MOBILE) {// 为移动网络

			}

			result = true;

		}
		return result;
	}

	/**
	 * Same rule as MyActivity.isOk: only "true" in any case counts. MyActivity's login check uses
	 * this one.
	 */
	public boolean isOk(JsonMap<String, Object> jsonItem) {
		return Boolean.valueOf(jsonItem.getString("status"));
	}

	// 蓝牙连接设备地址
	public String getmBluetoothAddress() {
		return mBluetoothAddress;
	}

	public void setmBluetoothAddress(String mBluetoothAddress) {
		this.mBluetoothAddress = mBluetoothAddress;
	}

	public boolean ismBluetoothFlag() {
		return mBluetoothFlag;
	}

	public void setmBluetoothFlag(boolean mBluetoothFlag) {
		this.mBluetoothFlag = mBluetoothFlag;
	}

	private String mBluetoothAddress;
	private boolean mBluetoothFlag;

	/**
	 * The lists are created lazily, so callers never receive null. Callers get the live list, and
	 * their changes affect the cart count.
	 */
	public List<JsonMap<String, Object>> getShoppingCartHasUser() {
		if (null == shoppingCartHasUser) {
			shoppingCartHasUser = new ArrayList<JsonMap<String, Object>>();
		}
		return shoppingCartHasUser;
	}

	public void addShoppingCartHasUser(JsonMap<String, Object> hasUser) {
		if (null == shoppingCartHasUser) {
			shoppingCartHasUser = new ArrayList<JsonMap<String, Object>>();
		}
		shoppingCartHasUser.add(hasUser);
	}

	public List<JsonMap<String, Object>> getShoppingCartNoUser() {
		if (null == shoppingCartNoUser) {
			shoppingCartNoUser = new ArrayList<JsonMap<String, Object>>();
		}
		return shoppingCartNoUser;
	}

	public void addShoppingCartNoUser(JsonMap<String, Object> noUser) {
		if (null == shoppingCartNoUser) {
			shoppingCartNoUser = new ArrayList<JsonMap<String, Object>>();
		}
		shoppingCartNoUser.add(noUser);
	}

	/**
	 * The two lists use different quantity keys: "Amount" without a user, "num" with one. One
	 * entry with Amount 2 plus entries with num 1 and 3 give 6.
	 */
	public int getShoppingCatrProCount() {
		int result = 0;
		for (JsonMap<String, Object> item : getShoppingCartNoUser()) {
			result += item.getInt("Amount");
		}
		for (JsonMap<String, Object> item : getShoppingCartHasUser()) {
			result += item.getInt("num");
		}
		return result;
	}

	private List<JsonMap<String, Object>> shoppingCartHasUser;
	private List<JsonMap<String, Object>> shoppingCartNoUser;

	private int shoppingcartnumber;
	private int mall_shoppingcartnumber = 0;
	private String mPositionAddress;

	public int getShoppingcartnumber() {
		return shoppingcartnumber;
	}

	public void setShoppingcartnumber(int shoppingcartnumber) {
		this.shoppingcartnumber = shoppingcartnumber;
	}

	public int getMall_shoppingcartnumber() {
		return mall_shoppingcartnumber;
	}

	public void setMall_shoppingcartnumber(int mall_shoppingcartnumber) {
		this.mall_shoppingcartnumber = mall_shoppingcartnumber;
	}

	public String getmPositionAddress() {
		return mPositionAddress;
	}

	/**
	 * The stuff id, key and token getters return "" instead of null. The other getters here can
	 * return null.
	 */
	public String getStuff_id() {
		return stuff_id == null ? "" : stuff_id;
	}

	public String getStuff_key() {

		return stuff_key == null ? "" : stuff_key;
	}

	public void setStuff_key(String stuff_key) {
		this.stuff_key = stuff_key;
	}

	public String getStuff_token() {
		return stuff_token == null ? "" : stuff_token;
	}

	public void set_photo(String photo) {
		this.photo = photo;
	}

	public String get_photo() {
		return photo;
	}

	public void set_sex(String sex) {
		this.sex = sex;
	}

	public String get_sex() {
		return sex;
	}

	public void setCityId(String cityId) {
		this.cityId = cityId;
	}

	public String getCityId() {
		return cityId;
	}

	public void setStuff_token(String stuff_token) {
		this.stuff_token = stuff_token;
	}

	public void setStuff_id(String stuff_id) {
		this.stuff_id = stuff_id;
	}

	public void setmPositionAddress(String mPositionAddress) {
		this.mPositionAddress = mPositionAddress;
	}

	private String stuff_id;// 负责人id
	private String stuff_key;// 负责人key
	private String stuff_token;// 负责人token
	private String photo;// 头像
	private String sex; // 性别
	private String cityId; // 城市ID

	private ConnectivityManager cm;// 网络管理器
	private NetworkInfo netInfo;// 网络连接信息

	private String from_id; // 来源id

	public String getFrom_id() {
		return from_id;
	}

	public void setFrom_id(String from_id) {
		this.from_id = from_id;
	}

	private String tellNum; // 用户的手机号
	private boolean payPass;
	// 位置信息
	private boolean isLocation;
	private String city;
	private String province;
	private String dist;

	private String city2;

	// 手机分辨率信息
	private int widthpx;
	private int hightpx;
	private int widthdp;
	private int hightdp;

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public void setphoto(String photo) {
		this.photo = photo;
	}

	public String getphoto() {
		return photo;
	}

	public String getTellNum() {
		return tellNum;
	}

	public void setTellNum(String tellNum) {
		this.tellNum = tellNum;
	}

	public void setPayPassword(boolean flag) {
		payPass = flag;
	}

	public boolean getPayPassword() {
		return payPass;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getProvince() {
		return province;
	}

	public void setProvince(String province) {
		this.province = province;
	}

	public String getDist() {
		return dist;
	}

	public void setDist(String dist) {
		this.dist = dist;
	}

	public String getCity2() {
		return city2;
	}

	public void setCity2(String city) {
		this.city2 = city;
	}

	public boolean getIsLocation() {
		return isLocation;
	}

	/**
	 * The Boolean is unboxed, so passing null throws a NullPointerException.
	 */
	public void setIsLocation(Boolean isLocation) {
		this.isLocation = isLocation;
	}

	private String aid;

	public String getAid() {
		return aid == null ? "" : aid;
	}

	public void setAid(String aid) {
		this.aid = aid;
	}

	private MainActivity main;

	public MainActivity getMain() {
		return main;
	}

	private String alipay;

	public String getAlipay() {
		return alipay;
	}

	public void setAlipay(String alipay) {
		this.alipay = alipay;
	}

	public int getWidthpx() {
		return widthpx;
	}

	public void setWidthpx(int widthpx) {
		this.widthpx = widthpx;
	}

	public int getHightpx() {
		return hightpx;
	}

	public void setHightpx(int hightpx) {
		this.hightpx = hightpx;
	}

	public int getWidthdp() {
		return widthdp;
	}

	public void setWidthdp(int widthdp) {
		this.widthdp = widthdp;
	}

	public int getHightdp() {
		return hightdp;
	}

	public void setHightdp(int hightdp) {
		this.hightdp = hightdp;
	}

	/**
	 * Package-private, so only classes in this package can register the main activity.
	 */
	void setMain(MainActivity main) {
		this.main = main;
	}

	private BLMyOrderActivity order_main;

	public BLMyOrderActivity getOder_main() {
		return order_main;
	}

	public void setOrder_main(BLMyOrderActivity order_main) {
		this.order_main = order_main;
	}

	private BLPriceListActivity priceList_main;

	public BLPriceListActivity getPriceList_main() {
		return priceList_main;
	}

	public void setPriceList_main(BLPriceListActivity priceList_main) {
		this.priceList_main = priceList_main;
	}

	private List<Map<String, Object>> list;

	public List<Map<String, Object>> getList() {
		return list;
	}

	public void setList(List<Map<String, Object>> list) {
		this.list = list;
	}

	private String userShop;
	String jieprice;
	private String order_id;

	public void setShop(String shop) {
		this.userShop = shop;
	}

	public String getShop() {
		return userShop;
	}

	public void setjieprice(String jeiprice) {
		this.jieprice = jeiprice;
	}

	public String getjieprice() {
		return jieprice;
	}

	public void setorderid(String order_id) {
		this.order_id = order_id;
	}

	public String getorderid() {
		return order_id;
	}

	/**
	 * An unset latitude or longitude reads as 0.0.
	 */
	public Double getLat() {
		return lat == null ? 0d : lat;
	}

	public void setLat(Double latitude) {
		this.lat = latitude;
	}

	public Double getLng() {
		return lng == null ? 0d : lng;
	}

	public void setLng(Double longitude) {
		this.lng = longitude;
	}

	public String getCityCode() {
		return cityCode;
	}

	public void setCityCode(String cityCode) {
		this.cityCode = cityCode;
	}

	private String cityCode;
	private Double lat;
	private Double lng;

	private List<Activity> data_activity;

	/**
	 * 退出应用程序
	 */
	public void exit() {
		Log.e("退出整个程序", "退出整个程序data_activity:" + data_activity);
		if (data_activity != null && data_activity.size() > 0) {
			try {
				for (Activity activity : data_activity) {
					if (activity != null) {
						activity.finish();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				data_activity.clear();
			}
		}
	}

	public List<Activity> getData_activity() {
		if (null == data_activity) {
			data_activity = new ArrayList<Activity>();
		}
		return data_activity;
	}

	/**
	 * 将activity加入list
	 * 
	 * @param activ
	 */
	public void addData_activity(Activity activ) {
		if (null == data_activity) {
			data_activity = new ArrayList<Activity>();
		}
		this.data_activity.add(activ);
	}

	/**
	 * Finishes the activities tracked in PublicWay and resets the selected-image state in Bimp,
	 * then sends the broadcast. System.gc is only a request to the runtime.
	 */
	public void clear() {
		for (int i = 0; i < PublicWay.activityList.size(); i++) {
			if (null != PublicWay.activityList.get(i)) {
				PublicWay.activityList.get(i).finish();
			}
		}
		PublicWay.activityList.clear();
		Bimp.tempSelectBitmap.clear();
		Bimp.max = 0;

		Intent intent = new Intent("data.broadcast.action");
		sendBroadcast(intent);
		System.gc();
	}

}
