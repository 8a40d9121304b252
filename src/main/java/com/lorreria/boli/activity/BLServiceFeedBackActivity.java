/*
 * Collects a feedback type from a radio group and free-text content, and posts them with the
 * stored user id to the "addfeedback/?" action. The group listener keeps the checked button's
 * label in typetxt; Confirm_Button checks both inputs, resets the retry counter and sends the
 * request. callBackData dismisses the progress dialog and shows the server's "msg" whether the
 * server accepts or rejects the feedback. A transport failure is retried up to twice and then
 * reported with a toast chosen by connectivity.
 */
package com.lorreria.boli.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Toast;

import aym.util.getservicesdata.GetServicesDataQueue;
import aym.util.getservicesdata.GetServicesDataUtil;
import aym.util.json.JsonMap;
import aym.util.json.JsonParseHelper;

import com.lorreria.boli.R;
import com.lorreria.boli.utils.GetDataQueue;
import com.lorreria.boli.view.FlowRadioGroup;

import java.util.HashMap;
import java.util.Map;

import net.tsz.afinal.annotation.view.ViewInject.ViewInject;

public class BLServiceFeedBackActivity extends ActActivity {
	@ViewInject(id = R.id.rg) private FlowRadioGroup rg;
    /**
     * Holds the button being examined inside the change listener.
     */
    private RadioButton rb;
	@ViewInject(id = R.id.remarks) private EditText remarks;
	/**
	 * The click attribute binds taps on this button to the Confirm_Button method below.
	 */
	@ViewInject(id = R.id.Confirm_Button,click = "Confirm_Button") private Button Confirm_Button;
    /**
     * Null until a button is checked; submission is refused while it is empty.
     */
    private String typetxt;
    /**
     * Reset to 0 on each confirm, so every submission gets at most three attempts.
     */
    private int post_num;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_blservice_feed_back);
        getMyApplication().addData_activity(this);
        initActivityTitle(R.string.title_activity_blservice_feed_back, true, 0);
        rg.setOnCheckedChangeListener(onCheckedListener);
	}
	/**
	 * 判断网络
	 */
	public void getNetInfo() {
		// Only toggles the connected and offline panels, with the retry button re-running the
		// check; no request is sent here.
		if (getMyApplication().isConnectnet(this)) {
			ll_no_net.setVisibility(View.GONE);
			ll_has_net.setVisibility(View.VISIBLE);
		} else {
			showToast(R.string.neterror);
			ll_has_net.setVisibility(View.GONE);
			ll_no_net.setVisibility(View.VISIBLE);
			btn_refresh.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					getNetInfo();
				}
			});
		}
	}
	/**
	 * 提交反馈信息
	 */
	public void getAddFeedBackData() {
		if (!dialog.isShowing()) {
			dialog.show();
		}
		Map<String, String> params = new HashMap<String, String>();
		params.put("userid",sp.getString("userid", ""));
		params.put("typetxt",typetxt);
		// Content is read when the request is built, so a retry sends whatever the field holds at
		// that moment.
		params.put("content",remarks.getText().toString());
		GetDataQueue queue = new GetDataQueue();
		queue.setActionName("addfeedback/?");
		queue.setParams(params);
		queue.setWhat(100);
		queue.setCallBack(callBackData);
		getDataUtil.getData(queue);
		Log.e("params","params:"+params);
	}

	/**
	 * 获取网络数据的回调
	 */
	private GetServicesDataUtil.IGetServicesDataCallBack callBackData = new GetServicesDataUtil.IGetServicesDataCallBack() {
		@Override
		public void onLoaded(GetServicesDataQueue entity) {
			if (entity.isOk()) {
				final JsonMap<String, Object> data = JsonParseHelper.getJsonMap(entity.getInfo());
				Log.i("data", "data=" + data);
				if (MyApplication.getInstance().isOk(data)) {
					// The activity stays open after success; only the server's message is shown.
					if (100 == entity.what) {
						if (dialog.isShowing()) {
							dialog.dismiss();
						}
						Toast.makeText(BLServiceFeedBackActivity.this, data.getString("msg"), Toast.LENGTH_LONG).show();
					}
				} else {
					if (dialog.isShowing()) {
						dialog.dismiss();
					}
					Toast.makeText(BLServiceFeedBackActivity.this, data.getString("msg"), Toast.LENGTH_LONG).show();
				}
			} else {
				// Only the feedback request (what 100) is retried, and up to twice, through this
				// same method.
				if (entity.what == 100 && post_num < 2) {
					post_num++;
					getAddFeedBackData();
				} else {
					if (dialog.isShowing()) {
						dialog.dismiss();
					}
					if (MyApplication.getInstance().isConnectnet(BLServiceFeedBackActivity.this)) {
						Toast.makeText(BLServiceFeedBackActivity.this, "\u5f53\u524d\u7f51\u7edc\u4e0d\u7a33\u5b9a\uff0c\u8bf7\u7a0d\u540e\u518d\u8bd5", Toast.LENGTH_LONG).show();
					} else {
						Toast.makeText(BLServiceFeedBackActivity.this, R.string.neterror, Toast.LENGTH_LONG).show();
					}
				}
			}

		}
	};
    /**
	 * 反馈类型选择状态的监听器
	 */
	private FlowRadioGroup.OnCheckedChangeListener onCheckedListener=new  FlowRadioGroup.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(FlowRadioGroup group, int checkedId) {
			// Searches the group's buttons for the checked id; if none matches, typetxt keeps its
			// earlier value.
			for (int i = 0; i < group.getRadioButtonCount(); i++) {
				rb = group.getRadioButton(i);
				if (checkedId == rb.getId()) {
					typetxt=rb.getText().toString();
					break;
				}
			}
		};
	};
    
	public void Confirm_Button(View v){
		// The type is validated before the content, so at most one prompt appears per tap.
		if (isTextEmpty(typetxt)) {
			showToast("\u8bf7\u9009\u62e9\u53cd\u9988\u7c7b\u578b");
		} else {
			if (isTextEmpty(remarks.getText().toString())) {
				showToast("\u8bf7\u8f93\u5165\u53cd\u9988\u5185\u5bb9");
			} else {
				post_num = 0;
				getAddFeedBackData();
			}
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_blservice_feed_back, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle action bar item clicks here.
		int id = item.getItemId();
		if (id == R.id.action_settings) {
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
