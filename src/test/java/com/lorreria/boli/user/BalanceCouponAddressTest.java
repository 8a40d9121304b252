/*
 * Exercises the balance, coupon, score and common-address screens with Robolectric against the
 * stub backend. A customer is logged in through Session first. centre() logs in the seed customer
 * and waits until the user centre shows that phone; screens are then reached from it with
 * Session.next or built directly. row and awaitRows read list rows through the adapter, because
 * rows arrive only after the backend answers. pick drives the area picker that the add-address
 * screen started and feeds its result back, so the address test can fill the region one wheel at a
 * time.
 */
package com.lorreria.boli.user;

import static com.lorreria.boli.Session.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioButton;

import com.lorreria.boli.Await;
import com.lorreria.boli.R;
import com.lorreria.boli.Session;
import com.lorreria.boli.activity.BLAddAdressActivity;
import com.lorreria.boli.activity.BLCommonAddressActivity;
import com.lorreria.boli.activity.BLConfirmRechargeActivity;
import com.lorreria.boli.activity.BLLoginActivity;
import com.lorreria.boli.activity.BLMyBalanceActivity;
import com.lorreria.boli.activity.BLMyCouponActivity;
import com.lorreria.boli.activity.BLMyScoreActivity;
import com.lorreria.boli.activity.BLUserCenterActivity;
import com.lorreria.boli.changecity.NewChangeCityActivity;
import com.lorreria.boli.changecity.WheelView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stub.Backend;

/** Recharge, coupons, score and common addresses, as the user centre opens them. */
@RunWith(RobolectricTestRunner.class)
public class BalanceCouponAddressTest {

    /** The seed customer's user centre, once it shows the user. */
    private static BLUserCenterActivity centre() throws Exception {
        Session.login(Session.SEED_TEL);
        BLUserCenterActivity centre = Robolectric.buildActivity(BLUserCenterActivity.class).setup().get();
        // Waiting for the seed phone in the account field ensures the user data has loaded before
        // any click.
        Await.until("the user", () -> Session.SEED_TEL.equals(text(centre, R.id.Center_AccountInfo)));
        return centre;
    }

    private static View row(Activity screen, int list, int position) {
        ListView view = (ListView) screen.findViewById(list);
        // Asks the adapter for a new view with no recycled one, so the row reflects the adapter's
        // current data even if the list has not laid it out.
        return view.getAdapter().getView(position, null, view);
    }

    private static void awaitRows(Activity screen, int list, int count) throws Exception {
        Await.until(count + " rows", () -> ((ListView) screen.findViewById(list)).getAdapter().getCount() == count);
    }

    @Test
    public void theTiersComeFromTheBackendAndARechargeOrderGoesToThePaymentScreen() throws Exception {
        BLUserCenterActivity centre = centre();
        centre.findViewById(R.id.ll_myyue).performClick();
        BLMyBalanceActivity balance = Session.next(centre, BLMyBalanceActivity.class);
        // The balance screen must show the same balance the centre displayed.
        assertEquals(text(centre, R.id.Center_AccountBal), text(balance, R.id.current_balance));
        // Tier buttons are filled from the recharge answer: 100 in the first and 1000 in
        // radioButton4, while radioButton5 stays hidden.
        Await.until("the tiers", () -> "100".equals(text(balance, R.id.radioButton)));
        assertEquals("1000", text(balance, R.id.radioButton4));
        assertEquals(View.INVISIBLE, balance.findViewById(R.id.radioButton5).getVisibility());
        // With no tier checked and nothing typed, confirming only toasts.
        balance.findViewById(R.id.Confirm_Button).performClick();
        Session.awaitToast("请选择或输入充值金额");

        Session.type(balance, R.id.other_amount, "250");
        // Typing 250 updates the offer line with the bonus for that amount, 15.
        assertEquals("充250送15,多充多送！", text(balance, R.id.presenter));
        ((RadioButton) balance.findViewById(R.id.radioButton2)).setChecked(true);
        balance.findViewById(R.id.Confirm_Button).performClick();
        Intent pay = Session.started(balance, BLConfirmRechargeActivity.class);
        assertTrue(pay.getStringExtra("msg1").length() > 0);
        assertEquals("200", pay.getStringExtra("msg2"));
        assertEquals("15", pay.getStringExtra("msg3"));
        // A successful result from the payment screen closes the balance screen.
        shadowOf(balance).receiveResult(pay, Activity.RESULT_OK, null);
        assertTrue(balance.isFinishing());
    }

