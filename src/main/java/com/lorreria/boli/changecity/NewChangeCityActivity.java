/*
 * Shows a picker built from wheel widgets for an address chosen from JSON passed in the msg1
 * extra, and returns the choice as the activity result. With a non-empty tag extra only the street
 * wheel is shown, filled from the list's jiedaoname values. Otherwise onCreate builds province,
 * city, district and zip-code maps, and setUpData cascades through updateCities, updateAreas and
 * updateJiedaos. The current names live in shared fields that onChanged updates as wheels move,
 * and the finish button strips suffixes from them before putting them on the result Intent.
 */
package com.lorreria.boli.changecity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import aym.util.json.JsonMap;
import aym.util.json.JsonParseHelper;

import com.lorreria.boli.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NewChangeCityActivity extends BaseActivity implements
		OnWheelChangedListener {
	/** 解析得到的地址数据列表 */
	private List<JsonMap<String, Object>> listCityNameData = new ArrayList<JsonMap<String, Object>>();
	/** 所有省 */
	protected String[] mProvinceDatas;
	/** key - 省 value - 市 */
	protected Map<String, String[]> mCitisDatasMap = new HashMap<String, String[]>();
	/** key - 市 values - 区 */
	protected Map<String, String[]> mDistrictDatasMap = new HashMap<String, String[]>();

	/** key - 区 values - 街道 */
	protected Map<String, String[]> mJiedaoDatasMap = new HashMap<String, String[]>();

	/** key - 市+区 values - 邮编 */
	protected Map<String, String> mZipcodeDatasMap = new HashMap<String, String>();

	/** 当前省的名称 */
	protected String mCurrentProviceName;
	/** 当前市的名称 */
	protected String mCurrentCityName;

	/** 当前区的名称 */
	protected String mCurrentDistrictName = "";

	/** 当前街道的名称 */
	protected String mCurrentJiedaoName = "";

	/** 当前区的邮政编码 */
	protected String mCurrentZipCode = "";

	/** 保存省的名称 */
	private String mProvince;

	/** 保存市的名称 */
	private String mCity;

	/** 保存区的名称 */
	private String mDistrict;

	/** 保存街道的名称 */
	private String mJiedao;

	/** 地址联动 */
	private WheelView mViewProvince;
	private WheelView mViewCity;
	private WheelView mViewDistrict;
	/**
	 * The only wheel shown in street mode, where it lists the names stored in mProvinceDatas.
	 */
	private WheelView mViewJiedao;
	private TextView cancle;
	private TextView finish;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_new_change_city);
		// JSON text whose data.list holds provinces with nested city and district lists, or a flat
		// list of streets when tag is set.
		String listCityNameDataString = getIntent().getStringExtra("msg1");

		if (!isTextEmpty(getIntent().getStringExtra("tag"))) {
			listCityNameData = JsonParseHelper.getJsonMap_JsonMap(
					listCityNameDataString, "data").getList_JsonMap("list");
			Log.d("test", listCityNameData + "******");
			if (listCityNameData != null && !listCityNameData.isEmpty()) {
				// In street mode mProvinceDatas holds street names, and the first street becomes
				// the default, so finishing without scrolling still returns one.
				mCurrentJiedaoName = listCityNameData.get(0).getString(
						"jiedaoname");
				mProvinceDatas = new String[listCityNameData.size()];
				for (int i = 0; i < listCityNameData.size(); i++) {
					mProvinceDatas[i] = listCityNameData.get(i).getString(
							"jiedaoname");
				}

			}
			// Views must be looked up before listeners or adapters are attached, since both go
			// through the wheel fields that setUpViews assigns.
			setUpViews();
			setUpListener();
			mViewProvince.setVisibility(View.GONE);
			mViewCity.setVisibility(View.GONE);
			mViewDistrict.setVisibility(View.GONE);
			mViewJiedao.setVisibility(View.VISIBLE);
			mViewJiedao.setViewAdapter(new ArrayWheelAdapter<String>(this,
					mProvinceDatas));
			mViewJiedao.setVisibleItems(7);

		} else {
			listCityNameData = JsonParseHelper.getJsonMap_JsonMap(
					listCityNameDataString, "data").getList_JsonMap("list");
			Log.d("test", listCityNameData + "******");
			// Defaults mirror the first province, its first city and that city's first district,
			// matching index 0, which each wheel starts on.
			if (listCityNameData != null && !listCityNameData.isEmpty()) {
				mCurrentProviceName = listCityNameData.get(0).getString(
						"provincename");
				List<JsonMap<String, Object>> cityList = listCityNameData.get(0)
						.getList_JsonMap("list");
				if (cityList != null && !cityList.isEmpty()) {
					mCurrentCityName = cityList.get(0).getString("cityname");
					List<JsonMap<String, Object>> districtList = cityList.get(0)
							.getList_JsonMap("list");
					mCurrentDistrictName = districtList.isEmpty() ? "" : districtList.get(0)
							.getString("areaname");
				}
			}
			// Builds province to cities, city to districts, and city and district to code. Names
			// are the keys, so a repeated city name overwrites the earlier entry. A city without
			// districts gets one blank district.
			mProvinceDatas = new String[listCityNameData.size()];
			for (int i = 0; i < listCityNameData.size(); i++) {
				mProvinceDatas[i] = listCityNameData.get(i).getString(
						"provincename");
				List<JsonMap<String, Object>> cityList = listCityNameData.get(i)
						.getList_JsonMap("list");
				String[] cityNames = new String[cityList.size()];
				for (int j = 0; j < cityList.size(); j++) {
					cityNames[j] = cityList.get(j).getString("cityname");
					List<JsonMap<String, Object>> districtList = cityList.get(j)
							.getList_JsonMap("list");
					String[] distrinctNameArray = new String[districtList.size()];
					DistrictModel[] distrinctArray = new DistrictModel[districtList
							.size()];
					for (int k = 0; k < districtList.size(); k++) {
						// 区域实体对象
						DistrictModel districtModel = new DistrictModel(
								districtList.get(k).getString("areaname"), "");
						// 区域与邮政编码对应 -map
						mZipcodeDatasMap.put(cityNames[j] + districtList.get(k).getString(
								"areaname"), districtList.get(k).getString(
								"code"));
						// 相应地区对象 -array
						distrinctArray[k] = districtModel;
						// 地区名称数组
						distrinctNameArray[k] = districtModel.getName();
					}
					// 城市 -区域 map
					mDistrictDatasMap.put(cityNames[j], districtList.isEmpty() ? new String[] { "" }
							: distrinctNameArray);
				}
				// 省- 城市 map
				mCitisDatasMap.put(mProvinceDatas[i], cityNames);
			}
			// setUpData must follow the map building, because updateCities and updateAreas read
			// mCitisDatasMap and mDistrictDatasMap for the wheels' first items.
			setUpViews();
			setUpListener();
			setUpData();

		}

	}

	/**
	 * 初始化界面
	 */
	private void setUpViews() {
		mViewProvince = (WheelView) findViewById(R.id.id_province);
		mViewCity = (WheelView) findViewById(R.id.id_city);
		mViewDistrict = (WheelView) findViewById(R.id.id_district);
		mViewJiedao = (WheelView) findViewById(R.id.id_jiedao);
		cancle = (TextView) findViewById(R.id.cancle);
		finish = (TextView) findViewById(R.id.finish);

	}

	/**
	 * 监听
	 */
	private void setUpListener() {
		// 添加change事件
		mViewProvince.addChangingListener(this);
		mViewCity.addChangingListener(this);
		mViewDistrict.addChangingListener(this);
		mViewJiedao.addChangingListener(this);
		finish.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// 保存的“省”数据名称进行截取“**省”去除
				if (isTextEmpty(getIntent().getStringExtra("tag"))) {
					// An empty province name skips every assignment, leaving the saved fields
					// unset so their extras carry null; the street branch does the same for an
					// empty street name.
					if (mCurrentProviceName.length() == 0) {

					} else {
						// Drops one trailing suffix character, so a province named 广东省 is saved as
						// 广东; names without the suffix are kept whole.
						if (mCurrentProviceName
								.substring(mCurrentProviceName.length() - 1,
										mCurrentProviceName.length()).toString()
								.equals("省")) {
							mProvince = mCurrentProviceName.substring(0,
									mCurrentProviceName.length() - 1);
						} else {
							mProvince = mCurrentProviceName;
						}

						// 保存的“市”数据名称进行截取“**市”去除
						if (mCurrentCityName
								.substring(mCurrentCityName.length() - 1,
										mCurrentCityName.length()).toString()
								.equals("市")) {
							mCity = mCurrentCityName.substring(0,
									mCurrentCityName.length() - 1);
						} else {
							mCity = mCurrentCityName;
						}
						// 保存的“区”数据名称进行截取“**区”去除
						if (mCurrentDistrictName.endsWith("区")) {
							mDistrict = mCurrentDistrictName.substring(0,
									mCurrentDistrictName.length() - 1);
						} else {
							mDistrict = mCurrentDistrictName;
						}

						// 获取当前区的邮编
						mCurrentZipCode = mZipcodeDatasMap
								.get(mCurrentCityName + mCurrentDistrictName);
					}

				} else {
					if (mCurrentJiedaoName.length() == 0) {

					} else {
						// 保存的“街道”数据名称进行截取“**街道”去除
						if (mCurrentJiedaoName.endsWith("街道")) {
							// Removes the two characters of the street suffix, so a four-character
							// name ending in it keeps its first two.
							mJiedao = mCurrentJiedaoName.substring(0,
									mCurrentJiedaoName.length() - 2);
						} else {
							mJiedao = mCurrentJiedaoName;
						}
					}

				}

				// Reuses the launching Intent, so the caller also gets back the extras it sent,
				// msg1 and tag included.
				Intent in = getIntent();

				if (isTextEmpty(getIntent().getStringExtra("tag"))) {
					in.putExtra("mProviceName", mProvince);
					in.putExtra("mCityName", mCity);
					in.putExtra("mTownName", mDistrict);
					in.putExtra("mCurrentZipCode", mCurrentZipCode);
				} else {
					in.putExtra("tag", "tag");
					in.putExtra("mJiedaoName", mJiedao); // 街道名称
				}
				NewChangeCityActivity.this.setResult(RESULT_OK, in);
				finish();
			}
		});
		cancle.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Leaves without setResult, so the caller sees RESULT_CANCELED.
				finish();

			}
		});

	}

	/**
	 * 设置数据;省市区数据获取
	 */
	private void setUpData() {
		mViewProvince.setViewAdapter(new ArrayWheelAdapter<String>(this,
				mProvinceDatas));
		// 默认设置中间可见项为7
		mViewProvince.setVisibleItems(7);
		mViewCity.setVisibleItems(7);
		mViewDistrict.setVisibleItems(7);
		mViewJiedao.setVisibleItems(7);

		// updateCities already ends by calling updateAreas, so the areas are rebuilt a second time
		// here with the same city index.
		updateCities();
		updateAreas();

	}

	/*
	 * 滚轮事件
	 */
	@Override
	public void onChanged(WheelView wheel, int oldValue, int newValue) {
		if (wheel == mViewProvince) {
			// A new province resets the city, district and street wheels to their first items
			// through the update chain.
			updateCities();

		} else if (wheel == mViewCity) {
			// The city name is taken from the new index before updateAreas, which reads the wheel
			// again and resets the district wheel to 0.
			mCurrentCityName = mCitisDatasMap.get(mCurrentProviceName)[newValue];
			updateAreas();

		} else if (wheel == mViewDistrict) {
			// 获取当前区名，因为区要取该区的所有街道
			mCurrentDistrictName = mDistrictDatasMap.get(mCurrentCityName)[newValue];
			// Rebuilds the street wheel for the chosen district; the zip code is then looked up
			// with the city plus district key.
			updateJiedaos();
			// 邮编
			mCurrentZipCode = mZipcodeDatasMap.get(mCurrentCityName + mCurrentDistrictName);
		} else if (wheel == mViewJiedao) {
			int pCurrent = mViewJiedao.getCurrentItem();
			// In street mode the street names sit in mProvinceDatas, so the index reads from that
			// array.
			mCurrentJiedaoName = mProvinceDatas[pCurrent];

		}

	}

	/**
	 * 根据当前的市，更新区WheelView的信息
	 */
	private void updateAreas() {
		// The index picks from the current province's city array, so mCurrentProviceName must
		// already be set by updateCities.
		int pCurrent = mViewCity.getCurrentItem();
		// 获取当前的是哪一个市
		mCurrentCityName = mCitisDatasMap.get(mCurrentProviceName)[pCurrent];

		// 根据市获取下属所有区
		String[] areas = mDistrictDatasMap.get(mCurrentCityName);

		// A city missing from the map shows one blank item, so the wheel is never given a null
		// array.
		if (areas == null) {
			areas = new String[] { "" };
		}
		// 赋值给区控件
		mViewDistrict.setViewAdapter(new ArrayWheelAdapter<String>(this, areas));
		mViewDistrict.setCurrentItem(0);

		// Guards the read of the first district when the map has no entry for the city; the
		// exception is only logged.
		try {
			// 因为城市和区是直接关联的。
			mCurrentDistrictName = mDistrictDatasMap.get(mCurrentCityName)[0];
		} catch (Exception e) {
			e.printStackTrace();

		}
		// 根据当前的区，更新所有街道的WheelView信息
		updateJiedaos();
	}

	/**
	 * 根据当前的省，更新市WheelView的信息
	 */
	private void updateCities() {
		int pCurrent = mViewProvince.getCurrentItem();

		// 获取当前是哪一个省
		mCurrentProviceName = mProvinceDatas[pCurrent];
		// 获取当前省的所有市
		String[] cities = mCitisDatasMap.get(mCurrentProviceName);
		if (cities == null) {
			cities = new String[] { "" };
		}
		// 赋值给市控件
		mViewCity.setViewAdapter(new ArrayWheelAdapter<String>(this, cities));
		// The city wheel returns to its first item on each province change, so the first city
		// becomes current.
		mViewCity.setCurrentItem(0);
		// 需要获取所有城市;获取当前省的第一个下标的城市
		mCurrentCityName = mCitisDatasMap.get(mCurrentProviceName)[0];
		updateAreas();
	}

	/**
	 * 根据当前的区，更新街道WheelView的信息
	 */
	private void updateJiedaos() {
		int pCurrent = mViewDistrict.getCurrentItem();
		// Takes the index from the district wheel, which updateAreas has just reset to 0, so after
		// a city change this is the first district.
		mCurrentDistrictName = mDistrictDatasMap.get(mCurrentCityName)[pCurrent];

		// 根据区获取下属所有街道
		String[] jiedaos = mJiedaoDatasMap.get(mCurrentDistrictName);
		// Streets are looked up by district name alone; a district with no entry shows one blank
		// item.
		if (jiedaos == null) {
			jiedaos = new String[] { "" };
		}
		// 赋值给街道控件
		mViewJiedao.setViewAdapter(new ArrayWheelAdapter<String>(this, jiedaos));
		mViewJiedao.setCurrentItem(0);
		mCurrentDistrictName = mDistrictDatasMap.get(mCurrentCityName)[pCurrent];
	}

	/**
	 * Activity.onTouchEvent only receives touches that no view consumed, so such a touch closes
	 * the picker without setting a result.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// 点击的位置在滚轮控件的外面时关闭
		finish();
		return super.onTouchEvent(event);
	}
}
