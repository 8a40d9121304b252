/*
 * Covers push handling. main(type) builds MainActivity with the "TAG" = "JPush" and {"type":...}
 * message extras that a push brings, and each test reads which tab, or which item of the static
 * pager BLMyOrderActivity.vp_myorder_content, the payload selected. alive() fakes whether the
 * app's task is running by replacing the ActivityManager's task list, which decides whether an
 * opened notification or MyService starts MainActivity, InitActivity or nothing. broadcast() sends
 * an intent and drains the main looper, so the receiver has run before anything is asserted.
 */
package com.lorreria.boli.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.TextView;
import cn.jpush.android.api.JPushInterface;
import com.lorreria.boli.R;
import com.lorreria.boli.SignIn;
import com.lorreria.boli.StartApp;
import com.lorreria.boli.activity.BLLoginActivity;
import com.lorreria.boli.activity.BLMyOrderActivity;
import com.lorreria.boli.activity.InitActivity;
import com.lorreria.boli.activity.MainActivity;
import com.lorreria.boli.utils.MyService;
import java.util.Collections;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** Push payloads picking the main tab, and the push broadcasts that MyReceiver handles. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        // Fetched before each test; SignIn, main() and alive() all use this application.
        app = StartApp.installed();
    }

    @Test
    public void eachPayloadTypeOpensItsTab() {
        SignIn.here(app, "13700000001");
        // Payload types map to tabs: 1 to tab 0, 2 to tab 1, 4 to tab 3.
        assertEquals(0, main("1").get().getTabHost().getCurrentTab());
        assertEquals(1, main("2").get().getTabHost().getCurrentTab());
        MainActivity userCentre = main("4").get();
        assertEquals(3, userCentre.getTabHost().getCurrentTab());
        // The selected tab's label turns light blue while the others stay dark.
        assertEquals(userCentre.getColor(R.color.light_blue), label(userCentre, 3).getCurrentTextColor());
        assertEquals(userCentre.getColor(R.color.dark), label(userCentre, 0).getCurrentTextColor());
        // The first back press only warns with a toast; the screen must not finish.
        userCentre.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(userCentre.isFinishing());
        // Type 5 opens the orders tab and moves its pager to item 2.
        assertEquals(1, main("5").get().getTabHost().getCurrentTab());
        assertEquals(2, BLMyOrderActivity.vp_myorder_content.getCurrentItem());
    }

    @Test
    public void withoutALoginThePayloadWaitsForTheLoginFirst() {
        // Without a login, type 2 starts the login screen for a result and leaves the first tab
        // showing.
        MainActivity main = main("2").get();
        ShadowActivity.IntentForResult login = shadowOf((Activity) main).getNextStartedActivityForResult();
        assertEquals(BLLoginActivity.class.getName(), login.intent.getComponent().getClassName());
        assertEquals(0, main.getTabHost().getCurrentTab());
        MainActivity changed = main("5").get();
        ShadowActivity.IntentForResult changedLogin = shadowOf((Activity) changed).getNextStartedActivityForResult();

        // The session is stored before the OK results are delivered, so each screen then applies
        // its pending payload: tab 1, and for type 5 also pager item 2.
        SignIn.here(app, "13700000002");
        shadowOf((Activity) main).receiveResult(login.intent, Activity.RESULT_OK, new Intent());
        assertEquals(1, main.getTabHost().getCurrentTab());
        shadowOf((Activity) changed).receiveResult(changedLogin.intent, Activity.RESULT_OK, new Intent());
        assertEquals(1, changed.getTabHost().getCurrentTab());
        assertEquals(2, BLMyOrderActivity.vp_myorder_content.getCurrentItem());
    }

    @Test
    public void anOpenedNotificationReachesTheTabsInFrontBehindOrFromTheLauncher() {
        SignIn.here(app, "13700000003");
        ActivityController<MainActivity> main = main(null);
        // With the task alive and MainActivity in front, an opened notification switches its tab
        // directly.
        alive(true);
        Intent opened = new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED)
                .putExtra(JPushInterface.EXTRA_ALERT, "您的订单有新进展")
                .putExtra(JPushInterface.EXTRA_EXTRA, "{\"type\":\"4\"}");
        broadcast(opened);
        assertEquals(3, main.get().getTabHost().getCurrentTab());

        // Once MainActivity is paused, the receiver starts MainActivity again and passes the extra
        // on as "message".
        main.pause();
        broadcast(opened);
        Intent behind = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), behind.getComponent().getClassName());
        assertEquals("{\"type\":\"4\"}", behind.getStringExtra("message"));

        // With no running task, the receiver starts InitActivity, and InitActivity passes the
        // payload on to MainActivity with the "JPush" tag.
        alive(false);
        broadcast(opened);
        Intent launcher = shadowOf(app).getNextStartedActivity();
        assertEquals(InitActivity.class.getName(), launcher.getComponent().getClassName());
        Robolectric.buildActivity(InitActivity.class, launcher).setup();
        Intent tabs = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), tabs.getComponent().getClassName());
        assertEquals("JPush", tabs.getStringExtra("TAG"));
        assertEquals("{\"type\":\"4\"}", tabs.getStringExtra("message"));
    }

    @Test
    public void theServiceBringsTheAppBackOnlyWhenItIsNotAlive() {
        // Clears intents started by earlier screens, so the null check below reflects only the
        // service.
        shadowOf(app).clearNextStartedActivities();
        alive(true);
        // startCommand with flags 0 and start id 1; while the task is alive, nothing may be
        // started.
        Robolectric.buildService(MyService.class).create().startCommand(0, 1);
        assertNull(shadowOf(app).getNextStartedActivity());
        alive(false);
        Robolectric.buildService(MyService.class).create().startCommand(0, 1);
        Intent launcher = shadowOf(app).getNextStartedActivity();
        assertEquals(InitActivity.class.getName(), launcher.getComponent().getClassName());
        assertEquals("JPush", launcher.getStringExtra("TAG"));
    }

    @Test
    public void aCustomMessagePostsItsNotification() {
        // A custom message must post exactly one notification whose text is the message.
        broadcast(new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED).putExtra(JPushInterface.EXTRA_MESSAGE, "衣物已送达"));
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(1, shadowOf(manager).size());
        Notification posted = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("衣物已送达", posted.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
    }

    private ActivityController<MainActivity> main(String type) {
        Intent intent = new Intent(app, MainActivity.class);
        // A null type builds a plain launch with no push extras.
        if (type != null) {
            intent.putExtra("TAG", "JPush").putExtra("message", "{\"type\":\"" + type + "\"}");
        }
        return Robolectric.buildActivity(MainActivity.class, intent).setup();
    }

    private static TextView label(MainActivity main, int tab) {
        // Child 1 of each tab indicator view is its label TextView.
        return (TextView) ((ViewGroup) main.getTabHost().getTabWidget().getChildTabViewAt(tab)).getChildAt(1);
    }

    private void alive(boolean alive) {
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        // The task's base activity is InitActivity, so the task counts as the app's own when alive
        // is true.
        task.baseActivity = new Intent(app, InitActivity.class).getComponent();
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE))
                .setTasks(alive ? Collections.singletonList(task) : Collections.<ActivityManager.RunningTaskInfo>emptyList());
    }

    private void broadcast(Intent intent) {
        app.sendBroadcast(intent);
        // Runs the work the broadcast posted to the main looper before returning.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
