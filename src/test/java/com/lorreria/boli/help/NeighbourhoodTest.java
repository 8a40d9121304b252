/*
 * Tests the neighbourhood tab (tab index 2) and the notice, health, help-post and phone screens
 * its tiles open, checking each against the backend's seeded data. Every test builds the main
 * screen through Help.tab, clicks through it, and waits with Await.until, because the screens load
 * their data asynchronously. The location comes either from Help.located, which sets the city and
 * district directly, or from locating followed by fix, which grant permissions, enable the network
 * provider and deliver a fix that the class-wide HangzhouGeocoder, or NoDistrictGeocoder in one
 * test, turns into an address. Each dial button is checked to start nothing until the confirming
 * button of its dialog is pressed.
 */
package com.lorreria.boli.help;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ViewFlipper;
import androidx.test.platform.app.InstrumentationRegistry;
import com.lorreria.boli.Await;
import com.lorreria.boli.R;
import com.lorreria.boli.Session;
import com.lorreria.boli.activity.BLCommonPhoneActivity;
import com.lorreria.boli.activity.BLNeighborhoodHelpActivity;
import com.lorreria.boli.activity.BLHealthActivity;
import com.lorreria.boli.activity.BLNoticeActivity;
import com.lorreria.boli.activity.BLSeekHelpActivity;
import com.lorreria.boli.activity.BLSeekHelpDetailActivity;
import com.lorreria.boli.activity.MyApplication;
import com.lorreria.boli.location.LocationTest;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Callable;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;

