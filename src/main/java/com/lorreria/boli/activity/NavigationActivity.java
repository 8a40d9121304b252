/*
 * Guide pages held in a ViewFlipper. Touches on the activity go to a GestureDetector whose fling
 * handler moves one page per fling. button1 starts MainActivity and finishes this screen, so Back
 * does not lead back to the guide.
 */
package com.lorreria.boli.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.ViewFlipper;

import com.lorreria.boli.R;

/**
 * 引导界面: the first run's guide pages. A fling turns the page; the last page's button opens
 * MainActivity.
 */
public class NavigationActivity extends Activity {
	private ViewFlipper viewFlipper;
	private GestureDetector detector;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, since a window feature cannot be requested once content
		// is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_navigation);
		viewFlipper = (ViewFlipper) findViewById(R.id.viewFlipper1);
		findViewById(R.id.button1).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(NavigationActivity.this, MainActivity.class));
				finish();
			}
		});
		detector = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				// The detector may pass no down event; such a fling is ignored and not consumed.
				if (e1 == null) {
					return false;
				}
				// More than 100 px leftward shows the next page unless the last is showing, and
				// rightward shows the previous unless the first is showing. For example, on page 0
				// of three, a 150 px left swipe shows page 1.
				if (e1.getX() - e2.getX() > 100 && viewFlipper.getDisplayedChild() < viewFlipper.getChildCount() - 1) {
					viewFlipper.showNext();
				} else if (e2.getX() - e1.getX() > 100 && viewFlipper.getDisplayedChild() > 0) {
					viewFlipper.showPrevious();
				}
				return true;
			}
		});
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return detector.onTouchEvent(event);
	}
}
