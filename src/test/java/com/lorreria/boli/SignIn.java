package com.lorreria.boli;

import android.app.Application;
import android.content.Context;
import android.telephony.TelephonyManager;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import stub.Backend;

/** A login at the stand-in backend without the login screen, for tests that need a user. */
public final class SignIn {
    private SignIn() {
    }

    /** The phone id that this device's login and session checks send. */
    public static String phoneId(Application app) {
        return "lorreria" + ((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
    }

    /** Logs tel in from the device with this phone id and returns the user id. */
    public static String at(String tel, String phoneId) {
        Backend.actions.get("mobilecode").answer(Collections.singletonMap("tel", tel));
        Map<String, String> form = new HashMap<String, String>();
        form.put("tel", tel);
        form.put("code", Backend.lastCode(tel));
        form.put("phoneid", phoneId);
        @SuppressWarnings("unchecked")
        Map<String, String> user = (Map<String, String>) Backend.actions.get("userlogin").answer(form).get("data");
        return user.get("id");
    }

    /** Logs tel in from this device, stores the user as the login screen does and returns the user id. */
    public static String here(Application app, String tel) {
        String userid = at(tel, phoneId(app));
        app.getSharedPreferences("sp_userinfo", 0).edit().putString("userid", userid).putString("phone", tel).commit();
        return userid;
    }
}
