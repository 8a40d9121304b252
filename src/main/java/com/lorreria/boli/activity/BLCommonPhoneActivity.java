/*
 * Shows public phone numbers grouped by type in an expandable list. getNetInfo checks connectivity
 * first: online it posts for the list (what 100), and offline it shows the no-net view and makes
 * the refresh button retry. showPhones groups the answer by typename, builds one group row and one
 * child list per type, and expands every group. Each child's call icon opens a confirm dialog, and
 * callBackDialog places the call to the number stored at that tap.
 */
package com.lorreria.boli.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.SimpleExpandableListAdapter;

import aym.util.json.JsonMap;
import aym.util.json.JsonParseHelper;

import com.lorreria.boli.R;
import com.lorreria.boli.utils.GetDataConfing;
import com.lorreria.boli.view.WihtebackgroundDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.annotation.view.ViewInject.ViewInject;

/**
 * The public phone numbers (getphonelist), one group per type; a number is dialled after the user
 * confirms.
 */
public class BLCommonPhoneActivity extends PostActivity {
	@ViewInject(id = R.id.expandableListView)
	private ExpandableListView expandableListView;
	private WihtebackgroundDialog callphone_dialog;
	/**
	 * Set on each call-icon tap and read by callBackDialog, so the number dialled is the one from
	 * the latest tap.
	 */
	private String phone_number;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_blcommon_phone);
		getMyApplication().addData_activity(this);
		initActivityTitle(R.string.title_activity_common_phone, true, 0);
		getNetInfo();
	}

	public void getNetInfo() {
		if (getMyApplication().isConnectnet(this)) {
			ll_no_net.setVisibility(View.GONE);
			ll_has_net.setVisibility(View.VISIBLE);
			post(GetDataConfing.ip + GetDataConfing.getphonelist_ip, new HashMap<String, String>(), 100);
		} else {
			showToast(R.string.neterror);
			ll_has_net.setVisibility(View.GONE);
			ll_no_net.setVisibility(View.VISIBLE);
			// The retry listener calls getNetInfo again, so the views flip back and the list loads
			// once a connection is found.
			btn_refresh.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					getNetInfo();
				}
			});
		}
	}

	@Override
	protected void onAnswer(int what, String answer) {
		JsonMap<String, Object> data = JsonParseHelper.getJsonMap(answer);
		if (!isOk(data)) {
			showToast(data.getString("msg"));
			return;
		}
		showPhones(data.getJsonMap("data").getList_JsonMap("list"));
	}

	private void showPhones(List<JsonMap<String, Object>> phones) {
		// LinkedHashMap keeps types in the order they first appear: typenames A, B, A give group A
		// holding both A rows, then group B.
		Map<String, List<JsonMap<String, Object>>> groups = new LinkedHashMap<String, List<JsonMap<String, Object>>>();
		for (JsonMap<String, Object> phone : phones) {
			String type = phone.getString("typename");
			if (!groups.containsKey(type)) {
				groups.put(type, new ArrayList<JsonMap<String, Object>>());
			}
			groups.get(type).add(phone);
		}
		List<Map<String, String>> groupData = new ArrayList<Map<String, String>>();
		for (String type : groups.keySet()) {
			Map<String, String> group = new HashMap<String, String>();
			group.put("typename", type);
			groupData.add(group);
		}
		// Built from the same map's values, so child lists line up index for index with groupData,
		// which the click listener's childData lookup relies on.
		final List<List<JsonMap<String, Object>>> childData = new ArrayList<List<JsonMap<String, Object>>>(groups.values());
		expandableListView.setAdapter(new SimpleExpandableListAdapter(this, groupData,
				android.R.layout.simple_expandable_list_item_1, new String[] { "typename" }, new int[] { android.R.id.text1 },
				childData, R.layout.item_commonphone_view, new String[] { "name", "tel" }, new int[] { R.id.name, R.id.tel }) {
			@Override
			public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView,
					ViewGroup parent) {
				// The listener is set on every bind, so a recycled row always dials the child it
				// now shows.
				View v = super.getChildView(groupPosition, childPosition, isLastChild, convertView, parent);
				v.findViewById(R.id.call_phone_ImageView).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						phone_number = childData.get(groupPosition).get(childPosition).getString("tel");
						// A new dialog is made for each tap and kept in callphone_dialog so the
						// callback can dismiss it.
						callphone_dialog = new WihtebackgroundDialog(BLCommonPhoneActivity.this, R.style.MyDialogStyle, 2, callBackDialog);
						callphone_dialog.setTitletext("温馨提示");
						callphone_dialog.setMessagetext("您确定要拨打" + phone_number + "?");
						callphone_dialog.setButtonText("取消", "确定");
						callphone_dialog.show();
					}
				});
				return v;
			}
		});
		for (int i = 0; i < groupData.size(); i++) {
			expandableListView.expandGroup(i);
		}
	}

	private WihtebackgroundDialog.DialogCallBack callBackDialog = new WihtebackgroundDialog.DialogCallBack() {
		@Override
		public void bttonclick(int buttunid) {
			// Only button id 2 starts the call; every click dismisses the dialog.
			if (buttunid == 2) {
				startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone_number)));
			}
			callphone_dialog.dismiss();
		}

		// Left empty; this screen acts only on the one-argument click.
		@Override
		public void bttonclick(int buttunid, int number) {
		}
	};
}
