/*
 * Supplies WheelView rows from a fixed array. getItem and getEmptyItem both go through textView,
 * which reuses a passed TextView or else builds a centred 16 sp grey one with 8 dp padding. As a
 * result, filled rows and empty rows share one height.
 */
package com.lorreria.boli.changecity;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Wheel adapter over an array: each item is a centred line of text, the item's toString().
 */
public class ArrayWheelAdapter<T> implements WheelViewAdapter {

	private Context context;
	private T[] items;

	public ArrayWheelAdapter(Context context, T[] items) {
		this.context = context;
		this.items = items;
	}

	@Override
	public int getItemsCount() {
		// The count is the array length; items must not be null.
		return items.length;
	}

	@Override
	public View getItem(int index, View convertView, ViewGroup parent) {
		TextView view = textView(convertView);
		// index must lie inside the array, because WheelView asks for empty items outside it. A
		// null element throws here.
		view.setText(items[index].toString());
		return view;
	}

	@Override
	public View getEmptyItem(View convertView, ViewGroup parent) {
		TextView view = textView(convertView);
		view.setText("");
		return view;
	}

	private TextView textView(View convertView) {
		// A recycled row that is not a TextView is dropped, and a new one is built.
		if (convertView instanceof TextView) {
			return (TextView) convertView;
		}
		TextView view = new TextView(context);
		view.setGravity(Gravity.CENTER);
		view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		view.setTextColor(0xff333333);
		// 8 dp converted to pixels for the screen density, for example 16 px at density 2.
		int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8,
				context.getResources().getDisplayMetrics());
		view.setPadding(pad, pad, pad, pad);
		return view;
	}

	// The array never changes, so there is no change to tell an observer of.

	@Override
	public void registerDataSetObserver(DataSetObserver observer) {
	}

	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
	}
}
