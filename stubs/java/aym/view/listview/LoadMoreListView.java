/*
 * Stand-in for the aym view library's load-more list (no registry serves it), written from the
 * app's MyLoadMoreListView that extends it: a ListView with a load-more footer that asks its
 * listener for the next page when the end of the list comes into view. With auto-correct on, a
 * short last page (fewer rows than the page size) ends the loading.
 */
package aym.view.listview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;

public class LoadMoreListView extends ListView {

    /** Asked for the next page, and told when the adapter's data has changed after asking. */
    public interface OnLoadMoreDataListener {
        void loadMore(View listView);

        void loadMoreFinish(View listView);
    }

    private View loadMoreView;
    private boolean autoLoadMore;
    private OnLoadMoreDataListener listener;
    private int pageSize = 10;
    private boolean autoCorrectCurrentPage;
    private boolean loading;
    private ListAdapter adapter;

    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            if (loadMoreView != null) {
                loadMoreView.setVisibility(hasMore() ? View.VISIBLE : View.GONE);
            }
            if (loading) {
                loading = false;
                if (listener != null) {
                    listener.loadMoreFinish(LoadMoreListView.this);
                }
            }
        }
    };

    public LoadMoreListView(Context context) {
        super(context);
        listenToScroll();
    }

    public LoadMoreListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        listenToScroll();
    }

    public LoadMoreListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        listenToScroll();
    }

    private void listenToScroll() {
        setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                    int totalItemCount) {
                if (autoLoadMore && listener != null && !loading && totalItemCount > 0
                        && firstVisibleItem + visibleItemCount >= totalItemCount && hasMore()) {
                    loading = true;
                    listener.loadMore(LoadMoreListView.this);
                }
            }
        });
    }

    private boolean hasMore() {
        if (!autoCorrectCurrentPage) {
            return true;
        }
        int count = adapter == null ? 0 : adapter.getCount();
        return count > 0 && count % pageSize == 0;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(observer);
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(observer);
        }
        loading = false;
        super.setAdapter(adapter);
    }

    /** The footer shown while more pages may come. */
    public void setLoadMoreView(View loadMoreView) {
        if (this.loadMoreView != null) {
            removeFooterView(this.loadMoreView);
        }
        this.loadMoreView = loadMoreView;
        if (loadMoreView != null) {
            addFooterView(loadMoreView, null, false);
        }
    }

    public void setAutoLoadMore(boolean autoLoadMore) {
        this.autoLoadMore = autoLoadMore;
    }

    public void setOnLoadMoreDataListener(OnLoadMoreDataListener listener) {
        this.listener = listener;
    }

    /** Rows a full page holds; below 1 falls back to 10. */
    public void setPageSize(int pageSize) {
        this.pageSize = pageSize < 1 ? 10 : pageSize;
    }

    /** Sets the page size and ends the loading at the first page that is not full. */
    public void openAutoCorrectCurrentPage(int pageSize) {
        setPageSize(pageSize);
        autoCorrectCurrentPage = true;
    }
}
