/*
 * Tests the help-post form and the lists that show posts: posting with a photo, the empty state of
 * a user's own posts, republishing and deleting from the manager screen, a pull to refresh on an
 * empty manager list, and the refusal of an incomplete form. Each test logs in with its own
 * number, so the posts of one test do not appear in another's lists. Titles carry
 * System.nanoTime(), which sets each run's posts apart from those of earlier runs. fill writes the
 * form's five fields, sent submits the form and waits for it to finish, and awaitTitle polls a
 * list's titles through Help.titles until a title appears or disappears, while Help.call reaches
 * the backend directly to seed or check posts without the screens.
 */
package com.lorreria.boli.help;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.util.Base64;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import com.lorreria.boli.Await;
import com.lorreria.boli.R;
import com.lorreria.boli.Session;
import com.lorreria.boli.activity.BLPostMessageActivity;
import com.lorreria.boli.activity.BLSeekHelpActivity;
import com.lorreria.boli.activity.BLSeekHelpManagerActivity;
import com.lorreria.boli.activity.BLUserCenterActivity;
import com.lorreria.boli.listview.XListView1;
import com.lorreria.boli.util.Bimp;
import java.io.ByteArrayInputStream;
import java.util.concurrent.Callable;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** Posting, finding, republishing and deleting help posts, against the stand-in backend. */
@RunWith(RobolectricTestRunner.class)
public class PostTest {
    /**
     * Image bytes that the content resolver returns for the picked URI in the photo test.
     */
    private static final byte[] PNG = Base64.decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8BQDwAEhQGAhKmMIQAAAABJRU5ErkJggg==", Base64.DEFAULT);

    /**
     * Fills every field the form has; a test clears one of them afterwards when it needs a missing
     * field.
     */
    private static void fill(Activity form, String title) {
        ((EditText) form.findViewById(R.id.title)).setText(title);
        ((EditText) form.findViewById(R.id.content)).setText("周末修自行车，想借一个打气筒。");
        ((EditText) form.findViewById(R.id.user_name)).setText("赵先生");
        ((EditText) form.findViewById(R.id.phone_number)).setText("13700000801");
        ((EditText) form.findViewById(R.id.address)).setText("保俶路20号");
    }

    /**
     * With shown true the wait is for the title to appear, with false for it to disappear; the
     * wait's label reads, for example, "收旧书… gone".
     */
    private static void awaitTitle(final Activity screen, final int list, final String title, final boolean shown) throws Exception {
        Await.until(title + (shown ? " shown" : " gone"), new Callable<Boolean>() {
            public Boolean call() {
                return Help.titles(screen, list).contains(title) == shown;
            }
        });
    }

    /** Sends the form and waits until the backend has taken the post and the form has closed. */
    private static void sent(final Activity form) throws Exception {
        // The form calls finish only after the backend has accepted the post, so isFinishing marks
        // the end of the send.
        form.findViewById(R.id.commit).performClick();
        Await.until("the post sent", new Callable<Boolean>() {
            public Boolean call() {
                return form.isFinishing();
            }
        });
    }

