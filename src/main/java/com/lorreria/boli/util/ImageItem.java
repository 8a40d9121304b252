package com.lorreria.boli.util;

import android.graphics.Bitmap;

/** One picked image, as ImageBucket and Bimp hold it. */
public class ImageItem {
	/** The picture itself, for showing it; null for one that is only on the server. */
	public Bitmap bitmap;
	/** Its name on the server, as uploadimg answered it (sent as img1 to img4). */
	public String imagePath;
}
