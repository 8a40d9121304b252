/*
 * Settings screen with three rows: two open the phone-number and user-info screens, and the third
 * asks for confirmation before logging out. Clicks reach the public methods named in the
 * ViewInject annotations, and the logout dialog reports its pressed button through
 * callBackErrodialog.
 */
package com.lorreria.boli.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;

import com.lorreria.boli.R;
import com.lorreria.boli.view.WihteRoundCornersDialog3;

import net.tsz.afinal.annotation.view.ViewInject.ViewInject;

public class BLSetingActivity extends ActActivity {
	@ViewInject(click = "update_bind_phone", id = R.id.update_bind_phone)
	private LinearLayout update_bind_phone;

	@ViewInject(click = "update_user_info", id = R.id.update_user_info)
	private LinearLayout update_user_info;

	@ViewInject(click = "exit_login", id = R.id.exit_login)
	private LinearLayout exit_login;

	private WihteRoundCornersDialog3 exit_login_dialog;
	/**
	 * Button 1 only closes the dialog. Button 2 clears every stored preference, calls exit on the
	 * application, switches the main tab host back to its first tab and then closes the dialog.
	 */
	private WihteRoundCornersDialog3.DialogCallBack callBackErrodialog = new WihteRoundCornersDialog3.DialogCallBack() {

		@Override
		public void bttonclick(int index) {
			switch (index) {
			case 1:
				exit_login_dialog.dismiss();
				break;
			case 2:
				sp.edit().clear().commit();
				getMyApplication().exit();
				getMyApplication().getMain().getTabHost().setCurrentTab(0);
				exit_login_dialog.dismiss();
				break;
			}
		}

		// This screen does not use the two-argument overload, and it does nothing.
		@Override
		public void bttonclick(int index, int what) {
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_blseting);
		getMyApplication().addData_activity(this);
		initActivityTitle(R.string.title_activity_blseting, true, 0);

	}

	public void update_bind_phone(View v) {
		Intent intent = new Intent(this, BLUpdatePhoneNumberActivity.class);
		startActivity(intent);
	}

	public void update_user_info(View v) {
		Intent intent = new Intent(this, BLUserInfoActivity.class);
		startActivity(intent);
	}

	/**
	 * Each click creates a new two-button dialog and keeps it in exit_login_dialog so the callback
	 * can dismiss it.
	 */
	public void exit_login(View v) {
		exit_login_dialog = new WihteRoundCornersDialog3(this,
				R.style.MyDialogStyle, 2,
				callBackErrodialog);
		exit_login_dialog.setTitletext("是否要退出登录");
		exit_login_dialog.setButtonText("取消", "退出");
		exit_login_dialog.show();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_blseting, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		if (id == R.id.action_settings) {
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
