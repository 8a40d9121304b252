package com.lorreria.boli.listview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.lorreria.boli.R;

/**
 * ScrollView with pull-to-refresh and load-more. It holds vw_xscrollview_layout: an XHeaderView
 * above, the views that the screen's layout puts inside this view, and an XFooterView below.
 * Load-more starts when the user scrolls to the end, pulls up there or clicks the footer, not
 * while a refresh runs or while the last stopLoadMore said there is no more.
 */
public class XScrollView extends ScrollView {

	private LinearLayout mLayout;
	private LinearLayout mContentLayout;
	private XPullHelper mPull;
	private IXScrollViewListener mScrollViewListener;
	private float mDownY;
	private int mTouchSlop;

	public XScrollView(Context context) {
		super(context);
		initWithContext(context);
	}

	public XScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initWithContext(context);
	}

	private void initWithContext(Context context) {
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mPull = new XPullHelper(context) {
			@Override
			void refresh() {
				if (mScrollViewListener != null) {
					mScrollViewListener.onRefresh();
				}
			}

			@Override
			void loadMore() {
				if (mScrollViewListener != null) {
					mScrollViewListener.onLoadMore();
				}
			}
		};
		mLayout = (LinearLayout) LayoutInflater.from(context).inflate(
				R.layout.vw_xscrollview_layout, null);
		mContentLayout = (LinearLayout) mLayout.findViewById(R.id.homecontent);
		((ViewGroup) mLayout.findViewById(R.id.header_layout)).addView(mPull.mHeaderView);
		((ViewGroup) mLayout.findViewById(R.id.footer_layout)).addView(mPull.mFooterView);
		super.addView(mLayout, -1, new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT));
	}

	// The views that a layout puts inside this view go into the content area.

	@Override
	public void addView(View child) {
		addView(child, -1);
	}

	@Override
	public void addView(View child, int index) {
		mContentLayout.addView(child, index);
	}

	@Override
	public void addView(View child, ViewGroup.LayoutParams params) {
		addView(child, -1, params);
	}

	@Override
	public void addView(View child, int index, ViewGroup.LayoutParams params) {
		if (child == mLayout) {
			super.addView(child, index, params);
		} else {
			mContentLayout.addView(child, index, params);
		}
	}

	public void setPullRefreshEnable(boolean enable) {
		mPull.mEnablePullRefresh = enable;
	}

	public void setPullLoadEnable(boolean enable) {
		mPull.setPullLoadEnable(enable);
	}

	public void setIXScrollViewListener(IXScrollViewListener l) {
		mScrollViewListener = l;
	}

	public void stopRefresh() {
		mPull.stopRefresh();
	}

	/**
	 * Ends a load; with noMore the footer says that there is nothing more and load-more waits
	 * until a later call says otherwise.
	 */
	public void stopLoadMore(boolean noMore) {
		mPull.stopLoadMore(noMore);
	}

	private boolean isTop() {
		return getScrollY() <= 0;
	}

	private boolean isBottom() {
		return getScrollY() + getHeight() >= mLayout.getHeight();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// A pull down at the top is taken from the children even when nothing can scroll.
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			mDownY = ev.getRawY();
		} else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE
				&& mPull.mEnablePullRefresh && isTop()
				&& ev.getRawY() - mDownY > mTouchSlop) {
			return true;
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mPull.onTouchEvent(ev, isTop(), isBottom())) {
			return true;
		}
		return super.onTouchEvent(ev);
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if (t > oldt && isBottom()) {
			mPull.startLoadMore();
		}
	}

	/**
	 * The screen's answers to a pull down (refresh) and to reaching the end (load more).
	 */
	public interface IXScrollViewListener {
		void onRefresh();

		void onLoadMore();
	}
}
