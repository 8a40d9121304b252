/*
 * Encodes a key-value map as a UTF-8 form body, sends it by POST on the caller's thread, and posts
 * the answer body (or null) to a callback on the main looper. doPost only turns the map into the
 * NameValuePair list that doPostx takes, and post does all the HTTP work.
 */
package com.lorreria.boli.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Form POST to a full URL. The request runs on the calling (worker) thread; the answer is handed to
 * the callback on the main thread, with index -1 when a body came back and 0 when none did.
 */
public class GetData {

	public interface ResponseCallBack {
		void response(String msage, int what, int index);
	}

	public GetData() {
	}

	public GetData(Context context) {
	}

	public static void doPost(ResponseCallBack callBack, String url, Map<String, String> params, int what) {
		List<NameValuePair> pairs = new ArrayList<NameValuePair>();
		// A null map sends an empty body rather than failing.
		if (params != null) {
			for (Map.Entry<String, String> e : params.entrySet()) {
				pairs.add(new BasicNameValuePair(e.getKey(), e.getValue()));
			}
		}
		doPostx(callBack, url, pairs, what);
	}

	public static void doPostx(final ResponseCallBack callBack, String url, List<NameValuePair> params, final int what) {
		final String body = post(url, params);
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				// The what value comes back unchanged, so a caller can tell its requests apart. A
				// null body means post failed or got an answer other than 200.
				callBack.response(body, what, body != null ? -1 : 0);
			}
		});
	}

	/** The body of a 200 answer, or null when the request failed or the server answered otherwise. */
	private static String post(String url, List<NameValuePair> params) {
		HttpURLConnection conn = null;
		try {
			StringBuilder form = new StringBuilder();
			for (NameValuePair p : params) {
				// A '&' goes only between pairs, e.g. a=1 and b=x y give a=1&b=x+y.
				if (form.length() > 0) {
					form.append('&');
				}
				// A null value is sent as an empty one, giving "name=".
				form.append(URLEncoder.encode(p.getName(), "UTF-8")).append('=')
						.append(URLEncoder.encode(p.getValue() == null ? "" : p.getValue(), "UTF-8"));
			}
			byte[] out = form.toString().getBytes("UTF-8");
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(20000);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			// Fixed-length streaming sets Content-Length from the encoded byte count, so exactly
			// out.length bytes must be written.
			conn.setFixedLengthStreamingMode(out.length);
			OutputStream os = conn.getOutputStream();
			os.write(out);
			os.close();
			// Any other status, such as 201 or 204, also yields null.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				Log.w("GetData", url + " answered " + conn.getResponseCode());
				return null;
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream buf = new ByteArrayOutputStream();
			byte[] b = new byte[4096];
			int n;
			while ((n = in.read(b)) != -1) {
				buf.write(b, 0, n);
			}
			in.close();
			return buf.toString("UTF-8");
		} catch (IOException e) {
			Log.w("GetData", url + " failed: " + e);
			return null;
		} finally {
			// conn is still null when building the form, the URL or the connection threw first.
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
