package com.lorreria.boli.listview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.AbsListView;
import android.widget.ListAdapter;

/**
 * Paged list with pull-to-refresh (an XHeaderView as its first row, so item positions count it)
 * and load-more (an XFooterView as its last row). Load-more starts when the user scrolls or pulls
 * up to the footer, or clicks it, once a first page is in, and not while the last stopLoadMore
 * said there is no more.
 */
public class XListView1 extends PLA_AdapterView<ListAdapter> implements
		AbsListView.OnScrollListener {

	private XPullHelper mPull;
	private IXListViewListener mListViewListener;
	private boolean mScrolling = false;

	public XListView1(Context context) {
		super(context);
		initWithContext(context);
	}

	public XListView1(Context context, AttributeSet attrs) {
		super(context, attrs);
		initWithContext(context);
	}

	private void initWithContext(Context context) {
		super.setOnScrollListener(this);
		mPull = new XPullHelper(context) {
			@Override
			void refresh() {
				if (mListViewListener != null) {
					mListViewListener.onRefresh();
				}
			}

			@Override
			void loadMore() {
				if (mListViewListener != null) {
					mListViewListener.onLoadMore();
				}
			}

			@Override
			boolean canLoadMore() {
				return getCurrentPage() > 0;
			}
		};
		// Neither is an item: a click on them reaches no OnItemClickListener.
		addHeaderView(mPull.mHeaderView, null, false);
		addFooterView(mPull.mFooterView, null, false);
	}

	public void setPullRefreshEnable(boolean enable) {
		mPull.mEnablePullRefresh = enable;
	}

	public void setPullLoadEnable(boolean enable) {
		mPull.setPullLoadEnable(enable);
	}

	public void setXListViewListener(IXListViewListener l) {
		mListViewListener = l;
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

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mPull.onTouchEvent(ev, getFirstVisiblePosition() == 0,
				getLastVisiblePosition() == getCount() - 1)) {
			return true;
		}
		return super.onTouchEvent(ev);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		mScrolling = scrollState != SCROLL_STATE_IDLE;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// Only a scroll by the user reaches for more; a layout that shows the footer does not.
		if (mScrolling && firstVisibleItem + visibleItemCount >= totalItemCount) {
			mPull.startLoadMore();
		}
	}

	/**
	 * The screen's answers to a pull down (refresh) and to reaching the footer (load more).
	 */
	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}
}
