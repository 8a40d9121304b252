package com.lorreria.boli.utils;

import java.util.Map;

/** The same form POST as GetData, for callers that take its own callback type. */
public class GetData2 {

	public interface ResponseCallBack {
		void response(String msage, int what, int index);
	}

	public GetData2() {
	}

	public static void doPost(final ResponseCallBack callBack, String url, Map<String, String> params, int what) {
		GetData.doPost(new GetData.ResponseCallBack() {
			@Override
			public void response(String msage, int what, int index) {
				callBack.response(msage, what, index);
			}
		}, url, params, what);
	}
}
