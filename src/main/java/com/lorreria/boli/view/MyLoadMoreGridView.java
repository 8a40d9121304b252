/*
 * Keeps paging state for a grid-style adapter in a ListView, turning item counts into row counts
 * with the adapter's column count; for example, 10 items over 3 columns makes 4 rows. The public
 * setters take item counts but convert them only after an adapter has supplied numColumns. For
 * that reason setAdapter replays the stored page size and total size. The setters ending in 1 work
 * directly in rows. onMeasure lets the list report the full height of its content.
 */
package com.lorreria.boli.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.ListView;

import aym.view.gridview.LoadMoreGridViewAdapter;

public class MyLoadMoreGridView extends ListView {

	/**
	 * 当前页
	 */
	private int currentPage = 0;

	/**
	 * 总的有多少页
	 */
	private int totalPage = Integer.MAX_VALUE;

	/**
	 * 每页多少条
	 */
	private int pageSize = 10;

	/**
	 * When true, correctCurrentPage derives the page from the adapter's count instead of adding
	 * one to it.
	 */
	private boolean autoCorrectCurrentPage = false;

	private boolean isInited;

	private int rowBGResId;

	/**
	 * Item count as the caller gave it, kept so that setAdapter can convert it again once
	 * numColumns is known.
	 */
	private long totalSize;

	private int numColumns;
	/**
	 * Page size in items as the caller gave it, and the value getPageSize returns; pageSize holds
	 * the same value converted to rows.
	 */
	private int pageSize_G;

	private LoadMoreGridViewAdapter adapter;
	private Context context;

	public MyLoadMoreGridView(Context context) {
		super(context);
	}

	public MyLoadMoreGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
	}

	public MyLoadMoreGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	/**
	 * 
	 * @return 当前页号(从1开始)
	 */
	public int getCurrentPage() {
		return currentPage;
	}

	public int getNextPage() {
		return currentPage + 1;
	}

	
	public int getPageSize(){
		return pageSize_G;
	}
	/**
	 * The item count is rounded up to whole rows, for example 10 items over 3 columns gives 10/3 =
	 * 3, plus 1 for the remainder, so 4. Before an adapter is set, only pageSize_G is stored.
	 */
	public void setPageSize(int pageSize) {
		pageSize_G = pageSize;
		if (numColumns > 0) {
			if (pageSize % numColumns == 0) {
				setPageSize1(pageSize_G / numColumns);
			} else {
				setPageSize1(pageSize_G / numColumns + 1);
			}
		}
	}
	
	public void setPageSize1(int pageSize) {
		// The old total is computed from the old row page size before it changes, then re-divided
		// by the new one. For example, 10 rows times 5 pages gives 50; with a new size of 4, 50/4
		// = 12 and the remainder adds one, giving 13 pages. Using long keeps the product from
		// overflowing, since totalPage starts at Integer.MAX_VALUE.
		long totalSize = (long) this.pageSize * totalPage;
		// A size below 1 falls back to 10 rows, so the divisions in setTotalSize1 and
		// correctCurrentPage never divide by zero.
		if (pageSize < 1) {
			this.pageSize = 10;
		} else {
			this.pageSize = pageSize;
		}
		setTotalSize1(totalSize);

	}

	public void openAutoCorrectCurrentPage(int pageSize) {
		pageSize_G = pageSize;
		// The flag is set even when no columns are known yet, so that setAdapter later repeats
		// this call with the stored size.
		autoCorrectCurrentPage = true;
		if(numColumns>0){
			if (pageSize % numColumns == 0) {
				openAutoCorrectCurrentPage1(pageSize_G / numColumns);
			} else {
				openAutoCorrectCurrentPage1(pageSize_G / numColumns + 1);
			}
		}
	}
	
	public void openAutoCorrectCurrentPage1(int pageSize) {
		this.setPageSize1(pageSize);
		autoCorrectCurrentPage = true;
	}

	public void setTotalSize(long totalSize) {
		this.totalSize = totalSize;
		if(numColumns>0){
			// Rounds the item total up to rows, for example 25 items over 3 columns gives 9 rows.
			if (totalSize % numColumns == 0) {
				this.setTotalSize1(totalSize/ numColumns);
			} else {
				this.setTotalSize1(totalSize / numColumns + 1);
			}
		}
	}
	
	public void setTotalSize1(long totalSize) {
		// A total below 1 counts as 1, so at least one page results.
		if(totalSize<1){
			totalSize = 1L;
		}
		int tatalPage = Integer.MAX_VALUE;
		try {
			tatalPage = (int) (totalSize / pageSize);
		} catch (Exception e) {
			Log.w("TAG", "tatalPage 超过 int 最大值");
		}
		// Ceiling division, for example 9 rows at 4 per page gives 2 pages plus 1, so 3.
		if (totalSize % pageSize == 0) {
			this.setTotalPage(tatalPage);
		} else {
			this.setTotalPage(tatalPage + 1);
		}
	}

	public void setTotalPage(int totalPage) {
		// A value below 1 is ignored and the previous total stays.
		if (totalPage >= 1) {
			this.totalPage = totalPage;
		}

	}

	public void closeAutoCorrectCurrentPage() {
		autoCorrectCurrentPage = false;
		closeAutoCorrectCurrentPage1();
	}
	
	public void closeAutoCorrectCurrentPage1() {
		autoCorrectCurrentPage = false;
	}

	public void setRowBGResId(int rowBGResId) {
		this.rowBGResId = rowBGResId;
		if (this.adapter != null) {
			this.adapter.setRowBGResId(this.rowBGResId);
		}
	}

	/**
	 * numColumns is read first because every conversion below divides by it; then the page size is
	 * replayed, before the total size so that the total is split by the new row size.
	 */
	public void setAdapter(LoadMoreGridViewAdapter adapter) {
		this.adapter = adapter;
		if (adapter != null) {

			numColumns = adapter.getNumColumns();
			if(autoCorrectCurrentPage){
				openAutoCorrectCurrentPage(pageSize_G);
			}else if(pageSize_G>0){
				setPageSize(pageSize_G);
			}
			if (this.totalSize != 0) {
				this.setTotalSize(this.totalSize);
			}
			if (rowBGResId != 0) {
				adapter.setRowBGResId(rowBGResId);
			}
			// The page is reset and then recomputed. With auto-correct on, a count of 23 and a
			// page size of 4 give 23/4 = 5 plus 1, so 6; with it off, the page becomes 1.
			currentPage = 0;
			correctCurrentPage();
		}
		if (adapter == null) {
			currentPage = 0;
		}

		super.setAdapter(adapter);
	}

	public void correctCurrentPage() {
		if (adapter != null) {
			if (autoCorrectCurrentPage) {
				int count = adapter.getCount();
				if (count % pageSize == 0) {
					currentPage = count / pageSize;
				} else {
					currentPage = count / pageSize + 1;
				}
			} else {
				++currentPage;
			}
		} else {
			currentPage = 0;
		}

		if (currentPage >= totalPage || totalPage == 1) {
		} else {
		}
	}

	private void init() {
		// Guarded by isInited so it takes effect at most once per view.
		if (!isInited) {
			setHorizontalScrollBarEnabled(false);
			setVerticalScrollBarEnabled(false);

			setBackgroundDrawable(null);

			isInited = true;
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.widget.ListView#onMeasure(int, int)
	 */
	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Integer.MAX_VALUE >> 2 is the largest size a MeasureSpec can hold; AT_MOST with it makes
		// the list measure every row instead of fitting the parent's height.
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
				MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}

}
