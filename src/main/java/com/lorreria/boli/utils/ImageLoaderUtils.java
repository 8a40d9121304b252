package com.lorreria.boli.utils;

import android.content.Context;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

public class ImageLoaderUtils {

	/** Loads the image at url into the view, asynchronously and cached. */
	public static void display(Context context, ImageView imageView, String url) {
		Picasso.with(context).load(url).into(imageView);
	}
}
