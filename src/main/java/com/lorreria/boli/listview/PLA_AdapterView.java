package com.lorreria.boli.listview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * A list that counts the pages it has shown. setAdapter(null) starts again at page 0. While auto
 * correction is on, a new adapter counts as one page by itself; the screens switch that off with
 * closeAutoCorrectCurrentPage and call correctCurrentPage once a page has been applied. The next
 * page to ask for is getNextPage(); the screens send getNextPage() - 1 as the server's zero-based
 * page. Item clicks can also go to this view's own OnItemClickListener.
 */
public class PLA_AdapterView<T extends ListAdapter> extends ListView {

	/** Pages shown so far, 0 while the list is empty. */
	private int currentPage = 0;

	private boolean autoCorrectCurrentPage = true;

	public PLA_AdapterView(Context context) {
		super(context);
	}

	public PLA_AdapterView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public int getCurrentPage() {
		return currentPage;
	}

	public int getNextPage() {
		return currentPage + 1;
	}

	public void correctCurrentPage() {
		++currentPage;
	}

	public void closeAutoCorrectCurrentPage() {
		autoCorrectCurrentPage = false;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		if (adapter == null) {
			currentPage = 0;
		} else if (autoCorrectCurrentPage) {
			currentPage = 0;
			correctCurrentPage();
		}
		super.setAdapter(adapter);
	}

	public void setOnItemClickListener(final OnItemClickListener listener) {
		super.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				listener.onItemClick(PLA_AdapterView.this, view, position, id);
			}
		});
	}

	/**
	 * Called with the clicked position, which counts header views too.
	 */
	public interface OnItemClickListener {
		void onItemClick(PLA_AdapterView<?> parent, View view, int position,
				long id);
	}
}
