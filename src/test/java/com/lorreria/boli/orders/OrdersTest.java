/*
 * Exercises the orders flow through MainActivity's orders tab. openOrders builds MainActivity,
 * switches to tab 1 and keeps the BLMyOrderActivity from MyApplication in the orders field. list()
 * then moves the static pager vp_myorder_content to reach each page fragment's ListView. Clicks
 * only record intents, so the tests build the started activities from those intents themselves and
 * hand results back through backWith, which replays the lifecycle the orders screen would go
 * through. Loading is asynchronous, so every check polls through await, and rows() counts only the
 * wrapped adapter, which keeps list headers out of the count.
 */
package com.lorreria.boli.orders;

import static com.lorreria.boli.Session.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityThread;
import android.app.Application;
import android.app.Dialog;
import android.app.Instrumentation;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RatingBar;

import aym.util.json.JsonMap;
import aym.util.json.JsonParseHelper;

import com.lorreria.boli.Await;
import com.lorreria.boli.R;
import com.lorreria.boli.Session;
import com.lorreria.boli.SignIn;
import com.lorreria.boli.activity.BLConfirmRechargeActivity;
import com.lorreria.boli.activity.BLEvaluatingActivity;
import com.lorreria.boli.activity.BLMyOrderActivity;
import com.lorreria.boli.activity.BLOrderDetailActivity;
import com.lorreria.boli.activity.BLOrderingActivity;
import com.lorreria.boli.activity.MainActivity;
import com.lorreria.boli.activity.MyApplication;
import com.lorreria.boli.adapter.BuChaJiaOrderAdapter;
import com.lorreria.boli.adapter.FinishOrderAdapter;
import com.lorreria.boli.listview.XListView1;

import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stub.Backend;

/** My orders, order detail, evaluation and payment, from the main tabs, against the stand-in backend. */
@RunWith(RobolectricTestRunner.class)
public class OrdersTest {
    /**
     * Taken from Robolectric's runtime; SignIn.here and openOrders use it to store the session and
     * build the intents.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Set by openOrders; the started-activity checks and backWith read it, so openOrders must run
     * first.
     */
    private BLMyOrderActivity orders;

    @Before
    public void startBackend() {
        // Runs before each test so every request the screens make is answered by stub.Backend.
        Backend.start();
    }