    @Test
    public void aPostWithAPhotoShowsInTheDistrictsHelpListAndInMyPosts() throws Exception {
        Help.located();
        Session.login("13700000801");
        Activity tab = Help.tab(2);
        // The post button on the tab opens an empty form.
        tab.findViewById(R.id.fabuqiuzhu_imageView).performClick();
        final BLPostMessageActivity form = Session.next(tab, BLPostMessageActivity.class);
        String title = "借打气筒" + System.nanoTime();
        fill(form, title);
        final GridView photos = (GridView) form.findViewById(R.id.noScrollgridview);
        // With no photos yet, the grid's only cell, position 0, is the one that starts the image
        // picker for a result.
        photos.performItemClick(null, 0, 0);
        ShadowActivity.IntentForResult pick = shadowOf(form).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        Uri picked = Uri.parse("content://media/external/images/media/7");
        // Opening the picked URI through the form's content resolver now yields the PNG bytes.
        shadowOf(form.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(PNG));
        // Delivers the picker's result to the form's onActivityResult with the picked URI as its
        // data.
        shadowOf(form).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picked));
        Await.until("the photo uploaded", new Callable<Boolean>() {
            public Boolean call() {
                // The grid grows from one cell to two once the photo has been uploaded and added.
                return photos.getAdapter().getCount() == 2;
            }
        });
        sent(form);

        tab.findViewById(R.id.ll_appeal).performClick();
        // Built from the started intent rather than through Session.next, so the test holds the
        // controller and can end the screen itself below.
        ActivityController<BLSeekHelpActivity> nearby = Robolectric.buildActivity(BLSeekHelpActivity.class,
                shadowOf(tab).getNextStartedActivity()).setup();
        awaitTitle(nearby.get(), R.id.NeighborhoodHelp_listView, title, true);
        ListView list = (ListView) nearby.get().findViewById(R.id.NeighborhoodHelp_listView);
        int row = Help.titles(nearby.get(), R.id.NeighborhoodHelp_listView).indexOf(title);
        View shown = list.getAdapter().getView(row, null, list);
        assertEquals("the photo", View.VISIBLE, shown.findViewById(R.id.img1).getVisibility());
        assertEquals(View.GONE, shown.findViewById(R.id.img2).getVisibility());
        // Ends the nearby list before the user centre tab is built.
        nearby.pause().stop().destroy();

        // Tab 3 is the user centre; its help item opens the same list activity showing only the
        // logged-in user's posts.
        Activity centre = Help.tab(3);
        centre.findViewById(R.id.BLSeekHelp).performClick();
        BLSeekHelpActivity mine = Session.next(centre, BLSeekHelpActivity.class);
        awaitTitle(mine, R.id.NeighborhoodHelp_listView, title, true);
        // A seeded post by another user must not appear in this list.
        assertFalse("only the user's own", Help.titles(mine, R.id.NeighborhoodHelp_listView).contains("寻找走失小猫"));
    }

    @Test
    public void myPostsShowTheNoDataViewWhenThereAreNone() throws Exception {
        Help.located();
        // This user has posted nothing, so the list is empty.
        Session.login("13700000802");
        Activity centre = Help.tab(3);
        centre.findViewById(R.id.BLSeekHelp).performClick();
        final BLSeekHelpActivity mine = Session.next(centre, BLSeekHelpActivity.class);
        Await.until("the no-data view", new Callable<Boolean>() {
            public Boolean call() {
                return mine.findViewById(R.id.ll_nodata).getVisibility() == View.VISIBLE;
            }
        });
        // The no-data view replaces the list view.
        assertEquals(View.GONE, mine.findViewById(R.id.xsl_view).getVisibility());
    }

    @Test
    public void theManagerRepublishesAPostAsItselfAndDeletesItOnlyAfterConfirming() throws Exception {
        Help.located();
        String user = Session.login("13700000803");
        String title = "收旧书" + System.nanoTime();
        // Seeds the post through the backend directly, as name and value pairs; any field not
        // given reads as "".
        Help.call("addmessageinfo", "userid", user, "type", "3", "tel", "13700000803", "cityname", "杭州", "areaname", "西湖",
                "title", title, "content", "旧书旧报纸");
        BLUserCenterActivity centre = (BLUserCenterActivity) Help.tab(3);
        // Called directly with a null view, as the click handler would call it.
        centre.manage_my_posts(null);
        BLSeekHelpManagerActivity manager = Session.next(centre, BLSeekHelpManagerActivity.class);
        awaitTitle(manager, R.id.SeekHelpManagerListView, title, true);
        ListView list = (ListView) manager.findViewById(R.id.SeekHelpManagerListView);
        // The manager list wraps its adapter to add a header, so rows are built from the wrapped
        // adapter, whose positions match Help.titles.
        int row = Help.titles(manager, R.id.SeekHelpManagerListView).indexOf(title);
        ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getView(row, null, list)
                .findViewById(R.id.fabuqiuzhu_imageView).performClick();
        final BLPostMessageActivity form = Session.next(manager, BLPostMessageActivity.class);
        // The form opened from a row is filled in from that post.
        assertEquals(title, ((EditText) form.findViewById(R.id.title)).getText().toString());
        String renamed = title + "（再发）";
        fill(form, renamed);
        sent(form);

        // Reopening the manager screen loads the posts again from the backend.
        centre.manage_my_posts(null);
        manager = Session.next(centre, BLSeekHelpManagerActivity.class);
        awaitTitle(manager, R.id.SeekHelpManagerListView, renamed, true);
        // The old title is gone, so republishing replaced the post instead of adding a second one.
        assertFalse("the same post, renamed", Help.titles(manager, R.id.SeekHelpManagerListView).contains(title));
        list = (ListView) manager.findViewById(R.id.SeekHelpManagerListView);
        row = Help.titles(manager, R.id.SeekHelpManagerListView).indexOf(renamed);
        ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getView(row, null, list)
                .findViewById(R.id.delete).performClick();
        // Runs the click's work; the post is still listed because the click only opened the
        // dialog.
        ShadowLooper.idleMainLooper();
        assertTrue("asks first", Help.titles(manager, R.id.SeekHelpManagerListView).contains(renamed));
        ShadowDialog.getLatestDialog().findViewById(R.id.white_two_button).performClick();
        awaitTitle(manager, R.id.SeekHelpManagerListView, renamed, false);
        // Checks the backend itself, page 0 of the user's posts, not only the screen.
        assertFalse(Help.call("getmymessageinfo", "userid", user, "page", "0").contains(renamed));
    }

    @Test
    public void aPullOnMyPostsWhenThereAreNoneEndsItsRefresh() throws Exception {
        Help.located();
        Session.login("13700000804");
        BLUserCenterActivity centre = (BLUserCenterActivity) Help.tab(3);
        centre.manage_my_posts(null);
        BLSeekHelpManagerActivity manager = Session.next(centre, BLSeekHelpManagerActivity.class);
        // The loading dialog closes once the first answer has arrived.
        Await.until("the first answer", () -> !ShadowDialog.getLatestDialog().isShowing());
        XListView1 list = (XListView1) manager.findViewById(R.id.SeekHelpManagerListView);
        // Adapter position 0 is the refresh header; its first child is the part whose height opens
        // and closes.
        View header = ((ViewGroup) list.getAdapter().getView(0, null, list)).getChildAt(0);
        long t = SystemClock.uptimeMillis();
        // below the footer, which an empty list shows at its top
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 200, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 10, 500, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, 500, 0));
        // A nonzero height right after release shows that the refresh has started.
        assertTrue("refreshing", header.getLayoutParams().height > 0);
        // With no posts, the refresh must still end and close the header to height 0.
        Await.until("the refresh header closed", () -> header.getLayoutParams().height == 0);
    }

    @Test
    public void anEmptyRequiredFieldIsRefusedWithAMessage() throws Exception {
        Help.located();
        Activity tab = Help.tab(2);
        tab.findViewById(R.id.fabuqiuzhu_imageView).performClick();
        BLPostMessageActivity form = Session.next(tab, BLPostMessageActivity.class);
        fill(form, "借梯子");
        ((EditText) form.findViewById(R.id.phone_number)).setText("");
        form.findViewById(R.id.commit).performClick();
        // Runs the click's posted work so the toast is shown.
        ShadowLooper.idleMainLooper();
        assertEquals("请输入联系电话", ShadowToast.getTextOfLatestToast());
        // The form stays open when the refusal message is shown.
        assertFalse(form.isFinishing());
    }
}
