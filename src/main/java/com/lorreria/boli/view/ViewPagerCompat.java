package com.lorreria.boli.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * The price lists' pager: a support ViewPager.
 */
public class ViewPagerCompat extends ViewPager {

	public ViewPagerCompat(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
