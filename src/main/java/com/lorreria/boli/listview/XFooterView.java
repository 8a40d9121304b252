/*
 * Footer view for a list that shows nothing, a progress view or a hint text, and lets a caller
 * resize its inner layout. Both constructors inflate one child layout and add it to the footer, so
 * every later method works on that child's layout params rather than on the footer itself. mState
 * is shared by setState and the three direct setters normal, loading and finish. Only setState
 * skips a call that repeats the current state.
 */
package com.lorreria.boli.listview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorreria.boli.R;

public class XFooterView extends LinearLayout {
	public final static int STATE_NORMAL = 0;
	public final static int STATE_FINISH = 1;
	public final static int STATE_LOADING = 2;

	private View mLayout;
	private TextView mHintView;
	private View mProgressBar;
	private int mState = STATE_NORMAL;

	public XFooterView(Context context) {
		super(context);
		initView(context);
	}

	public XFooterView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	private void initView(Context context) {
		mLayout = LayoutInflater.from(context).inflate(
				R.layout.xlistview_footer, null);
		// These params are LinearLayout.LayoutParams, which the casts in the margin and height
		// methods below depend on.
		mLayout.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT));
		this.addView(mLayout);
		mProgressBar = (View) mLayout.findViewById(R.id.load_layout);
		mHintView = (TextView) mLayout
				.findViewById(R.id.xlistview_footer_hint_textview);
	}

	public void setState(int state) {
		// Repeat calls do nothing. Any value other than LOADING or FINISH leaves both views
		// hidden.
		if (state == mState)
			return;
		mProgressBar.setVisibility(View.GONE);
		mHintView.setVisibility(View.GONE);
		if (state == STATE_LOADING) {
			mProgressBar.setVisibility(View.VISIBLE);
		} else if (state == STATE_FINISH) {
			mHintView.setVisibility(View.VISIBLE);
		}
		mState = state;
	}

	public void setBottomMargin(int height) {
		// A negative margin is ignored, and the previous margin stays in place.
		if (height < 0) {
			return;
		}
		LayoutParams lp = (LayoutParams) mLayout.getLayoutParams();
		lp.bottomMargin = height;
		mLayout.setLayoutParams(lp);
	}

	public int getBottomMargin() {
		LayoutParams lp = (LayoutParams) mLayout.getLayoutParams();
		return lp.bottomMargin;
	}

	/**
	 * normal status
	 */
	public void normal() {
		mHintView.setVisibility(View.GONE);
		mProgressBar.setVisibility(View.GONE);
		mState = STATE_NORMAL;
	}

	/**
	 * loading status
	 */
	public void loading() {
		mHintView.setVisibility(View.GONE);
		mProgressBar.setVisibility(View.VISIBLE);
		mState = STATE_LOADING;
	}

	/**
	 * finished status: hide progress, show hint text
	 */
	public void finish() {
		mProgressBar.setVisibility(View.GONE);
		mHintView.setVisibility(View.VISIBLE);
		mState = STATE_FINISH;
	}

	public void hide() {
		LayoutParams lp = (LayoutParams) mLayout.getLayoutParams();
		lp.height = 0;
		mLayout.setLayoutParams(lp);
	}

	/**
	 * show footer
	 */
	public void show() {
		LayoutParams lp = (LayoutParams) mLayout.getLayoutParams();
		lp.height = LayoutParams.WRAP_CONTENT;
		mLayout.setLayoutParams(lp);
	}

	public void setVisibleHeight(int height) {
		// Negative heights are clamped to 0, so -15 collapses the layout exactly as hide() does.
		if (height < 0)
			height = 0;
		LayoutParams lp = (LayoutParams) mLayout.getLayoutParams();
		lp.height = height;
		mLayout.setLayoutParams(lp);
	}

	public int getVisibleHeight() {
		// Returns the measured pixel height, not lp.height. After show() this is the real size
		// rather than WRAP_CONTENT's value of -2.
		return mLayout.getHeight();
	}

}
