/*
 * Drives the app's launch under Robolectric as a device would and records each screen it reaches.
 * start() prepares the installed app, sets up a launcher task, runs the services started so far,
 * then launches the launch intent. It then loops: awaitNextActivity advances the main looper and
 * polls for the next started activity, and show prints the screen's texts through texts and
 * collect and saves its picture through save. The next activity in the app's own package replaces
 * the current one in a device's lifecycle order, while intents for other apps are only logged. The
 * screens field carries the count between calls to show, so picture names keep launch order.
 */
package com.lorreria.boli;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowDialog;
import stub.Backend;

/**
 * The app's start (mvn -B -Pstart test), with Robolectric as its host. It starts the stand-in
 * backend, lets Robolectric create MyApplication and runs the services it starts, grants the
 * permissions that the manifest declares, launches InitActivity as the launcher does, and follows
 * each activity that the app itself starts until the app settles (nothing new for a while). For
 * each screen it prints the visible texts and saves a picture under target/start/.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class StartApp {
    /**
     * Wall-clock time one awaitNextActivity call waits for a new activity before it reports the
     * app settled; the timer starts once per call and is not reset by services started during the
     * wait.
     */
    private static final long SETTLED_MS = 5000;
    /**
     * Each poll advances the looper's clock by 50 ms and also sleeps 50 ms of real time, so the
     * looper's clock and background threads stay roughly in step; at most 100 polls (5000 / 50)
     * fit into one wait.
     */
    private static final long STEP_MS = 50;
    /**
     * Incremented before formatting in show, so the first picture is numbered 01.
     */
    private int screens;

    @Test
    public void start() throws Exception {
        Application app = installed();
        // The launcher activity from the manifest; its component also serves as the base and top
        // of the task set up below.
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // the launcher's task exists before the app's first screen, as on a device
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.baseActivity = intent.getComponent();
        task.topActivity = intent.getComponent();
        // The shadow returns this one task to any running-tasks query the app makes, so the app
        // sees itself at the top of a launcher-started task.
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
        // Runs the services MyApplication started while it was created, before any screen exists.
        runStartedServices(app);
        ActivityController<? extends Activity> screen = launch(intent);
        while (true) {
            // The screen is shown only after the wait, so its texts and picture include whatever
            // loaded in the meantime.
            Intent next = awaitNextActivity(app);
            show(screen.get());
            // Null means SETTLED_MS passed with no new activity.
            if (next == null) {
                System.out.println("settled on " + screen.get().getClass().getSimpleName());
                return;
            }
            // An intent with no component or for another package cannot be built here; the loop
            // keeps the same screen and shows it again under a new number.
            if (next.getComponent() == null || !next.getComponent().getPackageName().equals(app.getPackageName())) {
                System.out.println("hands over to another app: " + next);
                continue;
            }
            // Pause the old screen, set up the new one, then stop the old one, as Android orders
            // it; only a screen that called finish() is destroyed, so screens left on the back
            // stack stay alive.
            ActivityController<? extends Activity> previous = screen;
            previous.pause();
            screen = launch(next);
            previous.stop();
            if (previous.get().isFinishing()) {
                previous.destroy();
            }
        }
    }

    /**
     * The stand-in backend running, then the app created and installed as Android installs it for
     * this target: every permission that the manifest declares granted.
     */
    public static Application installed() throws Exception {
        // The backend has to be running before getApplication, because with LazyApplication the
        // application, and so its onCreate, is only created on this first request.
        Backend.start();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(app.getPackageManager()
                .getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);
        return app;
    }

    private ActivityController<? extends Activity> launch(Intent intent) throws Exception {
        // asSubclass throws ClassCastException if the component's class is not an Activity.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        System.out.println("starts " + type.getSimpleName() + (intent.getExtras() != null ? " " + intent.getExtras() : ""));
        // setup() takes the activity through create, start, postCreate, resume and visible.
        return Robolectric.buildActivity(type, intent).setup();
    }

    private static void runStartedServices(Application app) throws Exception {
        Intent intent;
        // Each call removes the intent it returns, so the loop drains the queue, including
        // services started by the services it creates.
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            Class<? extends Service> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Service.class);
            System.out.println("starts service " + type.getSimpleName());
            // Every service gets onCreate and then one onStartCommand with flags 0 and start id 1.
            Robolectric.buildService(type, intent).create().startCommand(0, 1);
        }
    }

    /** Runs the main thread in step with the clock until the app starts an activity, or settles. */
    private static Intent awaitNextActivity(Application app) throws Exception {
        long quietSince = System.currentTimeMillis();
        while (System.currentTimeMillis() - quietSince < SETTLED_MS) {
            // Moves the looper's clock forward by 50 ms and runs every message that falls due in
            // that span.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(STEP_MS));
            runStartedServices(app);
            // Only one started activity is taken per call; any others stay queued for later calls.
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null) {
                return next;
            }
            // The real sleep gives background threads, such as requests to the backend, time to
            // answer.
            Thread.sleep(STEP_MS);
        }
        return null;
    }

    private void show(Activity activity) throws Exception {
        // For example, the third screen shown, a MainActivity, is named "03-MainActivity".
        String name = String.format("%02d-%s", ++screens, activity.getClass().getSimpleName());
        System.out.println("screen " + name + ": " + texts(activity.getWindow().getDecorView()));
        save(activity.getWindow().getDecorView(), name);
        // The latest dialog may belong to an earlier screen; it is saved with this screen only
        // while it is still showing.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("  dialog: " + texts(dialog.getWindow().getDecorView()));
            save(dialog.getWindow().getDecorView(), name + "-dialog");
        }
    }

    private static List<String> texts(View view) {
        List<String> texts = new ArrayList<String>();
        collect(view, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        // isShown() is false when the view or any ancestor is hidden, so a hidden subtree is
        // skipped as a whole.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            // Text takes precedence; an empty EditText contributes its hint in brackets, and an
            // empty plain TextView contributes nothing.
            if (text.getText().length() > 0) {
                texts.add(text.getText().toString());
            } else if (view instanceof EditText && text.getHint() != null) {
                texts.add("[" + text.getHint() + "]");
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    private static void save(View view, String name) throws Exception {
        // A view that has not been laid out has zero size, and createBitmap rejects a zero width
        // or height.
        if (view.getWidth() == 0 || view.getHeight() == 0) {
            return;
        }
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        // Relative to the working directory of the test run.
        File dir = new File("target/start");
        dir.mkdirs();
        try (OutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
            // PNG is lossless, so the quality argument has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