    @Test
    public void ordersBookedInTheAppPageOpenStayUnpaidByWeChatAndCancelWithAReasonIntoTheFinishedList() throws Exception {
        SignIn.here(app, "13700000701");
        // Books nine orders one after another, waiting for each booking screen to finish, so the
        // addresses and names run from 1 to 9.
        for (int i = 1; i <= 9; i++) {
            BLOrderingActivity booking = Robolectric.buildActivity(BLOrderingActivity.class).setup().get();
            // Opens the time picker and confirms its preselected time, so the booking has a time.
            booking.findViewById(R.id.ll_order_time).performClick();
            booking.findViewById(R.id.confirm).performClick();
            ((EditText) booking.findViewById(R.id.order_address)).setText("保俶路" + i + "号");
            ((EditText) booking.findViewById(R.id.contact_name)).setText("顾客" + i);
            ((EditText) booking.findViewById(R.id.phone_number)).setText("13700000701");
            booking.findViewById(R.id.confirm_commit_Button).performClick();
            await("booking " + i, booking::isFinishing);
        }
        openOrders();
        ListView unfinished = list(0, R.id.un_finish_orderXListView);
        // The first load shows eight of the nine orders; onLoadMore on the page fragment fetches
        // the rest, so the count goes 8, then 9.
        await("first page", () -> rows(unfinished) == 8);
        ((XListView1.IXListViewListener) page(0)).onLoadMore();
        await("second page", () -> rows(unfinished) == 9);
        // Position 0 is the list header, so position 1 is the first order; its address shows the
        // newest booking, number 9, is listed first.
        JsonMap<?, ?> newest = (JsonMap<?, ?>) unfinished.getItemAtPosition(1);
        assertEquals("保俶路9号", newest.getString("xiangxdz"));

        // Position 1 is offset by the header, as above; the click only records an intent for
        // result, which the next lines use to build the detail screen.
        unfinished.performItemClick(null, 1, 1);
        ShadowActivity.IntentForResult open = shadowOf(orders).getNextStartedActivityForResult();
        BLOrderDetailActivity detail = Robolectric.buildActivity(BLOrderDetailActivity.class, open.intent).setup().get();
        ListView status = (ListView) detail.findViewById(R.id.order_status_listView);
        await("detail", () -> status.getAdapter() != null);
        assertEquals(newest.getString("ordercode"), text(detail, R.id.order_number));
        assertEquals("顾客9", text(detail, R.id.contact_name));
        assertTrue(text(status.getAdapter().getView(0, null, status), R.id.order_status).contains("订单已提交"));
        detail.findViewById(R.id.settle).performClick();
        // Settling fetches the amount before it opens the payment screen, so the test polls for
        // the started intent.
        await("amount", () -> shadowOf(detail).peekNextStartedActivityForResult() != null);
        Intent confirm = shadowOf(detail).getNextStartedActivityForResult().intent;
        BLConfirmRechargeActivity pay = Robolectric.buildActivity(BLConfirmRechargeActivity.class, confirm).setup().get();
        ListView types = (ListView) pay.findViewById(R.id.pay_selector_Listview);
        // Chooses the second payment type; paying with it ends in an unfinished-payment toast, and
        // the payment screen must stay open.
        types.performItemClick(null, 1, 1);
        assertEquals("微信支付", text(types.getAdapter().getView(1, null, types), R.id.i_quickpayment_tv_type));
        pay.findViewById(R.id.Confirm_Pay_Button).performClick();
        await("WeChat answer", () -> "支付未完成".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(pay.isFinishing());


        // The reason dialog's confirm button refuses until a reason is checked; the second press,
        // with reason 1 checked, cancels the order.
        detail.findViewById(R.id.cancel_order).performClick();
        Dialog reasons = ShadowDialog.getLatestDialog();
        reasons.findViewById(R.id.white_one_button).performClick();
        assertEquals("请选择取消原因", ShadowToast.getTextOfLatestToast());
        ((ListView) reasons.findViewById(R.id.reason_ListView)).setItemChecked(1, true);
        reasons.findViewById(R.id.white_one_button).performClick();
        await("cancelled", detail::isFinishing);
        // Hands the detail screen's own result code to the orders screen, which then reloads its
        // lists.
        backWith(open, shadowOf(detail).getResultCode());

        // After the reload, the page again holds eight rows, filled up from the remaining orders,
        // and the first row is no longer the cancelled order.
        await("unfinished reloaded", () -> rows(unfinished) == 8
                && !((JsonMap<?, ?>) unfinished.getItemAtPosition(1)).getString("id").equals(newest.getString("id")));
        ListView finished = list(1, R.id.finish_orderXListView);
        await("finished reloaded", () -> rows(finished) == 1);
        // Position 1 is the first row below the header; the cancelled order must sit there with
        // the cancelled label.
        View row = finished.getAdapter().getView(1, null, finished);
        assertEquals(newest.getString("ordercode"), text(row, R.id.order_number));
        assertEquals("已取消", text(row, R.id.un_pingjia));
    }

    @Test
    public void aFinishedOrderIsRatedWithEveryScoreAndAComment() throws Exception {
        // This number already has a finished order 501 awaiting a rating, so no booking is needed.
        SignIn.here(app, "13800138000");
        openOrders();
        ListView finished = list(1, R.id.finish_orderXListView);
        // Polls for both the loaded rows and the rate label, because the row only becomes
        // clickable once the list has loaded.
        await("finished orders", () -> rows(finished) > 0 && text(row(finished, "501"), R.id.pingjia).equals("去评价"));
        row(finished, "501").findViewById(R.id.pingjia).performClick();
        ShadowActivity.IntentForResult open = shadowOf(orders).getNextStartedActivityForResult();
        BLEvaluatingActivity rating = Robolectric.buildActivity(BLEvaluatingActivity.class, open.intent).setup().get();
        // Submitting is checked in order: first that all three bars are scored, then that a
        // comment is given.
        rating.findViewById(R.id.commit_evaluate).performClick();
        assertEquals("请为每一项打分", ShadowToast.getTextOfLatestToast());
        for (int bar : new int[] {R.id.ratingBar, R.id.ratingBar2, R.id.ratingBar3}) {
            ((RatingBar) rating.findViewById(bar)).setRating(4);
        }
        rating.findViewById(R.id.commit_evaluate).performClick();
        assertEquals("请填写评价内容", ShadowToast.getTextOfLatestToast());
        ((EditText) rating.findViewById(R.id.evaluate_content)).setText("洗得很干净");
        rating.findViewById(R.id.commit_evaluate).performClick();
        await("rated", rating::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(rating).getResultCode());
        // The OK result makes the orders screen reload, after which row 501 must show it as rated.
        backWith(open, Activity.RESULT_OK);
        await("finished reloaded", () -> rows(finished) > 0 && text(row(finished, "501"), R.id.un_pingjia).equals("已评价"));
    }

    @Test
    public void aPriceDifferencePaidFromTheBalanceLowersIt() throws Exception {
        String userid = SignIn.here(app, "13800138000");
        // Read directly from the user record before paying, so the test can compare it with the
        // balance afterwards.
        double before = balance(userid);
        openOrders();
        // Page 2 holds price differences and reuses the same ListView id as the unfinished page.
        ListView fills = list(2, R.id.un_finish_orderXListView);
        await("price differences", () -> rows(fills) > 0 && text(row(fills, "601"), R.id.cancel).equals("去支付"));
        row(fills, "601").findViewById(R.id.cancel).performClick();
        // Pressing pay loads the balance first and only then opens the payment screen, hence the
        // poll.
        await("balance read", () -> shadowOf(orders).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult open = shadowOf(orders).getNextStartedActivityForResult();
        // msg2 carries the amount to pay, 15.00 for difference 601.
        assertEquals("15.00", open.intent.getStringExtra("msg2"));
        BLConfirmRechargeActivity pay = Robolectric.buildActivity(BLConfirmRechargeActivity.class, open.intent).setup().get();
        pay.findViewById(R.id.Confirm_Pay_Button).performClick();
        await("paid", pay::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(pay).getResultCode());
        // Paying from the balance must lower it by exactly 15; the 0.001 tolerance absorbs
        // floating-point parsing.
        assertEquals(before - 15, balance(userid), 0.001);
        backWith(open, Activity.RESULT_OK);
        await("list reloaded", () -> rows(fills) > 0 && text(row(fills, "601"), R.id.cancel).equals("已支付"));
        // Waits a second and then drains the main looper, so any late second reload would already
        // have added rows; difference 601 must still be listed once.
        Thread.sleep(1000);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("listed once", 1, rows(fills));
    }

    @Test
    public void aRefreshThatFailsClosesItsHeader() throws Exception {
        SignIn.here(app, "13800138000");
        openOrders();
        ListView finished = list(1, R.id.finish_orderXListView);
        await("finished orders", () -> rows(finished) > 0);
        // Keeps the real list action and makes every list request throw; finally restores it so
        // the shared static map is left unchanged.
        Backend.Action lists = Backend.actions.get("getorderlist");
        Backend.actions.put("getorderlist", p -> {
            throw new IllegalStateException("server down");
        });
        try {
            // Fakes a pull-down: a press at y=10, then a move and a release at y=300, all stamped
            // with the same time t; the 290-pixel drag must be enough to start a refresh.
            long t = SystemClock.uptimeMillis();
            for (int[] e : new int[][] {{MotionEvent.ACTION_DOWN, 10}, {MotionEvent.ACTION_MOVE, 300}, {MotionEvent.ACTION_UP, 300}}) {
                finished.dispatchTouchEvent(MotionEvent.obtain(t, t, e[0], 10, e[1], 0));
            }
            // The header view sits at position 0 of the list adapter; the height of its first
            // child shows how far the refresh header is open.
            View header = ((ViewGroup) finished.getAdapter().getView(0, null, finished)).getChildAt(0);
            assertTrue("refreshing", header.getLayoutParams().height > 0);
            await("failure told", () -> "当前网络不稳定，请稍后再试".equals(ShadowToast.getTextOfLatestToast()));
            // After the failure has been reported, the header must have collapsed to height 0.
            assertEquals(0, header.getLayoutParams().height);
        } finally {
            Backend.actions.put("getorderlist", lists);
        }
    }

    @Test
    public void aReusedRowShowsItsOwnOrderOnly() {
        // Each adapter renders item 1 into the view it produced for item 0, which is how a
        // ListView recycles rows, so nothing left by item 0 may show.
        ListView parent = new ListView(app);
        BuChaJiaOrderAdapter fills = new BuChaJiaOrderAdapter(app, JsonParseHelper.getList_JsonMap(
                "[{\"paystate\":\"0\"},{\"paystate\":\"2\"}]"), R.layout.item_buchajia_order,
                new String[0], new int[0], 0, position -> { });
        View row = fills.getView(1, fills.getView(0, null, parent), parent);
        // A paystate 2 row gets empty text and no click listener on its cancel button, even in a
        // view first built for a paystate 0 row.
        assertEquals("", text(row, R.id.cancel));
        assertFalse(row.findViewById(R.id.cancel).hasOnClickListeners());
        FinishOrderAdapter finished = new FinishOrderAdapter(app, JsonParseHelper.getList_JsonMap(
                "[{\"orderstate\":\"8\",\"paystate\":\"0\",\"pltype\":\"1\"},{\"orderstate\":\"6\",\"paystate\":\"1\",\"pltype\":\"1\"}]"),
                R.layout.item_finish_order, new String[0], new int[0], 0, position -> { });
        // The orderstate 6 row that follows an orderstate 8 row must show its rate button again,
        // visible and with the rate label.
        row = finished.getView(1, finished.getView(0, null, parent), parent);
        assertEquals(View.VISIBLE, row.findViewById(R.id.pingjia).getVisibility());
        assertEquals("去评价", text(row, R.id.pingjia));
    }

    /** MainActivity, then its orders tab. */
    private void openOrders() throws Exception {
        // Tab 1 is the orders tab; switching to it creates the BLMyOrderActivity that
        // MyApplication then holds.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class)).setup().get();
        main.getTabHost().setCurrentTab(1);
        orders = MyApplication.getInstance().getOder_main();
        // The pager creates its fragments asynchronously; at least two must exist before list() is
        // used.
        await("order pages", () -> orders.getSupportFragmentManager().getFragments().size() >= 2);
    }

    private Fragment page(int index) {
        // vp_myorder_content is a static field of BLMyOrderActivity, so this reads the pager of
        // whichever instance last set it.
        return ((FragmentPagerAdapter) BLMyOrderActivity.vp_myorder_content.getAdapter()).getItem(index);
    }

    private ListView list(int index, int id) throws Exception {
        // Selecting the page first lets its fragment create a view, which the poll waits for
        // before looking up the list.
        BLMyOrderActivity.vp_myorder_content.setCurrentItem(index);
        await("page " + index, () -> page(index).getView() != null);
        return (ListView) page(index).getView().findViewById(id);
    }

    private static int rows(ListView list) {
        // The ListView's adapter is a HeaderViewListAdapter around the data adapter; the inner
        // adapter is null until data arrives, which counts as 0 rows.
        ListAdapter adapter = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        return adapter == null ? 0 : adapter.getCount();
    }

    /** The row view of the listed order (or price difference) with this id. */
    private static View row(ListView list, String id) {
        // Runs from 1 to rows() inclusive, because position 0 is the header; an id that is not
        // listed fails the test with an AssertionError.
        for (int i = 1; i <= rows(list); i++) {
            if (((JsonMap<?, ?>) list.getItemAtPosition(i)).getString("id").equals(id)) {
                return list.getAdapter().getView(i, null, list);
            }
        }
        throw new AssertionError("no row " + id);
    }

    /** Back on the orders screen from a screen it opened: stopped meanwhile, given the result, started again. */
    private void backWith(ShadowActivity.IntentForResult open, int resultCode) {
        // Replays pause, stop, result, restart, start and resume in that order, so the orders
        // screen gets the result while stopped, as it would on a real return, and any reload tied
        // to either step runs.
        Instrumentation instrumentation = ((ActivityThread) RuntimeEnvironment.getActivityThread()).getInstrumentation();
        instrumentation.callActivityOnPause(orders);
        instrumentation.callActivityOnStop(orders);
        shadowOf(orders).receiveResult(open.intent, resultCode, null);
        instrumentation.callActivityOnRestart(orders);
        instrumentation.callActivityOnStart(orders);
        instrumentation.callActivityOnResume(orders);
    }

    private static double balance(String userid) throws Exception {
        // The user record keeps the balance as a string, so it is parsed here.
        return Double.parseDouble(Session.user(userid).getString("balance"));
    }

    private static void await(String what, Callable<Boolean> done) throws Exception {
        // Lets the tests pass lambdas; Await.until does the polling.
        Await.until(what, done);
    }
}
