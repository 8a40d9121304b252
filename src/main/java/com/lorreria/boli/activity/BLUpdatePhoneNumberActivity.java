/*
 * Both buttons run checkNewPhone first, so a code is asked for, and a save is sent, only for a
 * non-empty, valid number that differs from the stored phone. Requests go through
 * PostActivity.post tagged CODE or SAVE. onAnswer gets each answered reply, shows its msg, and
 * acts further only on a successful SAVE.
 */
package com.lorreria.boli.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import aym.util.json.JsonMap;
import aym.util.json.JsonParseHelper;

import com.lorreria.boli.R;
import com.lorreria.boli.utils.GetDataConfing;

import java.util.HashMap;
import java.util.Map;

import net.tsz.afinal.annotation.view.ViewInject.ViewInject;

/**
 * Changes the bound phone: the new number gets a code by SMS (mobilecode), and saveuserinfo with
 * the new tel and its code keeps it on the backend; then it is stored as the user's phone.
 */
public class BLUpdatePhoneNumberActivity extends PostActivity {
	@ViewInject(id = R.id.current_phone_number)
	private TextView current_phone_number;
	@ViewInject(id = R.id.Login_AccountNum)
	private EditText new_phone;
	@ViewInject(id = R.id.Login_PasswordNum)
	private EditText code;
	@ViewInject(id = R.id.get_code, click = "get_code")
	private View get_code;
	@ViewInject(id = R.id.Confirm_Button, click = "Confirm_Button")
	private View Confirm_Button;

	/**
	 * The what values passed to post and handed back to onAnswer; they let one callback tell a
	 * code reply from a save reply.
	 */
	private static final int CODE = 1, SAVE = 2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_blupdate_phone_number);
		getMyApplication().addData_activity(this);
		initActivityTitle(R.string.title_activity_blupdate_phone_number, true, 0);
		// With no stored phone the label ends after the colon, since the default is the empty
		// string.
		current_phone_number.setText("当前绑定手机：" + sp.getString("phone", ""));
	}

	/** Null when the new phone is fit to send, else what is wrong with it. */
	private String checkNewPhone() {
		String tel = new_phone.getText().toString();
		if (isTextEmpty(tel)) {
			return "请输入新手机号";
		} else if (!BLLoginActivity.checkPhone(tel)) {
			return "请输入正确的手机号";
		} else if (tel.equals(sp.getString("phone", ""))) {
			return "新手机号与当前手机号相同";
		}
		return null;
	}

	public void get_code(View v) {
		String wrong = checkNewPhone();
		if (wrong != null) {
			showToast(wrong);
		} else {
			Map<String, String> params = new HashMap<String, String>();
			params.put("tel", new_phone.getText().toString());
			post(GetDataConfing.getcode_ip, params, CODE);
		}
	}

	/**
	 * The code is checked only for being empty; whether it is right is left to the backend, which
	 * gets userid, tel and code together.
	 */
	public void Confirm_Button(View v) {
		String wrong = checkNewPhone();
		if (wrong != null) {
			showToast(wrong);
		} else if (isTextEmpty(code.getText().toString())) {
			showToast("请输入验证码");
		} else {
			Map<String, String> params = new HashMap<String, String>();
			params.put("userid", sp.getString("userid", ""));
			params.put("tel", new_phone.getText().toString());
			params.put("code", code.getText().toString());
			post(GetDataConfing.ip + GetDataConfing.saveuserinfo_ip, params, SAVE);
		}
	}

	@Override
	protected void onAnswer(int what, String answer) {
		JsonMap<String, Object> data = JsonParseHelper.getJsonMap(answer);
		showToast(data.getString("msg"));
		// A CODE reply only shows its msg. The stored phone changes only when a SAVE reply passes
		// isOk, so a rejected code leaves the old number in place.
		if (what == SAVE && isOk(data)) {
			sp.edit().putString("phone", new_phone.getText().toString()).commit();
			finish();
		}
	}
}
