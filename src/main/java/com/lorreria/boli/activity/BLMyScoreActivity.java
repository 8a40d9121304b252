package com.lorreria.boli.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import aym.util.getservicesdata.GetServicesDataQueue;
import aym.util.getservicesdata.GetServicesDataUtil;
import aym.util.json.JsonMap;
import aym.util.json.JsonParseHelper;

import com.lorreria.boli.R;
import com.lorreria.boli.adapter.ScoreListAdapter;
import com.lorreria.boli.utils.Confing;
import com.lorreria.boli.utils.GetDataConfing;
import com.lorreria.boli.utils.GetDataQueue;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.annotation.view.ViewInject.ViewInject;

/**
 * The user's score: the total handed over in msg1, and the gains and deductions (getintegrallist,
 * page by page until a short page) through ScoreListAdapter. The title button opens the rules.
 */
public class BLMyScoreActivity extends ActActivity {
	@ViewInject(id = R.id.my_balance)
	private TextView my_balance;
	@ViewInject(id = R.id.MyScore_listView)
	private ListView MyScore_listView;
	@ViewInject(id = R.id.ll_nodata)
	private View ll_nodata;

	private List<JsonMap<String, Object>> listScoreData = new ArrayList<JsonMap<String, Object>>();
	private ScoreListAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_blmy_score);
		getMyApplication().addData_activity(this);
		initActivityTitle(getString(R.string.title_activity_blmy_score), true, -2, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(BLMyScoreActivity.this, BLMoreWebActivity.class);
				intent.putExtra("msg1", "BLMyScoreActivity");
				startActivity(intent);
			}
		}, 0);
		tv_fun.setText("积分规则");
		my_balance.setText(getIntent().getStringExtra("msg1"));
		adapter = new ScoreListAdapter(this, listScoreData, R.layout.item_myscore_view,
				new String[] { "reward_way", "reward_time", "reward_balance" },
				new int[] { R.id.reward_way, R.id.reward_time, R.id.reward_balance }, 0);
		MyScore_listView.setAdapter(adapter);
		getScoreData(0);
	}

	private void getScoreData(int page) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("userid", sp.getString("userid", ""));
		params.put("page", String.valueOf(page));
		GetDataQueue queue = new GetDataQueue(GetDataConfing.getmyscore_ip);
		queue.setParams(params);
		queue.setWhat(page);
		queue.setCallBack(callBackData);
		getDataUtil.getData(queue);
	}

	private GetServicesDataUtil.IGetServicesDataCallBack callBackData = new GetServicesDataUtil.IGetServicesDataCallBack() {
		@Override
		public void onLoaded(GetServicesDataQueue entity) {
			if (!entity.isOk()) {
				showToast("当前网络不稳定，请稍后再试");
				return;
			}
			JsonMap<String, Object> data = JsonParseHelper.getJsonMap(entity.getInfo());
			List<JsonMap<String, Object>> page = data.getJsonMap("data").getList_JsonMap("list");
			if (isOk(data)) {
				listScoreData.addAll(page);
				adapter.notifyDataSetChanged();
			}
			if (isOk(data) && page.size() >= Confing.PageSize) {
				getScoreData(entity.what + 1);
			} else {
				ll_nodata.setVisibility(listScoreData.isEmpty() ? View.VISIBLE : View.GONE);
			}
		}
	};
}
