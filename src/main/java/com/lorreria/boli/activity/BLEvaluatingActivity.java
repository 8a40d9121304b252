/*
 * Submits a rating for the order whose id comes in as msg1, from three rating bars and a text.
 * commit_evaluate refuses to post while any bar is at 0 or the text is blank. It then sends the
 * user id, order id, the three scores and the content. The answer's msg is always toasted, and a
 * true status closes the screen with RESULT_OK.
 */
package com.lorreria.boli.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RatingBar;

import aym.util.json.JsonMap;
import aym.util.json.JsonParseHelper;

import com.lorreria.boli.R;
import com.lorreria.boli.utils.GetDataConfing;

import java.util.HashMap;
import java.util.Map;

import net.tsz.afinal.annotation.view.ViewInject.ViewInject;

/**
 * 评价订单（msg1 为订单id）：总体评价、洗涤质量、物流服务三项评分和评价内容
 */
public class BLEvaluatingActivity extends PostActivity {

	@ViewInject(id = R.id.ratingBar)
	private RatingBar ratingBar;
	@ViewInject(id = R.id.ratingBar2)
	private RatingBar ratingBar2;
	@ViewInject(id = R.id.ratingBar3)
	private RatingBar ratingBar3;
	@ViewInject(id = R.id.evaluate_content)
	private EditText evaluate_content;
	@ViewInject(click = "commit_evaluate", id = R.id.commit_evaluate)
	private Button commit_evaluate;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		tellOffline = true;
		setContentView(R.layout.activity_blevaluating);
		initActivityTitle(R.string.title_activity_blevaluating, true, 0);
	}

	public void commit_evaluate(View view) {
		String content = evaluate_content.getText().toString().trim();
		// A bar left at 0 counts as unrated, and this check comes before the text check.
		if (ratingBar.getRating() == 0 || ratingBar2.getRating() == 0 || ratingBar3.getRating() == 0) {
			showToast("请为每一项打分");
			return;
		}
		if (isTextEmpty(content)) {
			showToast("请填写评价内容");
			return;
		}
		Map<String, String> params = new HashMap<String, String>();
		params.put("userid", sp.getString("userid", ""));
		params.put("orderid", getIntent().getStringExtra("msg1"));
		// The cast drops any fraction, so a rating of 3.5 is sent as "3".
		params.put("score1", "" + (int) ratingBar.getRating());
		params.put("score2", "" + (int) ratingBar2.getRating());
		params.put("score3", "" + (int) ratingBar3.getRating());
		params.put("content", content);
		post(GetDataConfing.ip + GetDataConfing.evaluating_ip, params, 1);
	}

	@Override
	protected void onAnswer(int what, String answer) {
		JsonMap<String, Object> data = JsonParseHelper.getJsonMap(answer);
		showToast(data.getString("msg"));
		// A false status keeps the screen open with the user's input, so it can be sent again.
		if (isOk(data)) {
			setResult(RESULT_OK);
			finish();
		}
	}
}
