/*
 * Shows the user's score balance as handed in by the caller, and a list of score entries fetched
 * for the stored user id. The list, its adapter and the empty-state view are handed to one
 * AllPages loader, which onCreate starts once. The title's function button opens
 * BLMoreWebActivity.
 */
package com.lorreria.boli.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import aym.util.json.JsonMap;

import com.lorreria.boli.R;
import com.lorreria.boli.adapter.ScoreListAdapter;
import com.lorreria.boli.utils.GetDataConfing;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.annotation.view.ViewInject.ViewInject;

/**
 * The user's score: the total handed over in msg1, and the gains and deductions (getintegrallist)
 * through ScoreListAdapter. The title button opens the score rules.
 */
public class BLMyScoreActivity extends ActActivity {
	@ViewInject(id = R.id.my_balance)
	private TextView my_balance;
	@ViewInject(id = R.id.MyScore_listView)
	private ListView MyScore_listView;
	@ViewInject(id = R.id.ll_nodata)
	private View ll_nodata;

	/**
	 * Backing list that the adapter and the AllPages loader both hold. It starts empty, so the
	 * list shows nothing until the loader fills it.
	 */
	private List<JsonMap<String, Object>> listScoreData = new ArrayList<JsonMap<String, Object>>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_blmy_score);
		getMyApplication().addData_activity(this);
		initActivityTitle(getString(R.string.title_activity_blmy_score), true, -2, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(BLMyScoreActivity.this, BLMoreWebActivity.class);
				// "msg1" names this screen as the caller to BLMoreWebActivity.
				intent.putExtra("msg1", "BLMyScoreActivity");
				startActivity(intent);
			}
		}, 0);
		tv_fun.setText("积分规则");
		// The balance is not fetched here. It is whatever string the caller put in "msg1".
		my_balance.setText(getIntent().getStringExtra("msg1"));
		ScoreListAdapter adapter = new ScoreListAdapter(this, listScoreData, R.layout.item_myscore_view,
				new String[] { "reward_way", "reward_time", "reward_balance" },
				new int[] { R.id.reward_way, R.id.reward_time, R.id.reward_balance }, 0);
		MyScore_listView.setAdapter(adapter);
		// Loading starts with load(0). When no user id is stored, an empty string is sent in its
		// place.
		new AllPages(GetDataConfing.getmyscore_ip, sp.getString("userid", ""), listScoreData, adapter, ll_nodata).load(0);
	}
}
