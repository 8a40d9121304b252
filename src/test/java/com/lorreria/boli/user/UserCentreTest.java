/*
 * Checks the user centre as the fourth tab of the main screen, logging out from its settings, the
 * white confirmation dialogs, and the more screen's agreement page and feedback form. centre()
 * switches the tab host to index 3 and fetches the hosted activity by its "tab_4" id. Clicks
 * therefore go to the same instance the tabs show. Tests that begin logged out call
 * Backend.start() rather than Session.login, and log in partway through.
 */
package com.lorreria.boli.user;

import static androidx.test.platform.app.InstrumentationRegistry.getInstrumentation;
import static com.lorreria.boli.Session.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.webkit.WebView;

import com.lorreria.boli.Await;
import com.lorreria.boli.R;
import com.lorreria.boli.Session;
import com.lorreria.boli.activity.BLLoginActivity;
import com.lorreria.boli.activity.BLMoreActivity;
import com.lorreria.boli.activity.BLMoreWebActivity;
import com.lorreria.boli.activity.BLMyBalanceActivity;
import com.lorreria.boli.activity.BLServiceFeedBackActivity;
import com.lorreria.boli.activity.BLSetingActivity;
import com.lorreria.boli.activity.BLUserCenterActivity;
import com.lorreria.boli.activity.MainActivity;
import com.lorreria.boli.view.FlowRadioGroup;
import com.lorreria.boli.view.WihteRoundCornersDialog2;
import com.lorreria.boli.view.WihteRoundCornersDialog3;
import com.lorreria.boli.view.WihtebackgroundDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stub.Backend;

/** The user centre in the fourth tab, logging out from its settings, and more with feedback. */
@RunWith(RobolectricTestRunner.class)
public class UserCentreTest {

    private static BLUserCenterActivity centre(MainActivity main) {
        // Tab indexes start at 0, so index 3 is the tab registered as "tab_4".
        main.getTabHost().setCurrentTab(3);
        return (BLUserCenterActivity) main.getLocalActivityManager().getActivity("tab_4");
    }

    @Test
    public void loggedOutTheCentreAsksForALoginLoggedInItShowsPhoneAndBalance() throws Exception {
        Backend.start();
        BLUserCenterActivity centre = centre(Robolectric.buildActivity(MainActivity.class).setup().get());
        // Logged out, the account field offers login or registration, and tapping the balance
        // opens the login screen.
        assertEquals("登录/注册", text(centre, R.id.Center_AccountInfo));
        centre.findViewById(R.id.ll_myyue).performClick();
        Session.started(centre, BLLoginActivity.class);

        Session.login(Session.SEED_TEL);
        // Login happens after the tab was created, so it is resumed by hand to make it reload the
        // user.
        getInstrumentation().callActivityOnResume(centre); // as the tab host resumes its tab
        String balance = Session.user(Session.userid(centre)).getString("balance");
        Await.until("the balance", () -> balance.equals(text(centre, R.id.Center_AccountBal)));
        assertEquals(Session.SEED_TEL, text(centre, R.id.Center_AccountInfo));
        centre.findViewById(R.id.ll_myyue).performClick();
        // The balance screen receives the centre's balance as msg1.
        assertEquals(balance, Session.next(centre, BLMyBalanceActivity.class).getIntent().getStringExtra("msg1"));
    }

    @Test
    public void loggingOutForgetsTheUserClosesItsScreensAndShowsTheHomeTab() throws Exception {
        Session.login("13700000011");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        BLUserCenterActivity centre = centre(main);
        centre.findViewById(R.id.BLSeting).performClick();
        BLSetingActivity seting = Session.next(centre, BLSetingActivity.class);
        seting.findViewById(R.id.exit_login).performClick();
        // The second white button confirms the logout.
        ShadowDialog.getLatestDialog().findViewById(R.id.white_two_button).performClick();

        assertTrue(seting.isFinishing());
        assertEquals("", Session.userid(seting));
        // Logging out returns the main screen to its home tab, index 0.
        assertEquals(0, main.getTabHost().getCurrentTab());
    }

    @Test
    public void theWhiteDialogsShowALoneMessageAndWithoutACallbackTheirButtonsDoNothing() {
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        // Each dialog gets a null callback, so its one and three buttons must leave it showing.
        WihteRoundCornersDialog2 two = new WihteRoundCornersDialog2(screen, R.style.MyDialogStyle, 3, null);
        two.setMessagetext("是否要退出登录");
        WihteRoundCornersDialog3 three = new WihteRoundCornersDialog3(screen, R.style.MyDialogStyle, 3, null);
        three.setMessagetext("是否要退出登录");
        WihtebackgroundDialog white = new WihtebackgroundDialog(screen, R.style.MyDialogStyle, 3, null);
        white.setMessagetext("是否要退出登录");
        for (Dialog dialog : new Dialog[] {two, three, white}) {
            dialog.show();
            // The lookup starts from the window's decor view, since the dialog itself is not a
            // view.
            assertEquals("是否要退出登录", text(dialog.getWindow().getDecorView(), R.id.white_dialog_message));
            dialog.findViewById(R.id.white_one_button).performClick();
            dialog.findViewById(R.id.white_three_button).performClick();
            assertTrue(dialog.isShowing());
        }
    }

    @Test
    public void feedbackNeedsALoginAndRefusesAMissingTypeOrContent() throws Exception {
        Backend.start();
        BLMoreActivity more = Robolectric.buildActivity(BLMoreActivity.class).setup().get();
        more.findViewById(R.id.User_Agreement).performClick();
        WebView page = (WebView) Session.next(more, BLMoreWebActivity.class).findViewById(R.id.webView1);
        // The agreement entry loads a fixed page into the web view.
        assertEquals("http://www.service.example/xieyi/2016/1121/151.html", shadowOf(page).getLastLoadedUrl());
        more.findViewById(R.id.Service_Feedback).performClick();
        // Feedback while logged out opens the login screen.
        Session.started(more, BLLoginActivity.class);

        Session.login("13700000012");
        more.findViewById(R.id.Service_Feedback).performClick();
        BLServiceFeedBackActivity feedback = Session.next(more, BLServiceFeedBackActivity.class);
        feedback.findViewById(R.id.Confirm_Button).performClick();
        Session.awaitToast("请选择反馈类型");
        ((FlowRadioGroup) feedback.findViewById(R.id.rg)).getRadioButton(1).setChecked(true);
        feedback.findViewById(R.id.Confirm_Button).performClick();
        Session.awaitToast("请输入反馈内容");
        Session.type(feedback, R.id.remarks, "衬衫洗得很干净");
        feedback.findViewById(R.id.Confirm_Button).performClick();
        Session.awaitToast("提交成功，感谢您的反馈");
    }
}