    @Test
    public void withoutTheTiersAPresetButtonSetsNoAmount() throws Exception {
        Session.login(Session.SEED_TEL);
        Backend.Action real = Backend.actions.get("getrecharge");
        // The recharge action throws, so the screen loads no tiers and shows the network toast.
        Backend.actions.put("getrecharge", p -> {
            throw new IllegalStateException("down");
        });
        try {
            BLMyBalanceActivity balance = Robolectric.buildActivity(BLMyBalanceActivity.class).setup().get();
            Session.awaitToast("当前网络不稳定，请稍后再试");
            ((RadioButton) balance.findViewById(R.id.radioButton)).setChecked(true);
            balance.findViewById(R.id.Confirm_Button).performClick();
            Session.awaitToast("请选择或输入充值金额");
        } finally {
            Backend.actions.put("getrecharge", real);
        }
    }

    @Test
    public void couponsAskForALoginThenTheSeedCustomersCouponsAndScoreAreListed() throws Exception {
        // Built before any login, so it shows the no-login view.
        BLMyCouponActivity coupons = Robolectric.buildActivity(BLMyCouponActivity.class).setup().get();
        assertEquals(View.VISIBLE, coupons.findViewById(R.id.no_login_view).getVisibility());
        coupons.findViewById(R.id.go_login_Button).performClick();
        Intent login = Session.started(coupons, BLLoginActivity.class);

        BLUserCenterActivity centre = centre();
        // centre() has logged in the seed customer; handing RESULT_OK from the login screen back
        // to the coupons screen makes it load the list.
        shadowOf(coupons).receiveResult(login, Activity.RESULT_OK, null);
        awaitRows(coupons, R.id.MyCoupon_listView, 2);
        // A cash coupon shows its amount, 20. A discount coupon shows "折" and its fraction ".5" in
        // separate views.
        assertEquals("20", text(row(coupons, R.id.MyCoupon_listView, 0), R.id.money));
        assertEquals("折", text(row(coupons, R.id.MyCoupon_listView, 1), R.id.money_sign));
        assertEquals(".5", text(row(coupons, R.id.MyCoupon_listView, 1), R.id.folat));

        centre.findViewById(R.id.ll_my_score).performClick();
        BLMyScoreActivity score = Session.next(centre, BLMyScoreActivity.class);
        // The header must show the score the stub holds for user "1".
        assertEquals(Session.user("1").getString("score"), text(score, R.id.my_balance));
        awaitRows(score, R.id.MyScore_listView, 3);
        // The first score row is a deduction and the third an addition.
        assertEquals("-", text(row(score, R.id.MyScore_listView, 0), R.id.reduce_add));
        assertEquals("+", text(row(score, R.id.MyScore_listView, 2), R.id.reduce_add));
    }

