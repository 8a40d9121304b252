/*
 * A LoadMoreListView that forwards the base class's load-more callback to a LoadMoreDataListener
 * set by the caller. The first setAdapter call runs a one-time init, which wires up load-more only
 * if a listener is already set. setLoadMoreDataListener therefore has to be called before
 * setAdapter. The paging setters pass straight through to the base class.
 */
package com.lorreria.boli.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListAdapter;

import aym.view.listview.LoadMoreListView;

import com.lorreria.boli.R;

public class MyLoadMoreListView extends LoadMoreListView implements
		LoadMoreListView.OnLoadMoreDataListener {

	private boolean isInited;
	private LoadMoreDataListener loadMoreDataListener;
	private Context context;

	public MyLoadMoreListView(Context context) {
		super(context);
		this.context = context;
	}

	public MyLoadMoreListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	public MyLoadMoreListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
	}

	private void init() {
		if (!isInited) {
			// The listener is checked only on this first run; a listener set after the first
			// setAdapter gets no footer and no base callback.
			if (loadMoreDataListener != null) {
				this.setLoadMoreView(LayoutInflater.from(context).inflate(
						R.layout.layout_loadmore, null)); // 加载更多
				// 设置自动加载更多
				this.setAutoLoadMore(true);
				// Registers this view with the base class, so the base class's load requests
				// arrive at loadMore below.
				this.setOnLoadMoreDataListener(this);
			}
			setHorizontalScrollBarEnabled(false);
			setVerticalScrollBarEnabled(false);
			setBackgroundDrawable(null);
			isInited = true;
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.widget.AdapterView#setAdapter(android.widget.Adapter)
	 */
	@Override
	public void setAdapter(ListAdapter adapter) {
		init();
		super.setAdapter(adapter);
	}

	@Override
	public void loadMore(View myLoadMoreListView) {
		// The null check covers a listener that was cleared after init.
		if (loadMoreDataListener != null) {
			loadMoreDataListener.loadMore();
		}

	}

	@Override
	public void loadMoreFinish(View myLoadMoreListView) {
		

	}

	public void setLoadMoreDataListener(
			LoadMoreDataListener loadMoreDataListener) {
		this.loadMoreDataListener = loadMoreDataListener;
	}

	private boolean mIsHorizontal;

	private View mPreItemView;
	private View mCurrentItemView;
	private float mFirstX;
	private float mFirstY;

	/**
	 * A single callback, run each time the base view asks for more data.
	 */
	public interface LoadMoreDataListener {
		public abstract void loadMore();
	}

	/**
	 * These overrides only call the base class's paging methods.
	 */
	public void setPageSize(int pageSize) {
		super.setPageSize(pageSize);
	}

	public void openAutoCorrectCurrentPage(int pageSize) {
		super.openAutoCorrectCurrentPage(pageSize);
	}

	private boolean isClick = true;
	private boolean isShown;
	private float down_x1,down_y1,up_x2,up_y2;
}
