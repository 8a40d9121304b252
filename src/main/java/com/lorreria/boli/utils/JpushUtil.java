package com.lorreria.boli.utils;

import android.content.Context;

/** Helpers for the push code paths. */
public class JpushUtil {

	public static boolean isConnected(Context context) {
		return Utils.isNetConnected(context);
	}

	/** Null or blank text. */
	public static boolean isEmpty(String s) {
		return s == null || s.trim().length() == 0;
	}
}
