/*
 * Exercises the price lists, the basket and the booking forms from the home tab against the
 * Backend stub, with logins done through SignIn. call and unfinishedOrders ask backend actions
 * directly, so a test can check what a booking stored. shown finds the pager page whose list
 * already has an adapter, which is how the waits tell that a catalogue arrived.
 * clothesAnsweredAfterLeavingIt swaps the "gettypeproduct" entry of the static Backend.actions map
 * for one that stalls some requests. It restores the original in its finally block because the map
 * outlives the test.
 */
package com.lorreria.boli.home;

import static com.lorreria.boli.Session.text;
import static com.lorreria.boli.home.HomeTest.follow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;

import aym.util.json.JsonMap;
import aym.util.json.JsonParseHelper;

import com.lorreria.boli.Await;
import com.lorreria.boli.R;
import com.lorreria.boli.SignIn;
import com.lorreria.boli.activity.BLHomePagerActivity;
import com.lorreria.boli.activity.BLLoginActivity;
import com.lorreria.boli.activity.BLOrderingActivity;
import com.lorreria.boli.activity.BLOrderingActivity2;
import com.lorreria.boli.activity.BLPriceListActivity;
import com.lorreria.boli.activity.BLPriceListActivity2;
import com.lorreria.boli.utils.ConfigCacheUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stub.Backend;

/** The price lists, the basket and booking, from the home tab against the stand-in backend. */
@RunWith(RobolectricTestRunner.class)
public class PriceListTest {
	private BLHomePagerActivity home;

	@Before
	public void openHome() throws Exception {
		home = HomeTest.startHome();
	}

	/** Logs tel in on this device as the login screen does; its user id. */
	private static String login(String tel) {
		Application app = RuntimeEnvironment.getApplication();
		// The permission is granted on the application before SignIn.here runs, so a check of it
		// during sign-in is not refused.
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		return SignIn.here(app, tel);
	}

	/** The backend's answer to a call of the action with these params. */
	private static JsonMap<String, Object> call(String action, String... params) {
		Map<String, String> form = new HashMap<String, String>();
		// params alternate name and value, so call("x", "userid", "7") posts {userid=7}. An odd
		// count fails on the last name with an index out of bounds.
		for (int i = 0; i < params.length; i += 2) {
			form.put(params[i], params[i + 1]);
		}
		// The action's answer is turned into a JSONObject and back to text, so the result is read
		// with the same JsonParseHelper the screens use.
		return JsonParseHelper.getJsonMap(new JSONObject(Backend.actions.get(action).answer(form)).toString());
	}

	/** The user's unfinished orders, as the order list asks for them. */
	private static List<JsonMap<String, Object>> unfinishedOrders(String userid) {
		// Reads data.list from the answer. The booking tests take index 0 of this list to be the
		// order just made.
		return call("getorderlist", "userid", userid, "orderstatus", "1", "page", "0").getJsonMap("data")
				.getList_JsonMap("list");
	}

	/** Picks the pickup time and fills address, contact and phone of a booking form. */
	private static void fillBooking(Activity form, String address) {
		// Opening the time picker and confirming it straight away accepts whatever time it starts
		// on.
		form.findViewById(R.id.ll_order_time).performClick();
		form.findViewById(R.id.confirm).performClick();
		((EditText) form.findViewById(R.id.order_address)).setText(address);
		((EditText) form.findViewById(R.id.contact_name)).setText("王小明");
		((EditText) form.findViewById(R.id.phone_number)).setText("13800138000");
	}

	/** The list with this id on the price list's pages that has been given its data, or null. */
	@SuppressWarnings("unchecked")
	static <T extends AdapterView<?>> T shown(Activity priceList, int id) {
		// Only pages the pager has created as children are searched, and the first page whose list
		// has an adapter is returned.
		ViewGroup pager = priceList.findViewById(R.id.pager);
		for (int i = 0; i < pager.getChildCount(); i++) {
			AdapterView<?> list = pager.getChildAt(i).findViewById(id);
			// A list without an adapter has not had its data yet, so it counts as not shown; every
			// wait on shown relies on this null.
			if (list != null && list.getAdapter() != null) {
				return (T) list;
			}
		}
		return null;
	}

