package com.lorreria.boli.changecity;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.lorreria.boli.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A vertical wheel of the items of a WheelViewAdapter, showing visibleItems rows with the current
 * item in the middle row (marked by wheel_val). A drag turns it; on release it settles on the row
 * nearest the middle, and a new current item is reported to every OnWheelChangedListener, as is a
 * change through setCurrentItem. Rows before the first item and after the last are the adapter's
 * empty items.
 */
public class WheelView extends View {

	private WheelViewAdapter viewAdapter;
	private int currentItem = 0;
	private int visibleItems = 5;
	private int itemHeight = 0;
	/** How far the rows are dragged down from their place, in pixels. */
	private float dragOffset = 0;
	private float lastY;
	private List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();

	/** The rows drawn now; it is laid out and drawn by this view, never attached. */
	private LinearLayout itemsLayout;
	private int firstItem;
	private Drawable centerDrawable;

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		itemsLayout = new LinearLayout(context);
		itemsLayout.setOrientation(LinearLayout.VERTICAL);
		setBackgroundResource(R.drawable.wheel_bg);
		centerDrawable = context.getResources().getDrawable(R.drawable.wheel_val);
	}

	public void setViewAdapter(WheelViewAdapter viewAdapter) {
		this.viewAdapter = viewAdapter;
		dragOffset = 0;
		itemsLayout.removeAllViews();
		requestLayout();
		invalidate();
	}

	public void setVisibleItems(int count) {
		visibleItems = count;
		requestLayout();
		invalidate();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	/** An index outside the adapter's items is ignored. */
	public void setCurrentItem(int index) {
		if (viewAdapter == null || index < 0 || index >= viewAdapter.getItemsCount()) {
			return;
		}
		dragOffset = 0;
		if (index != currentItem) {
			int old = currentItem;
			currentItem = index;
			for (OnWheelChangedListener listener : changingListeners) {
				listener.onChanged(this, old, currentItem);
			}
		}
		invalidate();
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	/** Puts into itemsLayout the rows around the current item that a drag may bring into view. */
	private void buildItems() {
		List<View> old = new ArrayList<View>();
		for (int i = 0; i < itemsLayout.getChildCount(); i++) {
			old.add(itemsLayout.getChildAt(i));
		}
		itemsLayout.removeAllViews();
		if (viewAdapter == null) {
			return;
		}
		int extra = 1 + (itemHeight > 0 ? (int) Math.abs(dragOffset) / itemHeight : 0);
		firstItem = currentItem - visibleItems / 2 - extra;
		int last = currentItem + visibleItems / 2 + extra;
		for (int i = firstItem; i <= last; i++) {
			View convertView = old.isEmpty() ? null : old.remove(0);
			View view = i >= 0 && i < viewAdapter.getItemsCount()
					? viewAdapter.getItem(i, convertView, itemsLayout)
					: viewAdapter.getEmptyItem(convertView, itemsLayout);
			itemsLayout.addView(view, new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT));
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		buildItems();
		itemsLayout.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		itemHeight = itemsLayout.getChildCount() > 0 ? itemsLayout.getChildAt(0).getMeasuredHeight() : 0;
		int width = resolveSize(itemsLayout.getMeasuredWidth() + getPaddingLeft() + getPaddingRight(),
				widthMeasureSpec);
		int height = resolveSize(itemHeight * visibleItems + getPaddingTop() + getPaddingBottom(),
				heightMeasureSpec);
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		buildItems();
		itemsLayout.measure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		itemsLayout.layout(0, 0, getWidth(), itemsLayout.getMeasuredHeight());
		int middleTop = (getHeight() - itemHeight) / 2;
		canvas.save();
		canvas.clipRect(0, getPaddingTop(), getWidth(), getHeight() - getPaddingBottom());
		canvas.translate(0, middleTop - (currentItem - firstItem) * itemHeight + dragOffset);
		itemsLayout.draw(canvas);
		canvas.restore();
		centerDrawable.setBounds(0, middleTop, getWidth(), middleTop + itemHeight);
		centerDrawable.draw(canvas);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (viewAdapter == null || !isEnabled()) {
			return true;
		}
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			lastY = event.getY();
			if (getParent() != null) {
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			break;
		case MotionEvent.ACTION_MOVE:
			dragOffset += event.getY() - lastY;
			lastY = event.getY();
			// The first item can come down to the middle row and the last one up to it, no
			// further.
			dragOffset = Math.min(dragOffset, currentItem * itemHeight);
			dragOffset = Math.max(dragOffset,
					-(viewAdapter.getItemsCount() - 1 - currentItem) * itemHeight);
			invalidate();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			int steps = itemHeight > 0 ? Math.round(dragOffset / itemHeight) : 0;
			dragOffset = 0;
			setCurrentItem(currentItem - steps);
			break;
		}
		return true;
	}
}
