/*
 * Drives the login screen through Robolectric against the stub.Backend actions. Each test builds a
 * BLLoginActivity, fills its phone and code fields and clicks. It then polls with Await.until
 * until the asynchronous answer shows up as a toast, a finish or a started activity. State passes
 * through the "sp_userinfo" shared preferences, which the login writes and the tests read back,
 * and through the static Backend.actions map, which one test swaps out and restores in a finally
 * block. setUp must run first, because every helper uses the application it stores.
 */
package com.lorreria.boli.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.CheckBox;
import android.widget.EditText;
import com.lorreria.boli.Await;
import com.lorreria.boli.R;
import com.lorreria.boli.SignIn;
import com.lorreria.boli.StartApp;
import com.lorreria.boli.activity.BLLoginActivity;
import com.lorreria.boli.activity.BLMoreWebActivity;
import java.util.HashMap;
import java.util.Map;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import stub.Backend;

/** Login by phone and code on BLLoginActivity, and the session check of every MyActivity screen. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        // Fetched before each test, because prefs(), SignIn.phoneId and SignIn.here all use this
        // application.
        app = StartApp.installed();
    }

    @Test
    public void theCodeFromTheStandInsLogLogsIn() throws Exception {
        String tel = "13600000001";
        BLLoginActivity login = loginWith(tel, true);
        // The login answer arrives asynchronously, so the test polls until the activity finishes
        // rather than asserting right after the click.
        Await.until("the login", login::isFinishing);

        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        assertEquals(tel, prefs().getString("phone", ""));
        // Asks the backend's own "loginstatus" action whether the stored userid, together with
        // this device's phoneId, is the live session; "true" shows the server recorded the login
        // and not only the local preferences.
        Map<String, String> check = new HashMap<String, String>();
        check.put("userid", prefs().getString("userid", ""));
        check.put("phoneid", SignIn.phoneId(app));
        assertEquals("true", Backend.actions.get("loginstatus").answer(check).get("status"));
    }

    @Test
    public void thePhoneTheAgreementAndTheCodeAreChecked() throws Exception {
        BLLoginActivity login = Robolectric.buildActivity(BLLoginActivity.class).setup().get();
        // toastAfterGetCode reads the toast without waiting, so each of these refusals must be
        // shown straight from the click: an empty number, a seven-digit number and an eleven-digit
        // number that starts with 12.
        assertEquals(app.getString(R.string.please_input_phone), toastAfterGetCode(login, ""));
        assertEquals(app.getString(R.string.please_correct_phone), toastAfterGetCode(login, "1380000"));
        assertEquals(app.getString(R.string.no_phone), toastAfterGetCode(login, "12345678901"));

        // The code is right but the agreement is unticked, so the screen must stay open.
        login = loginWith("13600000002", false);
        assertEquals("您未同意用户协议", ShadowToast.getTextOfLatestToast());
        assertFalse(login.isFinishing());

        ((CheckBox) login.findViewById(R.id.user_register_cb_agreement)).setChecked(true);
        // Picks a code that surely differs from the one filled in: 111111 if the field holds
        // 000000, and 000000 otherwise.
        String code = ((EditText) login.findViewById(R.id.Login_PasswordNum)).getText().toString();
        ((EditText) login.findViewById(R.id.Login_PasswordNum)).setText(code.equals("000000") ? "111111" : "000000");
        login.findViewById(R.id.Login_Button).performClick();
        Await.until("the refusal", () -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(login.isFinishing());
        // The empty default means the refused attempt stored no userid.
        assertEquals("", prefs().getString("userid", ""));
    }

    @Test
    public void theAgreementLinkOpensTheUserAgreement() {
        BLLoginActivity login = Robolectric.buildActivity(BLLoginActivity.class).setup().get();
        login.findViewById(R.id.use_agreement).performClick();
        // getNextStartedActivity consumes the recorded intent, which must target BLMoreWebActivity
        // with msg1 naming the agreement page.
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(BLMoreWebActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("User_Agreement", next.getStringExtra("msg1"));
    }

    @Test
    public void aSessionThatAnotherLoginReplacedSendsTheUserBackToTheLogin() throws Exception {
        String tel = "13600000003";
        // Signs this device in, then records a login for the same number under another phone id,
        // so this device's session on the server is replaced.
        SignIn.here(app, tel);
        SignIn.at(tel, "lorreria-another-phone");

        BLLoginActivity screen = Robolectric.buildActivity(BLLoginActivity.class).setup().get();
        // Peeking does not consume the intent, so the poll can wait for the asynchronous session
        // check before the intent is taken.
        Await.until("the session check", () -> shadowOf(screen).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult next = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(BLLoginActivity.class.getName(), next.intent.getComponent().getClassName());
        assertEquals(1, next.requestCode);
        // The check must also remove the userid key itself, not just blank it.
        assertFalse(prefs().contains("userid"));
        assertEquals("您的账号已在另一台设备登录", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void a17xNumberGetsACodeAndALoginThatKeepsFailingClosesItsDialog() throws Exception {
        // Every login attempt now throws on the server side; the saved action is put back in
        // finally so the shared static map cannot leak the failure into other tests.
        Backend.Action real = Backend.actions.get("userlogin");
        Backend.actions.put("userlogin", p -> {
            throw new IllegalStateException("down");
        });
        try {
            BLLoginActivity login = loginWith("17700000001", true);
            Await.until("the failure", () -> "当前网络不稳定，请稍后再试".equals(ShadowToast.getTextOfLatestToast()));
            // Once the failure has been reported, the progress dialog must be closed.
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
            assertFalse(login.isFinishing());
        } finally {
            Backend.actions.put("userlogin", real);
        }
    }

    /** Asks for a code for tel, then fills it in, ticks the agreement or not and presses login. */
    private BLLoginActivity loginWith(String tel, boolean agree) throws Exception {
        BLLoginActivity login = Robolectric.buildActivity(BLLoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.Login_AccountNum)).setText(tel);
        login.findViewById(R.id.get_code).performClick();
        // The code request is asynchronous; this toast marks its success.
        Await.until("the code", () -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast()));
        // After a code is sent, the button stays unclickable, presumably while a countdown runs.
        assertFalse(login.findViewById(R.id.get_code).isClickable());
        ((EditText) login.findViewById(R.id.Login_PasswordNum)).setText(Backend.lastCode(tel));
        ((CheckBox) login.findViewById(R.id.user_register_cb_agreement)).setChecked(agree);
        // Returns without waiting, so each caller polls for the outcome it expects.
        login.findViewById(R.id.Login_Button).performClick();
        return login;
    }

    /**
     * Reads the latest toast immediately after the click, so it only sees toasts raised
     * synchronously; if the click shows none, an older toast would be returned.
     */
    private String toastAfterGetCode(BLLoginActivity login, String tel) {
        ((EditText) login.findViewById(R.id.Login_AccountNum)).setText(tel);
        login.findViewById(R.id.get_code).performClick();
        return ShadowToast.getTextOfLatestToast();
    }

    private SharedPreferences prefs() {
        // Mode 0 is Context.MODE_PRIVATE; the login writes "phone" and "userid" into this file.
        return app.getSharedPreferences("sp_userinfo", 0);
    }
}
