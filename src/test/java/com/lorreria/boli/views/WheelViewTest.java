package com.lorreria.boli.views;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.lorreria.boli.changecity.ArrayWheelAdapter;
import com.lorreria.boli.changecity.OnWheelChangedListener;
import com.lorreria.boli.changecity.WheelView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** A drag on the wheel settles on a row and reports the change, as the address picker needs. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class WheelViewTest {

    @Test
    public void dragReportsTheNewItem() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        WheelView wheel = new WheelView(activity, null);
        wheel.setViewAdapter(new ArrayWheelAdapter<String>(activity,
                new String[] {"广东省", "湖南省", "江西省", "福建省"}));
        wheel.setVisibleItems(7);
        final List<String> changes = new ArrayList<String>();
        wheel.addChangingListener(new OnWheelChangedListener() {
            public void onChanged(WheelView w, int oldValue, int newValue) {
                changes.add(oldValue + ">" + newValue);
            }
        });
        wheel.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        int row = wheel.getMeasuredHeight() / 7;
        wheel.layout(0, 0, 300, 7 * row);
        wheel.draw(new Canvas(Bitmap.createBitmap(300, 7 * row, Bitmap.Config.ARGB_8888)));

        drag(wheel, 400, 400 - 2 * row);
        assertEquals(2, wheel.getCurrentItem());
        // Past the last item it stops at the last one.
        drag(wheel, 400, 400 - 5 * row);
        assertEquals(3, wheel.getCurrentItem());
        drag(wheel, 400, 400 + row);
        wheel.setCurrentItem(2);
        assertEquals("[0>2, 2>3, 3>2]", changes.toString());
    }

    private static void drag(View view, float fromY, float toY) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, fromY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 50, toY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 50, toY, 0));
    }
}
