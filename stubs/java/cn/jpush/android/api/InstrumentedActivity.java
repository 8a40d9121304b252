/*
 * Stand-in for the JPush activity base class (no registry serves it): a plain Activity.
 */
package cn.jpush.android.api;

import android.app.Activity;

public class InstrumentedActivity extends Activity {
}
