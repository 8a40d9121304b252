package com.lorreria.boli.listview;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

/**
 * The pull-to-refresh and load-more of XListView1 and XScrollView: an XHeaderView pulled down at
 * the top refreshes; an XFooterView loads more when pulled up at the end, clicked, or reached by
 * scrolling. Load-more waits while a load or a refresh runs and while the last stopLoadMore said
 * there is no more.
 */
abstract class XPullHelper {

	/** How far, in pixels, the footer must be pulled up before a release loads more. */
	private final static int PULL_LOAD_MORE_DELTA = 50;
	private final static float OFFSET_RADIO = 1.8f;

	final XHeaderView mHeaderView;
	final XFooterView mFooterView;
	boolean mEnablePullRefresh = true;
	private boolean mEnablePullLoad = false;
	private boolean mPullLoading = false;
	private boolean mNoMore = false;
	private float mLastY = -1;

	XPullHelper(Context context) {
		mHeaderView = new XHeaderView(context);
		mFooterView = new XFooterView(context);
		mFooterView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
		mFooterView.hide();
	}

	/** Tells the view's listener to refresh. */
	abstract void refresh();

	/** Tells the view's listener to load more. */
	abstract void loadMore();

	/** Whether the view has what a next page follows. */
	boolean canLoadMore() {
		return true;
	}

	void setPullLoadEnable(boolean enable) {
		mEnablePullLoad = enable;
		if (enable) {
			mFooterView.show();
		} else {
			mFooterView.hide();
		}
	}

	void stopRefresh() {
		if (mHeaderView.getState() == XHeaderView.STATE_REFRESHING) {
			mHeaderView.stop();
		}
	}

	void stopLoadMore(boolean noMore) {
		mPullLoading = false;
		mNoMore = noMore;
		mFooterView.setState(noMore ? XFooterView.STATE_FINISH
				: XFooterView.STATE_NORMAL);
	}

	void startLoadMore() {
		if (!mEnablePullLoad || mPullLoading || mNoMore || !canLoadMore()
				|| mHeaderView.getState() == XHeaderView.STATE_REFRESHING) {
			return;
		}
		mPullLoading = true;
		mFooterView.setState(XFooterView.STATE_LOADING);
		loadMore();
	}

	/**
	 * Follows a touch on the view, which is at its top or at its end. Returns true when the move
	 * went to the header or the footer, so the view does not scroll by it.
	 */
	boolean onTouchEvent(MotionEvent ev, boolean atTop, boolean atEnd) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			if (mLastY == -1) {
				mLastY = ev.getRawY();
			}
			float deltaY = ev.getRawY() - mLastY;
			mLastY = ev.getRawY();
			if (mEnablePullRefresh && atTop
					&& (mHeaderView.getVisibleHeight() > 0 || deltaY > 0)) {
				mHeaderView.pull(deltaY);
				return true;
			} else if (mEnablePullLoad && atEnd
					&& (mFooterView.getBottomMargin() > 0 || deltaY < 0)) {
				mFooterView.setBottomMargin(mFooterView.getBottomMargin()
						- (int) (deltaY / OFFSET_RADIO));
				return true;
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mLastY = -1;
			if (mHeaderView.getVisibleHeight() > 0 && mHeaderView.release()) {
				refresh();
			}
			if (mFooterView.getBottomMargin() > 0) {
				if (mFooterView.getBottomMargin() > PULL_LOAD_MORE_DELTA) {
					startLoadMore();
				}
				mFooterView.setBottomMargin(0);
			}
			break;
		}
		return false;
	}
}