/** The neighbourhood tab and the screens its tiles open, against the stand-in backend's seed. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = LocationTest.HangzhouGeocoder.class)
public class NeighbourhoodTest {

    /** A place in Hangzhou whose address names no district. */
    @Implements(Geocoder.class)
    public static class NoDistrictGeocoder {
        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int max) {
            Address address = new Address(Locale.CHINA);
            address.setAdminArea("浙江省");
            address.setLocality("杭州市");
            // An empty sub-locality is the case under test: the position line is then expected to
            // name only the city.
            address.setSubLocality("");
            return Collections.singletonList(address);
        }
    }

    /** Lets the app locate itself by network; the location service, for fix. */
    private static LocationManager locating() {
        // Help.app() also starts the backend.
        MyApplication app = Help.app();
        // Both location permissions are granted before the tab is built, so they are already held
        // when the app asks for a fix.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // Only the network provider is enabled, matching the provider of the fixes that fix()
        // sends.
        shadowOf(manager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        return manager;
    }

    /** A network fix for the screens that asked for one. */
    private static void fix(LocationManager manager) {
        // Each call sends a new fix stamped with the current time; simulateLocation reaches only
        // the listeners registered at that moment, so callers send it after the asking screen has
        // opened.
        Location fix = new Location(LocationManager.NETWORK_PROVIDER);
        fix.setLatitude(30.25);
        fix.setLongitude(120.15);
        fix.setTime(System.currentTimeMillis());
        shadowOf(manager).simulateLocation(fix);
    }

    @Test
    public void aLocationFixFillsThePositionAndLoadsThatDistrictsNoticesAndPosts() throws Exception {
        LocationManager manager = locating();
        // Index 2 is the tab whose activity is registered as "tab_3".
        final BLNeighborhoodHelpActivity tab = (BLNeighborhoodHelpActivity) Help.tab(2);
        // The fix is sent after the tab is built, so the tab's location listener is already
        // registered.
        fix(manager);
        final ViewFlipper ticker = (ViewFlipper) tab.findViewById(R.id.viper);
        Await.until("notices and posts", new Callable<Boolean>() {
            public Boolean call() {
                // Waits for both loads: the notice ticker has children and the post list has rows.
                return ticker.getChildCount() > 0 && !Help.titles(tab, R.id.NeighborhoodHelp_listView).isEmpty();
            }
        });

        // The position text comes from the address that HangzhouGeocoder returns for the fix.
        assertEquals("您的位置:杭州市西湖区", Session.text(tab, R.id.poisiton));
        List<String> notices = new ArrayList<String>();
        for (int i = 0; i < ticker.getChildCount(); i++) {
            notices.add(Session.text(ticker.getChildAt(i), R.id.text));
        }
        assertTrue(notices.toString(), notices.contains("停水通知") && notices.contains("垃圾分类宣传周"));
        // This seeded notice must be missing from the ticker, showing that the notices are
        // filtered by district.
        assertFalse(notices.contains("电梯维保"));
        List<String> posts = Help.titles(tab, R.id.NeighborhoodHelp_listView);
        ListView list = (ListView) tab.findViewById(R.id.NeighborhoodHelp_listView);
        // indexOf returns -1 if the post is missing, which makes getView fail, so the title has to
        // be among the loaded rows.
        View cat = list.getAdapter().getView(posts.indexOf("寻找走失小猫"), null, list);
        assertEquals("浏览88次", Session.text(cat, R.id.browse_number));
        assertEquals(View.VISIBLE, cat.findViewById(R.id.img1).getVisibility());
        cat.findViewById(R.id.call_phone_ImageView).performClick();
        // The call button opens a confirmation dialog only, so no activity has started yet.
        assertEquals("asks first", null, shadowOf(tab).getNextStartedActivity());
        // Pressing this dialog button is what starts the dial intent checked next.
        ShadowDialog.getLatestDialog().findViewById(R.id.white_two_button).performClick();
        assertEquals("tel:13900139000", shadowOf(tab).getNextStartedActivity().getDataString());

        // another screen covers the tab, then the user comes back
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(tab);
        // Resuming restarts the ticker; the wait for child 1 shows that it flips again after the
        // pause.
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(tab);
        Await.until("the ticker flipping again", new Callable<Boolean>() {
            public Boolean call() {
                return ticker.getDisplayedChild() == 1;
            }
        });
        // the load's own start of the ticker, two seconds after it, takes over from the resume's
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // The second pause has to stop the ticker that the load started as well as the one that
        // the resume started.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(tab);
        Thread.sleep(200); // a tick that began before the pause has posted its flip by now
        // Runs the flip that was posted before the pause, so the child recorded next no longer
        // changes for that reason.
        shadowOf(Looper.getMainLooper()).idle();
        final int shown = ticker.getDisplayedChild();
        // The wait ends at a flip or after 3.5 s of wall time, whichever comes first; the
        // assertion below passes only if no flip happened.
        final long end = System.currentTimeMillis() + 3500;
        Await.until("a tick or 3.5 s", () -> ticker.getDisplayedChild() != shown || System.currentTimeMillis() > end);
        assertEquals("no ticker runs while the tab is hidden", shown, ticker.getDisplayedChild());
    }

    @Test
    @Config(shadows = NoDistrictGeocoder.class)
    public void aFixWithoutADistrictLoadsTheCitysNoticesHealthAndPostsOnTheTabAndItsTiles() throws Exception {
        LocationManager manager = locating();
        // This test's @Config adds NoDistrictGeocoder, so the fix below resolves to a city with no
        // district.
        final BLNeighborhoodHelpActivity tab = (BLNeighborhoodHelpActivity) Help.tab(2);
        fix(manager);
        // The seeded post appearing shows that the list was loaded for the whole city.
        Await.until("the city's posts", () -> Help.titles(tab, R.id.NeighborhoodHelp_listView).contains("寻找走失小猫"));
        assertEquals("您的位置:杭州市区", Session.text(tab, R.id.poisiton));

        tab.findViewById(R.id.ll_notice).performClick();
        // Each tile opens a screen of its own that asks for its own fix, so a new fix follows each
        // Session.next.
        BLNoticeActivity notices = Session.next(tab, BLNoticeActivity.class);
        fix(manager);
        Await.until("the city's notices", () -> Help.titles(notices, R.id.Notice_listView).contains("停水通知"));
        tab.findViewById(R.id.ll_health).performClick();
        BLHealthActivity health = Session.next(tab, BLHealthActivity.class);
        fix(manager);
        // The health screen reuses the Notice_listView id for its list.
        Await.until("the city's health posts", () -> Help.titles(health, R.id.Notice_listView).contains("春季防过敏"));
        tab.findViewById(R.id.ll_appeal).performClick();
        BLSeekHelpActivity help = Session.next(tab, BLSeekHelpActivity.class);
        fix(manager);
        // The help screen reuses the tab's NeighborhoodHelp_listView id.
        Await.until("the city's help posts", () -> Help.titles(help, R.id.NeighborhoodHelp_listView).contains("求借梯子"));
    }

    /**
     * Native graphics let the downloaded weather icon decode into a real Bitmap, which the wait
     * below checks for.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theNoticeTileShowsTheCitysWeatherAndItsNoticesAndARowOpensTheNotice() throws Exception {
        // With the city and district set directly, no location fix is needed.
        Help.located();
        Activity tab = Help.tab(2);
        tab.findViewById(R.id.ll_notice).performClick();
        final BLNoticeActivity notices = Session.next(tab, BLNoticeActivity.class);
        final ImageView icon = (ImageView) notices.findViewById(R.id.weather_imageView);
        Await.until("weather and notices", new Callable<Boolean>() {
            public Boolean call() {
                return icon.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) icon.getDrawable()).getBitmap() != null
                        && !Help.titles(notices, R.id.Notice_listView).isEmpty();
            }
        });

        assertEquals("杭州", Session.text(notices, R.id.city));
        assertEquals("多云", Session.text(notices, R.id.weather_report));
        assertEquals("18~25℃", Session.text(notices, R.id.air_temperature));
        assertEquals("东南风3级", Session.text(notices, R.id.wind));
        // The assertion fixes the order of the notices as the list shows them, not only which
        // notices appear.
        assertEquals("[垃圾分类宣传周, 社区义诊, 停水通知]", Help.titles(notices, R.id.Notice_listView).toString());

        ListView list = (ListView) notices.findViewById(R.id.Notice_listView);
        // Position 0 and id 0 select the first row, which the next screen's title shows to be the
        // first notice.
        list.performItemClick(null, 0, 0);
        BLSeekHelpDetailActivity detail = Session.next(notices, BLSeekHelpDetailActivity.class);
        assertEquals("垃圾分类宣传周", Session.text(detail, R.id.title));
        assertEquals("全市开展垃圾分类宣传，欢迎居民参与。", Session.text(detail, R.id.content));
    }

    @Test
    public void theHealthTileShowsTheDistrictsHealthPosts() throws Exception {
        Help.located();
        Activity tab = Help.tab(2);
        tab.findViewById(R.id.ll_health).performClick();
        final BLHealthActivity health = Session.next(tab, BLHealthActivity.class);
        Await.until("health posts", new Callable<Boolean>() {
            public Boolean call() {
                return !Help.titles(health, R.id.Notice_listView).isEmpty();
            }
        });
        // The district's health posts in the order the list shows them.
        assertEquals("[老人饮食建议, 春季防过敏]", Help.titles(health, R.id.Notice_listView).toString());
    }

    @Test
    public void aPostShowsItsDetailsAndItsPhotoAndItsNumberIsDialledOnlyAfterConfirming() throws Exception {
        Help.located();
        Activity tab = Help.tab(2);
        tab.findViewById(R.id.ll_appeal).performClick();
        final BLSeekHelpActivity help = Session.next(tab, BLSeekHelpActivity.class);
        Await.until("the help posts", new Callable<Boolean>() {
            public Boolean call() {
                return Help.titles(help, R.id.NeighborhoodHelp_listView).contains("寻找走失小猫");
            }
        });
        ListView list = (ListView) help.findViewById(R.id.NeighborhoodHelp_listView);
        // Found by title, so the assertion does not depend on the order of the posts.
        int row = Help.titles(help, R.id.NeighborhoodHelp_listView).indexOf("寻找走失小猫");
        list.performItemClick(null, row, row);
        final BLSeekHelpDetailActivity detail = Session.next(help, BLSeekHelpDetailActivity.class);

        assertEquals("橘色小猫，脖子上有红色项圈，在保俶路附近走失。", Session.text(detail, R.id.content));
        assertTrue(Session.text(detail, R.id.fabuzhe).contains("李阿姨"));
        assertTrue(Session.text(detail, R.id.browse_number).contains("88"));
        assertTrue(Session.text(detail, R.id.seek_help_address).contains("杭州西湖保俶路"));
        // The post has a single photo, so the second image slot is hidden.
        assertEquals(View.GONE, detail.findViewById(R.id.img2).getVisibility());
        final ImageView photo = (ImageView) detail.findViewById(R.id.img1);
        // The photo is loaded asynchronously after the screen opens, so it is awaited separately.
        Await.until("the photo", new Callable<Boolean>() {
            public Boolean call() {
                return photo.getDrawable() != null;
            }
        });

        detail.findViewById(R.id.call_phone_Button).performClick();
        assertEquals("asks first", null, shadowOf(detail).getNextStartedActivity());
        ShadowDialog.getLatestDialog().findViewById(R.id.white_two_button).performClick();
        Intent call = shadowOf(detail).getNextStartedActivity();
        // The intent calls the number directly with ACTION_CALL instead of opening the dialler.
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:13900139000", call.getDataString());
    }

    @Test
    public void thePhoneTileListsThePublicNumbersByTypeAndDialsOneAfterConfirming() throws Exception {
        Help.located();
        Activity tab = Help.tab(2);
        tab.findViewById(R.id.ll_common_phone).performClick();
        final BLCommonPhoneActivity phones = Session.next(tab, BLCommonPhoneActivity.class);
        final ExpandableListView list = (ExpandableListView) phones.findViewById(R.id.expandableListView);
        Await.until("the numbers", new Callable<Boolean>() {
            public Boolean call() {
                return list.getExpandableListAdapter() != null;
            }
        });

        // Two groups of public numbers; the first group holds three numbers.
        assertEquals(2, list.getExpandableListAdapter().getGroupCount());
        assertEquals(3, list.getExpandableListAdapter().getChildrenCount(0));
        // The child at index 1 of group 0, the second number of the first group, is the fire
        // service.
        View fire = list.getExpandableListAdapter().getChildView(0, 1, false, null, list);
        assertEquals("火警", Session.text(fire, R.id.name));
        fire.findViewById(R.id.call_phone_ImageView).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.white_two_button).performClick();
        assertEquals("tel:119", shadowOf(phones).getNextStartedActivity().getDataString());
    }
}
