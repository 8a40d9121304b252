package com.lorreria.boli.utils;

import android.os.Environment;

public class Utils1 {

	/** True when external storage is mounted and writable. */
	public static boolean hasSdcard() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}
}
