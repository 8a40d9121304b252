package com.lorreria.boli.loadimage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.util.LruCache;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Shows images from URLs: from memory, else from the FileCache file, else downloaded into that file
 * first, so the file stays for offline use.
 */
public class ImageLoader {

	private final LruCache<String, Bitmap> memoryCache = new LruCache<String, Bitmap>(32);
	private final FileCache fileCache;
	private final Map<ImageView, String> wanted = Collections.synchronizedMap(new WeakHashMap<ImageView, String>());
	private static final ExecutorService executor = Executors.newFixedThreadPool(3);
	private final Handler handler = new Handler(Looper.getMainLooper());

	/** Every caller passes true; the flag has no other setting to honour. */
	public ImageLoader(Context context, boolean flag) {
		fileCache = new FileCache(context);
	}

	public void DisplayImage(final String url, final ImageView imageView) {
		wanted.put(imageView, url);
		Bitmap bitmap = memoryCache.get(url);
		if (bitmap != null) {
			imageView.setImageBitmap(bitmap);
			return;
		}
		executor.execute(new Runnable() {
			@Override
			public void run() {
				final Bitmap b = load(url);
				if (b == null) {
					return;
				}
				memoryCache.put(url, b);
				handler.post(new Runnable() {
					@Override
					public void run() {
						// A recycled view may want another image by now.
						if (url.equals(wanted.get(imageView))) {
							imageView.setImageBitmap(b);
						}
					}
				});
			}
		});
	}

	private Bitmap load(String url) {
		File f = fileCache.getFile(url);
		if (!f.exists()) {
			File part = new File(f.getPath() + ".part");
			try {
				HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
				conn.setConnectTimeout(15000);
				conn.setReadTimeout(20000);
				InputStream in = conn.getInputStream();
				OutputStream out = new FileOutputStream(part);
				byte[] buf = new byte[4096];
				int n;
				while ((n = in.read(buf)) != -1) {
					out.write(buf, 0, n);
				}
				out.close();
				in.close();
				conn.disconnect();
				part.renameTo(f);
			} catch (Exception e) {
				part.delete();
				Log.w("ImageLoader", url + ": " + e);
				return null;
			}
		}
		return BitmapFactory.decodeFile(f.getAbsolutePath());
	}

	/** Drops the images held in memory and on disk. */
	public void clearCache() {
		memoryCache.evictAll();
		fileCache.clear();
	}
}
