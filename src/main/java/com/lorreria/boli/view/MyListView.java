package com.lorreria.boli.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListAdapter;

import com.lorreria.boli.listview.PLA_AdapterView;

/**
 * Paged list that sits inside an XScrollView: it measures every row, so the scroll view scrolls
 * it, and the scroll view does the refresh and load-more. Page counting as PLA_AdapterView.
 */
public class MyListView extends PLA_AdapterView<ListAdapter> {

	public MyListView(Context context) {
		super(context);
	}

	public MyListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The largest AT_MOST height a MeasureSpec holds makes the list measure all of its rows.
		super.onMeasure(widthMeasureSpec,
				MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
	}
}