    /** Turns a wheel of the picker that add started and hands the picker's answer back. */
    private static void pick(BLAddAdressActivity add, int wheel, int index) throws Exception {
        // Builds the picker from the very intent add started, so it gets the area data add passed.
        // It then turns one wheel, finishes, and returns the picker's code and intent to add.
        Intent started = Session.started(add, NewChangeCityActivity.class);
        NewChangeCityActivity picker = Robolectric.buildActivity(NewChangeCityActivity.class, started).setup().get();
        ((WheelView) picker.findViewById(wheel)).setCurrentItem(index);
        picker.findViewById(R.id.finish).performClick();
        shadowOf(add).receiveResult(started, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    @Test
    public void thePickerKeepsEachCitysPostcodeForASharedDistrictNameAndTakesACityWithoutDistricts() {
        // A hand-built area list with the same district name in two provinces under different
        // codes, plus a city whose district list is empty.
        Intent areas = new Intent().putExtra("msg1", "{\"status\":\"true\",\"data\":{\"list\":["
                + "{\"provincename\":\"江苏省\",\"list\":[{\"cityname\":\"南京市\",\"list\":[{\"areaname\":\"鼓楼区\",\"code\":\"320106\"}]}]},"
                + "{\"provincename\":\"福建省\",\"list\":[{\"cityname\":\"福州市\",\"list\":[{\"areaname\":\"鼓楼区\",\"code\":\"350102\"}]}]},"
                + "{\"provincename\":\"广东省\",\"list\":[{\"cityname\":\"广州市\",\"list\":[{\"areaname\":\"天河区\",\"code\":\"440106\"}]},"
                + "{\"cityname\":\"东莞市\",\"list\":[]}]}]}}");
        NewChangeCityActivity picker = Robolectric.buildActivity(NewChangeCityActivity.class, areas).setup().get();
        picker.findViewById(R.id.finish).performClick();
        // With the default first choices, the code is Nanjing's 320106, not Fuzhou's 350102, even
        // though both districts share a name.
        assertEquals("320106", shadowOf(picker).getResultIntent().getStringExtra("mCurrentZipCode"));

        picker = Robolectric.buildActivity(NewChangeCityActivity.class, areas).setup().get();
        ((WheelView) picker.findViewById(R.id.id_province)).setCurrentItem(2);
        ((WheelView) picker.findViewById(R.id.id_city)).setCurrentItem(1);
        picker.findViewById(R.id.finish).performClick();
        // The city name comes back without its trailing "市", and the town comes back empty rather
        // than failing.
        assertEquals("东莞", shadowOf(picker).getResultIntent().getStringExtra("mCityName"));
        assertEquals("", shadowOf(picker).getResultIntent().getStringExtra("mTownName"));
    }

    @Test
    public void anAddressMadeWithTheWheelsIsListedPickedForABookingAndDeleted() throws Exception {
        // A phone no other test here uses, so the address list starts empty.
        Session.login("13700000041");
        BLCommonAddressActivity addresses = Robolectric.buildActivity(BLCommonAddressActivity.class).setup().get();
        Await.until("no address", () -> addresses.findViewById(R.id.ll_nodata).getVisibility() == View.VISIBLE);
        addresses.findViewById(R.id.tv_fun).performClick();
        Intent adding = Session.started(addresses, BLAddAdressActivity.class);
        BLAddAdressActivity add = Robolectric.buildActivity(BLAddAdressActivity.class, adding).setup().get();
        // Saving with nothing filled asks for the contact name. After name, gender and phone are
        // filled, it asks for the region.
        add.findViewById(R.id.tv_fun).performClick();
        Session.awaitToast("请输入联系人姓名");
        Session.type(add, R.id.user_name, "刘女士");
        ((RadioButton) add.findViewById(R.id.user_woman_RadioButton)).setChecked(true);
        Session.type(add, R.id.Login_PasswordNum, "13700000041");
        add.findViewById(R.id.tv_fun).performClick();
        Session.awaitToast("请选择所在地区");

        add.findViewById(R.id.select_city).performClick();
        // District index 1 under the default province and city yields 浙江杭州上城 from the stub's
        // areas.
        pick(add, R.id.id_district, 1);
        assertEquals("浙江杭州上城", text(add, R.id.select_city1));
        add.findViewById(R.id.select_jiedao).performClick();
        // The street is picked through a second launch of the picker; its first street, 湖滨,
        // becomes part of the full address below.
        pick(add, R.id.id_jiedao, 0);
        Session.type(add, R.id.detail_address, "延安路1号");
        add.findViewById(R.id.tv_fun).performClick();
        Await.until("the saved address", add::isFinishing);
        // The save result goes back to the list screen, which then shows one row.
        shadowOf(addresses).receiveResult(adding, shadowOf(add).getResultCode(), null);
        awaitRows(addresses, R.id.Addess_listView, 1);
        String address = "浙江杭州上城湖滨延安路1号";
        assertEquals(address, text(row(addresses, R.id.Addess_listView, 0), R.id.user_Address));

        // The list is opened with msg1 naming the ordering screen; tapping a row then returns the
        // contact name and address as its result.
        Intent booking = new Intent(addresses, BLCommonAddressActivity.class).putExtra("msg1", "BLOrderingActivity");
        BLCommonAddressActivity picking = Robolectric.buildActivity(BLCommonAddressActivity.class, booking).setup().get();
        awaitRows(picking, R.id.Addess_listView, 1);
        ((ListView) picking.findViewById(R.id.Addess_listView)).performItemClick(row(picking, R.id.Addess_listView, 0), 0, 0);
        assertEquals("刘女士", shadowOf(picking).getResultIntent().getStringExtra("customername"));
        assertEquals(address, shadowOf(picking).getResultIntent().getStringExtra("address"));

        // Deletes through the original screen's row; the empty view returns once the backend has
        // removed the address.
        row(addresses, R.id.Addess_listView, 0).findViewById(R.id.listview_item_btn_delete).performClick();
        Await.until("the deletion", () -> addresses.findViewById(R.id.ll_nodata).getVisibility() == View.VISIBLE);
    }
}
