/*
 * Shows a menu of four rows: three open BLMoreWebActivity with a msg1 key naming the page to
 * display, and one opens the feedback screen. Feedback needs a stored user id; without one, the
 * login screen is started for a result instead.
 */
package com.lorreria.boli.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;

import com.lorreria.boli.R;

import net.tsz.afinal.annotation.view.ViewInject.ViewInject;

public class BLMoreActivity extends ActActivity {

	/**
	 * The click attribute binds each row to the method of the same name below.
	 */
	@ViewInject(click="User_Agreement",id = R.id.User_Agreement)
	private RelativeLayout User_Agreement;
	@ViewInject(click="Service_Feedback",id = R.id.Service_Feedback)
	private RelativeLayout Service_Feedback;
	@ViewInject(click="Contact_Us",id = R.id.Contact_Us)
	private RelativeLayout Contact_Us;
	@ViewInject(click="About_lorreria",id = R.id.About_lorreria)
	private RelativeLayout About_lorreria;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_blmore);
		getMyApplication().addData_activity(this);
		initActivityTitle(R.string.title_activity_blmore, true, 0);
	}
	
	// 使用协议
    public void User_Agreement(View view) {
		// The User_Agreement key is the same one BLLoginActivity sends, so both screens show the
		// same agreement page.
		Intent intent = new Intent(this,BLMoreWebActivity.class);
		intent.putExtra("msg1", "User_Agreement");
		startActivity(intent);
    }
    // 服务反馈
    public void Service_Feedback(View view) {
    	// An empty or missing userid means no login has succeeded, since only a successful
    	// BLLoginActivity stores that value.
    	if (isTextEmpty(sp.getString("userid", ""))) {
			// Request code 1 identifies this login request. BLLoginActivity finishes with
			// RESULT_OK once it has stored the user id.
			startActivityForResult(new Intent(BLMoreActivity.this, BLLoginActivity.class), 1);
		}else {
			Intent intent = new Intent(this,BLServiceFeedBackActivity.class);
			intent.putExtra("msg1", "Service_Feedback");
			startActivity(intent);
		}
		
    }
    // 联系我们
    public void Contact_Us(View view) {
		Intent intent = new Intent(this,BLMoreWebActivity.class);
		intent.putExtra("msg1", "Contact_Us");
		startActivity(intent);
    }
    // 关于我们
    public void About_lorreria(View view) {
		Intent intent = new Intent(this,BLMoreWebActivity.class);
		intent.putExtra("msg1", "About_lorreria");
		startActivity(intent);
    }

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_blmore, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();

		// noinspection SimplifiableIfStatement
		if (id == R.id.action_settings) {
			return true;
		}

		return super.onOptionsItemSelected(item);
	}
}
