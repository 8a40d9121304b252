/*
 * Stand-in for the xUtils HTTP client (no registry serves it), written from the app's one caller
 * (the profile photo upload): send posts the body parameters as a form to the URL, through the aym
 * request stand-in, off the main thread, and answers on the main thread.
 */
package com.lidroid.xutils;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import aym.util.getservicesdata.GetServicesDataQueue;
import aym.util.getservicesdata.GetServicesDataUtil;

public class HttpUtils {

    /** POST is the only method; the body parameters go as a form. */
    public void send(HttpRequest.HttpMethod method, final String url, RequestParams params,
            final RequestCallBack<String> callBack) {
        GetServicesDataQueue queue = new GetServicesDataQueue();
        queue.setIp(url);
        queue.setGet(false);
        queue.setParams(params.getBodyParameters());
        queue.setCallBack(new GetServicesDataUtil.IGetServicesDataCallBack() {
            @Override
            public void onLoaded(GetServicesDataQueue entity) {
                if (entity.isOk()) {
                    callBack.onSuccess(new ResponseInfo<String>(entity.getInfo()));
                } else {
                    String msg = "no answer from " + url;
                    callBack.onFailure(new HttpException(msg), msg);
                }
            }
        });
        callBack.onStart();
        GetServicesDataUtil.init().getData(queue);
    }
}
