/*
 * Collects a new common address and posts it. Picking the area posts to the city-list url and
 * hands the raw answer to NewChangeCityActivity. That result fills province, city, area and
 * zipcode and clears street; the street pick needs the area and zipcode set by it. save() checks
 * name, sex, phone, area and detail in that order and toasts only the first missing one, then
 * posts everything with the user id. A good answer finishes with RESULT_OK.
 */
package com.lorreria.boli.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import aym.util.json.JsonMap;
import aym.util.json.JsonParseHelper;

import com.lorreria.boli.R;
import com.lorreria.boli.changecity.NewChangeCityActivity;
import com.lorreria.boli.utils.GetDataConfing;

import java.util.HashMap;
import java.util.Map;

import net.tsz.afinal.annotation.view.ViewInject.ViewInject;

/**
 * A new common address: name, sex, phone, the area from NewChangeCityActivity's wheels (the
 * getcityidjson answer as its msg1), the street from its street wheel (the getstreet answer, with
 * "tag"), the detail; the title button saves it (useraddress) and answers RESULT_OK.
 */
public class BLAddAdressActivity extends PostActivity {
	@ViewInject(id = R.id.user_name)
	private EditText user_name;
	@ViewInject(id = R.id.select)
	private RadioGroup select;
	@ViewInject(id = R.id.Login_PasswordNum)
	private EditText user_phone;
	@ViewInject(id = R.id.select_city, click = "select_city")
	private View select_city;
	@ViewInject(id = R.id.select_city1)
	private TextView select_city1;
	@ViewInject(id = R.id.select_jiedao, click = "select_jiedao")
	private View select_jiedao;
	@ViewInject(id = R.id.select_jiedao1)
	private TextView select_jiedao1;
	@ViewInject(id = R.id.detail_address)
	private EditText detail_address;

	/**
	 * CITY and STREET serve as both the post's what and the picker's request code, so onAnswer and
	 * onActivityResult tell the two pickers apart by the same number; SAVE only marks the final
	 * post.
	 */
	private static final int CITY = 1, STREET = 2, SAVE = 3;
	/**
	 * These stay empty until the area picker returns; street is reset on every new area, so an old
	 * street never goes out with a new area.
	 */
	private String province = "", city = "", area = "", zipcode = "", street = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bladd_adress);
		getMyApplication().addData_activity(this);
		initActivityTitle(getString(R.string.title_activity_bladd_adress), true, -2, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				save();
			}
		}, 0);
		tv_fun.setText(R.string.save_address);
	}

	public void select_city(View v) {
		post(GetDataConfing.cityid_ip, new HashMap<String, String>(), CITY);
	}

	public void select_jiedao(View v) {
		// The street list is asked for per area code and name, so it cannot be requested before
		// the area picker has set them.
		if (isTextEmpty(area)) {
			showToast("请先选择所在地区");
		} else {
			Map<String, String> params = new HashMap<String, String>();
			params.put("code", zipcode);
			params.put("areaname", area);
			post(GetDataConfing.ip + GetDataConfing.getstreet_ip, params, STREET);
		}
	}

	private void save() {
		// The checked button maps to "1" for man and "2" for woman; with neither checked the value
		// is empty, and save() then stops at the sex prompt.
		String sex = select.getCheckedRadioButtonId() == R.id.user_man_RadioButton ? "1"
				: select.getCheckedRadioButtonId() == R.id.user_woman_RadioButton ? "2" : "";
		if (isTextEmpty(user_name.getText().toString().trim())) {
			showToast("请输入联系人姓名");
		} else if (isTextEmpty(sex)) {
			showToast("请选择性别");
		} else if (isTextEmpty(user_phone.getText().toString().trim())) {
			showToast("请输入联系电话");
		} else if (isTextEmpty(area)) {
			showToast("请选择所在地区");
		} else if (isTextEmpty(detail_address.getText().toString().trim())) {
			showToast("请输入详细地址");
		} else {
			Map<String, String> params = new HashMap<String, String>();
			// The stored user id is sent as an empty string when none is saved.
			params.put("userid", sp.getString("userid", ""));
			params.put("customername", user_name.getText().toString().trim());
			params.put("sex", sex);
			params.put("customertel", user_phone.getText().toString().trim());
			params.put("customerprovince", province);
			params.put("customercity", city);
			params.put("customerarea", area);
			// The street goes out as customerunity and may be empty, since save() does not require
			// it.
			params.put("customerunity", street);
			params.put("xiangxdz", detail_address.getText().toString().trim());
			post(GetDataConfing.add_update_ip, params, SAVE);
		}
	}

	@Override
	protected void onAnswer(int what, String answer) {
		JsonMap<String, Object> data = JsonParseHelper.getJsonMap(answer);
		// A false status on any of the three posts only shows the server's msg and leaves the form
		// as it is.
		if (!isOk(data)) {
			showToast(data.getString("msg"));
		} else if (what == SAVE) {
			showToast(data.getString("msg"));
			setResult(RESULT_OK);
			finish();
		} else {
			// The picker reads the whole answer; "tag" makes it show the street wheel alone.
			Intent intent = new Intent(BLAddAdressActivity.this, NewChangeCityActivity.class);
			intent.putExtra("msg1", answer);
			if (what == STREET) {
				intent.putExtra("tag", "tag");
			}
			// Passing what as the request code sends the picker's result to the matching branch of
			// onActivityResult.
			startActivityForResult(intent, what);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled picker leaves the current selection untouched.
		if (resultCode != RESULT_OK) {
			return;
		}
		if (requestCode == CITY) {
			province = data.getStringExtra("mProviceName");
			city = data.getStringExtra("mCityName");
			area = data.getStringExtra("mTownName");
			zipcode = data.getStringExtra("mCurrentZipCode");
			street = "";
			// The city is not repeated when it equals the province: province X, city X, area Y
			// shows XY, while province P, city C, area A shows PCA.
			select_city1.setText(city.equals(province) ? province + area : province + city + area);
			select_jiedao1.setText("");
		} else if (requestCode == STREET) {
			street = data.getStringExtra("mJiedaoName");
			select_jiedao1.setText(street);
		}
	}
}
