package com.lorreria.boli.activity;

import java.util.Map;

import aym.util.getservicesdata.GetServicesDataQueue;
import aym.util.getservicesdata.GetServicesDataUtil;

import com.lorreria.boli.R;
import com.lorreria.boli.utils.GetDataQueue;

/**
 * A screen that posts to the backend with the progress dialog up and hands each answer that came
 * back (its text) to onAnswer with the request's what; a request that got no answer says so.
 */
public abstract class PostActivity extends ActActivity {
	/**
	 * Set by a screen whose unanswered requests tell an offline device R.string.neterror; otherwise
	 * they always say that the network is unstable.
	 */
	protected boolean tellOffline;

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
				showToast(!tellOffline || getMyApplication().isConnectnet(PostActivity.this)
						? "当前网络不稳定，请稍后再试" : getString(R.string.neterror));
			}
		}
	};
}
