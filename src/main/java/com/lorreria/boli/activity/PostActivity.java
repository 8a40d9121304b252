package com.lorreria.boli.activity;

import java.util.Map;

import aym.util.getservicesdata.GetServicesDataQueue;
import aym.util.getservicesdata.GetServicesDataUtil;

import com.lorreria.boli.utils.GetDataQueue;

/**
 * A screen that posts to the backend with the progress dialog up and hands each answer that came
 * back (its text) to onAnswer with the request's what; a request that got no answer says so.
 */
public abstract class PostActivity extends ActActivity {

	protected void post(String url, Map<String, String> params, int what) {
		if (!dialog.isShowing()) {
			dialog.show();
		}
		GetDataQueue queue = new GetDataQueue(url);
		queue.setParams(params);
		queue.setWhat(what);
		queue.setCallBack(callBackData);
		getDataUtil.getData(queue);
	}

	protected abstract void onAnswer(int what, String answer);

	private GetServicesDataUtil.IGetServicesDataCallBack callBackData = new GetServicesDataUtil.IGetServicesDataCallBack() {
		@Override
		public void onLoaded(GetServicesDataQueue entity) {
			if (dialog.isShowing()) {
				dialog.dismiss();
			}
			if (entity.isOk()) {
				onAnswer(entity.what, entity.getInfo());
			} else {
				showToast("当前网络不稳定，请稍后再试");
			}
		}
	};
}
