/*
 * Robolectric tests for the app's pull-to-refresh list, XListView1, and for MyListView inside
 * XScrollView. Each test gets a bare Activity showing a fresh XListView1 whose listener appends
 * "refresh" or "more" to calls. The tests then drive the list with adapter changes, clicks and
 * touch events, and check page counters, click positions and which callbacks fired. loadPage
 * copies how a screen fetches one page: it reads the page number to send, appends the rows, shows
 * them and then calls correctCurrentPage. The page counts depend on setUp closing auto-correct
 * before any adapter is set.
 */
package com.lorreria.boli.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.lorreria.boli.R;
import com.lorreria.boli.listview.PLA_AdapterView;
import com.lorreria.boli.listview.XListView1;
import com.lorreria.boli.listview.XScrollView;
import com.lorreria.boli.view.MyListView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The paged lists as the order fragments and the neighbourhood screens drive them. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PagedListTest {
    private Activity activity;
    private XListView1 list;
    /**
     * Callback names in the order they fired; JUnit makes a new test instance for each test
     * method, so every test starts with an empty list.
     */
    private final List<String> calls = new ArrayList<String>();

    @Before
    public void setUp() {
        // setup() takes the activity through create, start and resume, so the list below sits in a
        // live window.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        list = new XListView1(activity);
        activity.setContentView(list);
        // The load-more test treats the adapter's last row as the footer and expects clicks on it
        // to reach onLoadMore.
        list.setPullLoadEnable(true);
        list.setXListViewListener(new XListView1.IXListViewListener() {
            public void onRefresh() {
                calls.add("refresh");
            }

            public void onLoadMore() {
                calls.add("more");
            }
        });
        // Per the comment in myListViewCountsItself, a new adapter counts as a page until this is
        // called; closing it first keeps the setAdapter(null) below from counting.
        list.closeAutoCorrectCurrentPage();
        // Even with a null adapter, getAdapter() returns a wrapper holding the header and footer
        // rows, which the load-more and pull-down tests read without loading any page.
        list.setAdapter(null);
    }

    /** Shows one page as showMyUnFinishOrder does and returns the page number it sent. */
    private int loadPage(List<String> all, String... rows) {
        // getNextPage is one ahead of the page being asked for: pagesCountUp expects 0 from the
        // first call and 1 from the second.
        int sent = list.getNextPage() - 1;
        all.addAll(Arrays.asList(rows));
        // Page 0 means nothing is shown yet, so a new ArrayAdapter is made over all; later pages
        // add to the same list, so the wrapped adapter only needs notifying.
        if (list.getCurrentPage() == 0) {
            list.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, all));
        } else {
            ((ArrayAdapter<?>) ((android.widget.HeaderViewListAdapter) list.getAdapter())
                    .getWrappedAdapter()).notifyDataSetChanged();
        }
        // This moves the page counter on only after the rows are shown; without it, every call
        // would send the same page.
        list.correctCurrentPage();
        return sent;
    }

    @Test
    public void pagesCountUpAndRefreshStartsAgain() {
        // Trace: "a","b" send page 0 and current becomes 1; "c" sends 1 and current becomes 2;
        // setAdapter(null) drops it to 0, so the next load sends 0 again.
        List<String> all = new ArrayList<String>();
        assertEquals(0, loadPage(all, "a", "b"));
        assertEquals(1, loadPage(all, "c"));
        assertEquals(2, list.getCurrentPage());
        list.setAdapter(null);
        assertEquals(0, list.getCurrentPage());
        assertEquals(0, loadPage(new ArrayList<String>(), "a"));
    }

    @Test
    public void myListViewCountsItselfAndShowsEveryRowInsideXScrollView() {
        // Until closeAutoCorrectCurrentPage, a new adapter counts as a page by itself.
        List<String> rows = new ArrayList<String>();
        for (int i = 0; i < 20; i++) {
            rows.add("row " + i);
        }
        MyListView notices = new MyListView(activity);
        notices.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, rows));
        // MyListView never had auto-correct closed, so setting its adapter alone gives page 1.
        assertEquals(1, notices.getCurrentPage());

        XScrollView scroll = new XScrollView(activity);
        scroll.addView(notices);
        // The scroll view puts a container with id homecontent between itself and the child it is
        // given.
        assertEquals(R.id.homecontent, ((View) notices.getParent()).getId());
        scroll.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        // Twenty rows are far taller than the scroll view: all of them are measured.
        assertTrue(notices.getMeasuredHeight() > 200);
    }

    @Test
    public void clickPositionCountsTheHeader() {
        final List<String> all = new ArrayList<String>();
        loadPage(all, "first", "second");
        final String[] clicked = new String[1];
        list.setOnItemClickListener(new PLA_AdapterView.OnItemClickListener() {
            public void onItemClick(PLA_AdapterView<?> parent, View view, int position, long id) {
                // The header takes position 0, so list row 1 is element 0 of all.
                clicked[0] = all.get(position - 1);
            }
        });
        // Position 1 with id 1 is the first data row, just below the header.
        list.performItemClick(null, 1, 1);
        assertEquals("first", clicked[0]);
    }

    @Test
    public void loadMoreWaitsForAPageAndStopsWhenNoMore() {
        // The last row of the wrapping adapter is the footer.
        View footer = list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
        footer.performClick();
        // With no page loaded yet, the footer does not ask for more.
        assertEquals("no page yet", 0, calls.size());
        loadPage(new ArrayList<String>(), "a");
        footer.performClick();
        // The second click comes while the first load is still running, so calls gets only one
        // "more".
        footer.performClick();
        assertEquals(Arrays.asList("more"), calls);
        // With true, the next click adds nothing, and calls stays at one.
        list.stopLoadMore(true);
        footer.performClick();
        assertEquals(1, calls.size());
        // With false, loading is allowed again, so the next click adds a second "more".
        list.stopLoadMore(false);
        footer.performClick();
        assertEquals(2, calls.size());
    }

    @Test
    public void pullDownRefreshes() {
        long t = SystemClock.uptimeMillis();
        // Touch down at y 10 and move to y 300 pulls the list down by 290 px, past the header's
        // trigger, before lifting.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 10, 300, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, 300, 0));
        assertEquals(Arrays.asList("refresh"), calls);
        // Row 0 is the header row, and its first child is the part whose height opens and closes.
        View header = ((ViewGroup) list.getAdapter().getView(0, null, list)).getChildAt(0);
        assertTrue("open while refreshing", header.getLayoutParams().height > 0);
        list.stopRefresh();
        assertEquals(0, header.getLayoutParams().height);
    }
}