	@Test
	public void bothPriceListsShowTheSeedCatalogueOfTheirCategory() throws Exception {
		BLPriceListActivity list = follow(home, R.id.wash_clothes, BLPriceListActivity.class);
		// The catalogue arrives asynchronously, so this polls until some page's expandable list
		// has an adapter.
		Await.until("the clothes catalogue", () -> shown(list, R.id.expandableListView) != null);
		ExpandableListView groups = shown(list, R.id.expandableListView);
		assertEquals(2, groups.getExpandableListAdapter().getGroupCount());
		assertEquals("上衣", ((Map<?, ?>) groups.getExpandableListAdapter().getGroup(0)).get("typename"));
		assertEquals(3, groups.getExpandableListAdapter().getChildrenCount(0));
		assertEquals("西裤", ((Map<?, ?>) groups.getExpandableListAdapter().getChild(1, 0)).get("goodsname"));
		// a second list while the first still keeps its page cached shows it from the cache
		BLPriceListActivity cached = follow(home, R.id.wash_clothes, BLPriceListActivity.class);
		Await.until("the cached catalogue", () -> shown(cached, R.id.expandableListView) != null);
		assertEquals(2, ((ExpandableListView) shown(cached, R.id.expandableListView)).getExpandableListAdapter().getGroupCount());

		BLPriceListActivity2 list2 = follow(home, R.id.ll_jiaju, BLPriceListActivity2.class);
		Await.until("the household catalogue", () -> shown(list2, R.id.Classify_ListView) != null);
		AdapterView<?> types = shown(list2, R.id.Classify_ListView);
		assertEquals(2, types.getCount());
		assertEquals("窗帘", ((Map<?, ?>) types.getItemAtPosition(1)).get("typename"));
		AdapterView<?> goods = shown(list2, R.id.expandableListView);
		assertEquals(2, goods.getCount());
		assertEquals("被套", ((Map<?, ?>) goods.getItemAtPosition(0)).get("goodsname"));
	}

	/** Opens the clothes tab, checks the household tab while clothes is still asked for, then lets clothes answer. */
	private <T extends Activity> T clothesAnsweredAfterLeavingIt(int opener, Class<T> type, int list) throws Exception {
		// held starts true, so the matching request blocks until the household list has been
		// shown.
		AtomicBoolean held = new AtomicBoolean(true);
		// The original action is kept to answer the held request once it is released and to be put
		// back at the end.
		Backend.Action catalogue = Backend.actions.get("gettypeproduct");
		Backend.actions.put("gettypeproduct", p -> {
			// waits without the stand-in's lock, which every answer takes
			synchronized (Backend.class) {
				// Only requests whose typeid is "356" are held; every other request goes straight
				// to the original action.
				while (held.get() && "356".equals(p.get("typeid"))) {
					try {
						// wait(50) gives up the monitor of Backend.class while sleeping and
						// rechecks held every 50 ms, so set(false) ends the hold within about 50
						// ms without a notify.
						Backend.class.wait(50);
					} catch (InterruptedException e) {
						// An interrupt ends the hold early, and the request is then answered
						// anyway.
						break;
					}
				}
			}
			return catalogue.answer(p);
		});
		try {
			T screen = follow(home, opener, type);
			// btn1 switches to the household tab while the held request is still outstanding.
			screen.findViewById(R.id.btn1).performClick();
			Await.until("the household catalogue", () -> shown(screen, list) != null);
			held.set(false);
			// The cache entry under this key appears only after the late answer has been handled,
			// so its presence marks that answer as landed.
			Await.until("clothes cached as clothes", () -> ConfigCacheUtil.getUrlCache(screen, "BLPriceList0",
					ConfigCacheUtil.ConfigCacheModel.CONFIG_CACHE_MODEL_ONEHOUR, "yiyiruxinpricelistdata") != null);
			return screen;
		} finally {
			// Released again here so a failed wait cannot leave the next request blocked forever.
			held.set(false);
			Backend.actions.put("gettypeproduct", catalogue);
		}
	}

	@Test
	public void aCatalogueAnsweredAfterItsTabWasLeftStaysWithItsTab() throws Exception {
		BLPriceListActivity list = clothesAnsweredAfterLeavingIt(R.id.wash_clothes, BLPriceListActivity.class, R.id.expandableListView);
		ViewGroup pager = list.findViewById(R.id.pager);
		List<Object> firstGroups = new ArrayList<Object>();
		// The first group of both pages is read. The expected pair shows the late answer did not
		// replace the second page's catalogue.
		for (int i = 0; i < 2; i++) {
			ExpandableListView groups = pager.getChildAt(i).findViewById(R.id.expandableListView);
			firstGroups.add(((Map<?, ?>) groups.getExpandableListAdapter().getGroup(0)).get("typename"));
		}
		assertEquals("[上衣, 床品]", firstGroups.toString());
		// Called before the second run because that run's wait ends as soon as the cache entry
		// exists.
		list.clearCacheData();

		BLPriceListActivity2 list2 = clothesAnsweredAfterLeavingIt(R.id.ll_wash_clothes, BLPriceListActivity2.class, R.id.Classify_ListView);
		assertEquals("被套", ((Map<?, ?>) shown(list2, R.id.expandableListView).getItemAtPosition(0)).get("goodsname"));
		// After the late answer the goods list still shows household goods. Clicking index is
		// expected to bring back the clothes goods, so "衬衫" comes first.
		list2.findViewById(R.id.index).performClick();
		assertEquals("衬衫", ((Map<?, ?>) shown(list2, R.id.expandableListView).getItemAtPosition(0)).get("goodsname"));
	}

