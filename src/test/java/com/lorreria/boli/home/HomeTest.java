/*
 * Drives the home tab through Robolectric against the Backend stub. startHome builds the home
 * screen and waits until the app's city id becomes "1". follow clicks a view, checks which screen
 * the click asked to open, and builds that screen from the same Intent. Each test opens the city
 * picker or the service scope from home, picks the second entry, and waits through Await until the
 * change reaches the app and the views.
 */
package com.lorreria.boli.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lorreria.boli.Await;
import com.lorreria.boli.R;
import com.lorreria.boli.activity.BLHomePagerActivity;
import com.lorreria.boli.activity.BLSelectCityActivity;
import com.lorreria.boli.activity.BLServiceScopeActivity;
import com.lorreria.boli.activity.MyApplication;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

import stub.Backend;

/** The home tab against the stand-in backend: picking a city, the service scope. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {
	private BLHomePagerActivity home;

	@Before
	public void openHome() throws Exception {
		// Each test gets a fresh home screen, and startHome starts the backend again before
		// building it.
		home = startHome();
	}

	/** The home tab as the main tabs start it, once it shows the first service city. */
	static BLHomePagerActivity startHome() throws Exception {
		// The backend is started before the activity is built, so the first requests the home
		// screen sends find it answering.
		Backend.start();
		BLHomePagerActivity home = Robolectric.buildActivity(BLHomePagerActivity.class).setup().get();
		// The city id arrives after setup returns, so it is polled rather than read at once; the
		// label check below depends on this wait.
		Await.until("the first service city", () -> "1".equals(MyApplication.getInstance().getCityId()));
		assertEquals("杭州", ((TextView) home.findViewById(R.id.tv_fun)).getText().toString());
		return home;
	}

	/** Starts the screen that the clicked view opened, as Android would. */
	static <T extends Activity> T follow(Activity from, int viewId, Class<T> expected) {
		from.findViewById(viewId).performClick();
		// The click must start the screen for a result. getNextStartedActivityForResult also takes
		// that start off Robolectric's record, so a later follow from the same screen sees the
		// next one.
		Intent intent = shadowOf(from).getNextStartedActivityForResult().intent;
		assertEquals(expected.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(expected, intent).setup().get();
	}

	@Test
	public void aCityPickedFromTheServiceCitiesBecomesTheHomeCityWithItsId() throws Exception {
		BLSelectCityActivity select = follow(home, R.id.tv_fun, BLSelectCityActivity.class);
		GridView grid = select.findViewById(R.id.dredge_city_GridView);
		// The grid fills when the backend's answer arrives, and two service cities are expected.
		Await.until("the service cities", () -> grid.getCount() == 2);
		// Robolectric lays out no grid children by itself, so without populateItems getChildAt(1)
		// has no second cell to click.
		shadowOf(grid).populateItems();
		// Position 1 is the second city, and picking it is expected to finish the picker at once.
		grid.performItemClick(grid.getChildAt(1), 1, 1);
		assertTrue(select.isFinishing());

		// Robolectric does not route a finished screen's result back to its caller, so the
		// picker's result intent is handed to home by hand.
		shadowOf(home).receiveResult(new Intent(home, BLSelectCityActivity.class), Activity.RESULT_OK,
				shadowOf(select).getResultIntent());
		Await.until("the new city's id", () -> "2".equals(MyApplication.getInstance().getCityId()));
		assertEquals("上海", MyApplication.getInstance().getCity());
		assertEquals("上海", ((TextView) home.findViewById(R.id.tv_fun)).getText().toString());
	}

	@Test
	public void theServiceScopeShowsTheCityAndAnotherCityFromThePopup() throws Exception {
		BLServiceScopeActivity scope = follow(home, R.id.ll_Service_Scope, BLServiceScopeActivity.class);
		TextView info = scope.findViewById(R.id.Service_Scope_TextView);
		Await.until("Hangzhou's scope", () -> info.getText().toString().startsWith("杭州服务范围"));

		scope.findViewById(R.id.Button).performClick();
		ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
		// The popup opens asynchronously, so the wait checks both that one exists and that it is
		// showing.
		Await.until("the city popup", () -> app.getLatestPopupWindow() != null && app.getLatestPopupWindow().isShowing());
		PopupWindow popup = app.getLatestPopupWindow();
		ListView cities = popup.getContentView().findViewById(R.id.listView);
		Await.until("the cities in the popup", () -> cities.getCount() == 2);
		shadowOf(cities).populateItems();
		// Position 1 is the second city in the popup. Picking it should switch the scope text to
		// Shanghai, fill the city label, and close the popup.
		shadowOf(cities).performItemClick(1);
		Await.until("Shanghai's scope", () -> info.getText().toString().startsWith("上海服务范围"));
		assertEquals("上海", ((TextView) scope.findViewById(R.id.city)).getText().toString());
		assertTrue(!popup.isShowing());
	}
}
