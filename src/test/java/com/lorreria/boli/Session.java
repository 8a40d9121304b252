package com.lorreria.boli;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import aym.util.json.JsonMap;
import aym.util.json.JsonParseHelper;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stub.Backend;

/** The user's way through the screens: the login screen, the screens the app opens, their texts. */
public final class Session {
    public static final String SEED_TEL = "13800138000";

    private Session() {
    }

    /** Logs tel in from this device, as the login screen does, and returns the user id. */
    public static String login(String tel) {
        Backend.start();
        return SignIn.here(RuntimeEnvironment.getApplication(), tel);
    }

    /** Waits for from to start a screen of type, and takes its intent. */
    public static Intent started(Activity from, Class<? extends Activity> type) throws Exception {
        Await.until(type.getSimpleName(), () -> {
            Intent intent = shadowOf(from).peekNextStartedActivity();
            return intent != null && type.getName().equals(intent.getComponent().getClassName());
        });
        return shadowOf(from).getNextStartedActivity();
    }

    /** The screen of type that from starts, as Android would start it from that intent. */
    public static <T extends Activity> T next(Activity from, Class<T> type) throws Exception {
        return Robolectric.buildActivity(type, started(from, type)).setup().get();
    }

    public static String text(Activity screen, int id) {
        return text(screen.getWindow().getDecorView(), id);
    }

    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    public static void type(Activity screen, int id, String text) {
        ((TextView) screen.findViewById(id)).setText(text);
    }

    public static void awaitToast(String text) throws Exception {
        Await.until("toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** The user as the stand-in holds it, asked directly. */
    public static JsonMap<String, Object> user(String userid) throws Exception {
        return post("getuserinfo", "userid=" + userid).getList_JsonMap("data").get(0);
    }

    /** The stand-in's answer to action with this form, over https as the app asks it. */
    public static JsonMap<String, Object> post(String action, String form) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(
                "https://api.shop-backend.example/index.php/Home/Index/" + action + "/").openConnection();
        connection.setDoOutput(true);
        connection.getOutputStream().write(form.getBytes(StandardCharsets.UTF_8));
        try (InputStream in = connection.getInputStream()) {
            return JsonParseHelper.getJsonMap(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }

    public static String userid(Activity screen) {
        return ((com.lorreria.boli.activity.MyActivity) screen).sp.getString("userid", "");
    }
}
