/*
 * Runs the profile editor and the phone-rebinding screen with Robolectric against the stub
 * backend. Each test logs in its own phone through Session. The avatar flow is driven by hand: a
 * popup choice starts an activity for result, and the test answers it with a picked image or a
 * cropped bitmap. The screen then starts the crop or the upload in turn. The second test swaps the
 * stub's user-info and upload actions and restores both in finally; photo() is the camera path of
 * the same popup.
 */
package com.lorreria.boli.user;

import static com.lorreria.boli.Session.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.RadioButton;

import com.lorreria.boli.Await;
import com.lorreria.boli.R;
import com.lorreria.boli.Session;
import com.lorreria.boli.activity.BLSetingActivity;
import com.lorreria.boli.activity.BLUpdatePhoneNumberActivity;
import com.lorreria.boli.activity.BLUserInfoActivity;

import java.io.InputStream;
import java.net.URL;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stub.Backend;

/** The profile and the bound phone, reached from the settings. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

    @Test
    public void aPhotoFromTheAlbumIsCroppedUploadedAndServedAndTheProfileIsSavedAndReadBack() throws Exception {
        Session.login("13700000021");
        BLSetingActivity seting = Robolectric.buildActivity(BLSetingActivity.class).setup().get();
        seting.findViewById(R.id.update_user_info).performClick();
        BLUserInfoActivity info = Session.next(seting, BLUserInfoActivity.class);
        // The phone is shown with its middle four digits masked; seeing it means the profile has
        // loaded.
        Await.until("the profile", () -> "137****0021".equals(text(info, R.id.user_Phone)));
        // An empty nickname blocks saving with a toast.
        Session.type(info, R.id.user_name, "");
        info.findViewById(R.id.save_Button).performClick();
        Session.awaitToast("用户昵称不能为空");

        info.findViewById(R.id.upload).performClick();
        // The avatar's choices open in a popup window, reached through the application shadow's
        // latest popup.
        shadowOf(info.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.item_popupwindows_Photo).performClick();
        Intent album = shadowOf(info).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, album.getAction());
        // Answering the album pick with a content URI must make the screen start a crop next.
        shadowOf(info).receiveResult(album, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        Intent crop = shadowOf(info).getNextStartedActivityForResult().intent;
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        // The crop returns its bitmap under "data", which starts the upload. The progress dialog
        // closing marks the upload's end.
        shadowOf(info).receiveResult(crop, Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(30, 30, Bitmap.Config.ARGB_8888)));
        Await.until("the upload", () -> !ShadowDialog.getLatestDialog().isShowing());

        Session.type(info, R.id.user_name, "张小洁");
        ((RadioButton) info.findViewById(R.id.user_woman_RadioButton)).setChecked(true);
        info.findViewById(R.id.save_Button).performClick();
        Session.awaitToast("保存成功");
        assertTrue(info.isFinishing());
        // The saved logo path must start with "upload" and fetch non-empty bytes from the stub's
        // attachment host. This shows the image was both stored and served.
        String logo = Session.user(Session.userid(info)).getString("logoimg");
        try (InputStream in = new URL("http://www.shop.example/attachment/" + logo).openStream()) {
            assertTrue(logo, logo.startsWith("upload") && in.readAllBytes().length > 0);
        }
        // A new screen reads the profile back from the backend, so the name and gender prove they
        // were saved.
        BLUserInfoActivity again = Robolectric.buildActivity(BLUserInfoActivity.class).setup().get();
        Await.until("the saved name", () -> "张小洁".equals(text(again, R.id.user_name)));
        assertTrue(((RadioButton) again.findViewById(R.id.user_woman_RadioButton)).isChecked());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void withoutAnAvatarACancelledPhotoCropsNothingAndAFailedUploadSaysSo() throws Exception {
        Session.login("13700000022");
        Backend.Action info = Backend.actions.get("getuserinfo"), upload = Backend.actions.get("uploadimg");
        // A blank logoimg gives the profile no avatar.
        Backend.actions.put("getuserinfo", p -> {
            Map<String, Object> answer = info.answer(p);
            ((List<Map<String, String>>) answer.get("data")).get(0).put("logoimg", "");
            return answer;
        });
        // The upload action throws, so the crop's upload must fail.
        Backend.actions.put("uploadimg", p -> {
            throw new IllegalStateException("down");
        });
        try {
            BLUserInfoActivity screen = Robolectric.buildActivity(BLUserInfoActivity.class).setup().get();
            Await.until("the profile", () -> "137****0022".equals(text(screen, R.id.user_Phone)));
            // A cancelled camera result starts no crop.
            photo(screen, Activity.RESULT_CANCELED);
            assertNull(shadowOf(screen).getNextStartedActivityForResult());
            photo(screen, Activity.RESULT_OK);
            Intent crop = shadowOf(screen).getNextStartedActivityForResult().intent;
            shadowOf(screen).receiveResult(crop, Activity.RESULT_OK,
                    new Intent().putExtra("data", Bitmap.createBitmap(30, 30, Bitmap.Config.ARGB_8888)));
            Session.awaitToast("当前网络不稳定，请稍后再试");
            // The progress dialog is closed even when the upload fails.
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
        } finally {
            Backend.actions.put("getuserinfo", info);
            Backend.actions.put("uploadimg", upload);
        }
    }

    /** Opens the camera from the avatar's choices and hands back its result. */
    private static void photo(BLUserInfoActivity screen, int result) {
        screen.findViewById(R.id.upload).performClick();
        shadowOf(screen.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.item_popupwindows_camera).performClick();
        // Answers whatever the camera choice started with the given result code and no data.
        shadowOf(screen).receiveResult(shadowOf(screen).getNextStartedActivityForResult().intent, result, null);
    }

    @Test
    public void theBoundPhoneChangesOnlyWithTheCodeSentToTheNewPhone() throws Exception {
        Session.login("13700000031");
        BLSetingActivity seting = Robolectric.buildActivity(BLSetingActivity.class).setup().get();
        seting.findViewById(R.id.update_bind_phone).performClick();
        BLUpdatePhoneNumberActivity change = Session.next(seting, BLUpdatePhoneNumberActivity.class);
        assertEquals("当前绑定手机：13700000031", text(change, R.id.current_phone_number));
        // Without a new phone typed, asking for a code only toasts.
        change.findViewById(R.id.get_code).performClick();
        Session.awaitToast("请输入新手机号");

        Session.type(change, R.id.Login_AccountNum, "13700000032");
        change.findViewById(R.id.get_code).performClick();
        Session.awaitToast("验证码已发送");
        // The stub records the code it sent. The test first types a code sure to differ from it,
        // "111111" or "000000".
        String code = Backend.lastCode("13700000032");
        Session.type(change, R.id.Login_PasswordNum, code.equals("000000") ? "111111" : "000000");
        change.findViewById(R.id.Confirm_Button).performClick();
        Session.awaitToast("验证码错误");
        String userid = Session.userid(change);
        // A wrong code leaves the bound phone unchanged on the backend.
        assertEquals("13700000031", Session.user(userid).getString("tel"));

        Session.type(change, R.id.Login_PasswordNum, code);
        change.findViewById(R.id.Confirm_Button).performClick();
        Session.awaitToast("保存成功");
        assertTrue(change.isFinishing());
        assertEquals("13700000032", Session.user(userid).getString("tel"));
        // Besides the backend, the screen's preferences must hold the new phone under "phone".
        assertEquals("13700000032", change.sp.getString("phone", ""));
    }
}
