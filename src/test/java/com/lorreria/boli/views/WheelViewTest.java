/*
 * Launches the address picker, NewChangeCityActivity, with a JSON province, city and district tree
 * in the "msg1" extra. The test finds the province and district wheels and renders the province
 * wheel into a bitmap to check that text is drawn in its middle row. It then turns the wheels with
 * synthetic drags and checks that the district wheel starts again when the province changes. Last,
 * it clicks finish and reads the result intent. NATIVE graphics mode makes Canvas drawing produce
 * real pixels, so darkPixels can count them.
 */
package com.lorreria.boli.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.lorreria.boli.R;
import com.lorreria.boli.changecity.NewChangeCityActivity;
import com.lorreria.boli.changecity.WheelView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** The address picker's wheels: turning the province wheel cascades to city, district and code. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = android.app.Application.class)
public class WheelViewTest {

    @Test
    public void provinceDragCascadesIntoTheResult() {
        // Two provinces: 浙江省 with one city and two districts, and 上海市 with one city and one
        // district, each district with its code.
        String json = "{\"status\":\"true\",\"data\":{\"list\":["
                + "{\"provincename\":\"浙江省\",\"list\":[{\"cityname\":\"杭州市\",\"list\":["
                + "{\"areaname\":\"西湖区\",\"code\":\"330106\"},{\"areaname\":\"上城区\",\"code\":\"330102\"}]}]},"
                + "{\"provincename\":\"上海市\",\"list\":[{\"cityname\":\"上海市\",\"list\":["
                + "{\"areaname\":\"浦东新区\",\"code\":\"310115\"}]}]}]}}";
        Activity picker = Robolectric.buildActivity(NewChangeCityActivity.class,
                new Intent().putExtra("msg1", json)).setup().get();
        WheelView province = (WheelView) picker.findViewById(R.id.id_province);
        WheelView district = (WheelView) picker.findViewById(R.id.id_district);
        // createBitmap throws when width or height is 0, so this line also fails if the wheel was
        // not laid out.
        Bitmap drawn = Bitmap.createBitmap(province.getWidth(), province.getHeight(), Bitmap.Config.ARGB_8888);
        province.draw(new Canvas(drawn));
        // The middle row holds the current item.
        assertTrue("the current row draws its text", darkPixels(drawn, drawn.getHeight() / 2) > 0);

        // One row later on the district wheel moves 西湖区 to 上城区, index 1.
        drag(district, -1);
        assertEquals(1, district.getCurrentItem());
        drag(province, -1);
        // Changing the province rebuilds the district wheel from the new city, so its index drops
        // back to 0.
        assertEquals("the district wheel starts again", 0, district.getCurrentItem());

        picker.findViewById(R.id.finish).performClick();
        Intent result = shadowOf(picker).getResultIntent();
        assertEquals("上海市", result.getStringExtra("mProviceName"));
        // The province keeps its 市 suffix, but the city name is expected with it removed.
        assertEquals("上海", result.getStringExtra("mCityName"));
        assertEquals("310115", result.getStringExtra("mCurrentZipCode"));
    }

    /** Counts the pixels of one row that are dark in every channel, as the wheel's text is. */
    private static int darkPixels(Bitmap bitmap, int y) {
        int dark = 0;
        for (int x = 0; x < bitmap.getWidth(); x++) {
            int c = bitmap.getPixel(x, y);
            // A pixel counts as dark when its brightest channel is below 0x80, half of 255.
            if (Math.max(Color.red(c), Math.max(Color.green(c), Color.blue(c))) < 0x80) {
                dark++;
            }
        }
        return dark;
    }

    /** Drags the wheel by a number of rows: negative turns it to later items. */
    private static void drag(View wheel, int rows) {
        // The height is split into seven rows to match the wheel's visible rows; the drag starts
        // at the centre. For a 700 px wheel, rows -1 moves the finger from 350 up to 250.
        float row = wheel.getHeight() / 7f;
        float y = wheel.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, y, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 10, y + rows * row, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, y + rows * row, 0));
    }
}
