package com.lorreria.boli.loadimage;

import android.content.Context;

import java.io.File;

/** Downloaded images on disk, one file per image URL, in the app's cache folder. */
public class FileCache {

	private final File cacheDir;

	public FileCache(Context context) {
		cacheDir = new File(context.getCacheDir(), "images");
		cacheDir.mkdirs();
	}

	/** The file that holds (or will hold) the image at url; it exists only once downloaded. */
	public File getFile(String url) {
		return new File(cacheDir, String.valueOf(url.hashCode()));
	}

	public void clear() {
		File[] files = cacheDir.listFiles();
		if (files != null) {
			for (File f : files) {
				f.delete();
			}
		}
	}
}
