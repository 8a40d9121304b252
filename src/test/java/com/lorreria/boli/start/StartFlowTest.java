/*
 * Drives the launch screen under Robolectric against the stub backend. Each test sets the stub's
 * reported version and forced-update flag before building the launch activity. setUp installs the
 * application and resets them to "1.0" with no forced update. Tests that raise the version to
 * "2.0" wait for the update dialog, then follow it to the guide, to the tabs, or to no screen at
 * all. updateDialog and nextActivity poll through Await, since the dialog and the next started
 * intent appear only after the launch's work completes.
 */
package com.lorreria.boli.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import com.lorreria.boli.Await;
import com.lorreria.boli.R;
import com.lorreria.boli.StartApp;
import com.lorreria.boli.activity.InitActivity;
import com.lorreria.boli.activity.MainActivity;
import com.lorreria.boli.activity.NavigationActivity;
import com.lorreria.boli.utils.Utils1;
import java.io.File;
import java.util.Map;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import stub.Backend;

/** The launch: the version check, the update dialogs, the first run's guide, on to the tabs. */
@RunWith(RobolectricTestRunner.class)
public class StartFlowTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = StartApp.installed();
        // Reset before every test, so a test that raises the version or forces the update does not
        // carry that into the next one.
        Backend.version = "1.0";
        Backend.mustUpdate = "0";
    }

    @Test
    public void withTheSameVersionALaterRunGoesOnToTheTabs() throws Exception {
        // The "second" flag in this preferences file marks a later run. Without it the launch
        // takes the first-run path to the guide, as the next test shows.
        app.getSharedPreferences("sp_userinfox", 0).edit().putBoolean("second", true).commit();
        InitActivity init = Robolectric.buildActivity(InitActivity.class).setup().get();
        ViewGroup content = init.findViewById(android.R.id.content);
        // The launch view's first child is expected to carry the light_blue colour as a plain
        // ColorDrawable background; the cast fails if it is any other drawable.
        assertEquals(app.getResources().getColor(R.color.light_blue), ((ColorDrawable) content.getChildAt(0).getBackground()).getColor());

        assertEquals(MainActivity.class.getName(), nextActivity().getComponent().getClassName());
        assertTrue(init.isFinishing());
    }

    @Test
    public void theFirstRunClearsTheCacheAndLoginAndTheGuideEndsOnTheTabs() throws Exception {
        app.getSharedPreferences("sp_userinfo", 0).edit().putString("userid", "3").commit();
        // Mirrors the choice between external storage and the cache directory that
        // Utils1.hasSdcard() drives, so the file lands where the first run is expected to delete
        // it.
        File cached = new File(Utils1.hasSdcard() ? Environment.getExternalStorageDirectory() : app.getCacheDir(), "lorreria/cached.txt");
        cached.getParentFile().mkdirs();
        cached.createNewFile();
        Robolectric.buildActivity(InitActivity.class).setup();

        assertEquals(NavigationActivity.class.getName(), nextActivity().getComponent().getClassName());
        // The login is cleared to an empty user id rather than removed, so the null default is not
        // what comes back.
        assertEquals("", app.getSharedPreferences("sp_userinfo", 0).getString("userid", null));
        assertFalse(cached.exists());
        NavigationActivity guide = Robolectric.buildActivity(NavigationActivity.class).setup().get();
        guide.findViewById(R.id.button1).performClick();
        assertEquals(MainActivity.class.getName(), nextActivity().getComponent().getClassName());
    }

    @Test
    public void anOptionalUpdateShowsItsNotesAndLaterGoesOn() throws Exception {
        Backend.version = "2.0";
        Robolectric.buildActivity(InitActivity.class).setup();
        Dialog dialog = updateDialog();
        assertTrue(((TextView) dialog.findViewById(R.id.versionDialogTv)).getText().toString().contains("V2.0"));
        // The notes list holds two entries, taken from the stub's version answer.
        assertEquals(2, ((ListView) dialog.findViewById(R.id.versionDialog_content)).getAdapter().getCount());

        dialog.findViewById(R.id.version_dialog_back).performClick();
        assertFalse(dialog.isShowing());
        // Choosing later on a first run ends at the guide, not the tabs, because "second" is unset
        // in this test.
        assertEquals(NavigationActivity.class.getName(), nextActivity().getComponent().getClassName());
    }

    @Test
    public void theDownloadedPackageIsNotInstalledWhenItIsNotSignedLikeTheApp() throws Exception {
        Backend.version = "2.0";
        Robolectric.buildActivity(InitActivity.class).setup();
        final Dialog dialog = updateDialog();
        dialog.findViewById(R.id.version_dialog_ok).performClick();
        // The dialog closes once the download ends; by then the progress bar must have moved past
        // zero.
        Await.until("the download", () -> !dialog.isShowing());

        assertTrue(((ProgressBar) dialog.findViewById(R.id.update_progress)).getProgress() > 0);
        // Neither storage location keeps the package, and no install screen is started, because
        // the downloaded package is not signed like the app.
        assertFalse(new File(app.getCacheDir(), "LorreRia.apk").exists());
        assertFalse(new File(Environment.getExternalStorageDirectory(), "LorreRia.apk").exists());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void aForcedUpdateSwallowsBackAndOffersOnlyToQuit() throws Exception {
        Backend.version = "2.0";
        Backend.mustUpdate = "1";
        Robolectric.buildActivity(InitActivity.class).setup();
        Dialog dialog = updateDialog();
        assertEquals("立即退出", ((TextView) dialog.findViewById(R.id.version_dialog_back)).getText().toString());

        // Both down and up are sent so the dialog sees a whole back press. A forced update keeps
        // the dialog showing and starts nothing.
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(dialog.isShowing());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void aDownloadThatFailsGoesOnAsLaterWould() throws Exception {
        Backend.version = "2.0";
        // The real handler is kept so the wrapper can reuse its answer and the finally block can
        // put it back; otherwise the dead address would stay in the shared action map.
        Backend.Action real = Backend.actions.get("getversion");
        // Wraps the stub's answer and replaces only data.list.downloadurl with an address that
        // serves nothing.
        Backend.actions.put("getversion", p -> {
            Map<String, Object> answer = real.answer(p);
            ((Map<String, Object>) ((Map<String, Object>) answer.get("data")).get("list"))
                    .put("downloadurl", "http://www.shop-backend.example/attachment/gone.apk");
            return answer;
        });
        try {
            Robolectric.buildActivity(InitActivity.class).setup();
            updateDialog().findViewById(R.id.version_dialog_ok).performClick();
            // A failed download falls through to the same next screen as choosing later.
            assertEquals(NavigationActivity.class.getName(), nextActivity().getComponent().getClassName());
        } finally {
            Backend.actions.put("getversion", real);
        }
    }

    private Dialog updateDialog() throws Exception {
        // Waits for a dialog that holds the ok button, not just any dialog, so a different dialog
        // shown first is not taken for the update prompt.
        Await.until("the update dialog", () -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.version_dialog_ok) != null);
        return ShadowDialog.getLatestDialog();
    }

    private Intent nextActivity() throws Exception {
        // Peeks first so polling does not consume the intent, then takes it. Each call therefore
        // returns one started screen, and the next call waits for a newer one.
        Await.until("the next screen", () -> shadowOf(app).peekNextStartedActivity() != null);
        return shadowOf(app).getNextStartedActivity();
    }
}