	@Test
	public void bookingFromThePriceListRefusesAnEmptyFieldThenMakesAnUnfinishedOrder() throws Exception {
		String userid = login("13800138000");
		// The count is taken first, so the check counts only this booking and not orders left on
		// the backend by other tests.
		int before = unfinishedOrders(userid).size();
		BLPriceListActivity list = follow(home, R.id.wash_clothes, BLPriceListActivity.class);
		BLOrderingActivity form = follow(list, R.id.right_away_order_Button, BLOrderingActivity.class);

		// With nothing filled, the pickup time is checked first and its toast is shown.
		form.findViewById(R.id.confirm_commit_Button).performClick();
		assertEquals("请选择取件时间", ShadowToast.getTextOfLatestToast());
		// With the time, contact and phone filled but an empty address, the address toast is shown
		// and the form stays open.
		fillBooking(form, "");
		form.findViewById(R.id.confirm_commit_Button).performClick();
		assertEquals("请输入取件地址", ShadowToast.getTextOfLatestToast());
		assertFalse(form.isFinishing());

		fillBooking(form, "保俶路18号");
		form.findViewById(R.id.confirm_commit_Button).performClick();
		// Submitting is asynchronous, and the form finishing with RESULT_OK marks a booked order.
		Await.until("the order", form::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(form).getResultCode());
		List<JsonMap<String, Object>> orders = unfinishedOrders(userid);
		assertEquals(before + 1, orders.size());
		assertEquals("保俶路18号", orders.get(0).getString("xiangxdz"));
	}

	@Test
	public void theLoginThatBookingAsksForReturnsToTheList() throws Exception {
		BLPriceListActivity list = follow(home, R.id.wash_clothes, BLPriceListActivity.class);
		// No one is logged in, so the booking button starts the login screen for a result.
		list.findViewById(R.id.right_away_order_Button).performClick();
		Intent login = shadowOf(list).getNextStartedActivityForResult().intent;
		assertEquals(BLLoginActivity.class.getName(), login.getComponent().getClassName());
		// Feeding RESULT_OK back to the list should leave it showing its catalogue.
		shadowOf(list).receiveResult(login, Activity.RESULT_OK, new Intent());
		Await.until("the clothes catalogue", () -> shown(list, R.id.expandableListView) != null);
	}

	@Test
	public void twoGoodsInTheBasketAreCountedAndSubmittedToAnUnfinishedOrder() throws Exception {
		String userid = login("13900139000");
		BLPriceListActivity2 list = follow(home, R.id.ll_wash_clothes, BLPriceListActivity2.class);
		Await.until("the clothes catalogue", () -> shown(list, R.id.expandableListView) != null);
		list.findViewById(R.id.right_away_order_Button).performClick();
		// With the basket still empty, the button opens the single booking form. Taking that start
		// off the record makes the basket submit the next one recorded.
		assertEquals(BLOrderingActivity.class.getName(),
				shadowOf(list).getNextStartedActivityForResult().intent.getComponent().getClassName());
		AdapterView<?> goods = shown(list, R.id.expandableListView);
		// Goods 0 and 1 are clicked in turn, and the basket count is expected to read "1" and then
		// "2". Each pass populates the list again so getChildAt(i) has a child to click.
		for (int i = 0; i < 2; i++) {
			final String count = String.valueOf(i + 1);
			shadowOf(goods).populateItems();
			goods.performItemClick(goods.getChildAt(i), i, i);
			Await.until("the basket count " + count, () -> count.equals(text(list, R.id.classify_num)));
		}

		list.findViewById(R.id.ll_commit).performClick();
		// The basket screen is started asynchronously. peek waits for it without taking it off the
		// record, and the next line takes it.
		Await.until("the basket screen", () -> shadowOf(list).peekNextStartedActivityForResult() != null);
		Intent submit = shadowOf(list).getNextStartedActivityForResult().intent;
		// msg1 carries the goods ids joined by commas in click order, and msg2 carries name and
		// count pairs joined by spaces.
		assertEquals("101,102", submit.getStringExtra("msg1"));
		assertEquals("衬衫x1 T恤x1", submit.getStringExtra("msg2"));

		BLOrderingActivity2 basket = Robolectric.buildActivity(BLOrderingActivity2.class, submit).setup().get();
		// One of each good totals 30.00. Adding a second shirt raises it to 42.00, so the shirt
		// line costs 12.00 each.
		Await.until("the basket's costs", () -> "30.00".equals(text(basket, R.id.totalamount)));
		ListView lines = basket.findViewById(R.id.goods_info_listView);
		shadowOf(lines).populateItems();
		lines.getChildAt(0).findViewById(R.id.add_num_Button).performClick();
		Await.until("two shirts", () -> "42.00".equals(text(basket, R.id.totalamount)));

		fillBooking(basket, "保俶路20号");
		basket.findViewById(R.id.confirm_commit_Button).performClick();
		Await.until("the order", basket::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(basket).getResultCode());
		assertEquals("42.00", unfinishedOrders(userid).get(0).getString("ordercost"));
		// Once the order is made, the first basket entry of the user comes back with an empty
		// goodsid.
		assertEquals("", call("getbasketstxt", "userid", userid).getJsonMap("data").getList_JsonMap("list").get(0)
				.getString("goodsid"));
	}
}
