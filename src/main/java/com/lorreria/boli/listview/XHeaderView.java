package com.lorreria.boli.listview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorreria.boli.R;

/**
 * Pull-to-refresh header of XListView1 and XScrollView. It starts collapsed; a pull opens it, and
 * once it is open past its content's height a release starts the refresh.
 */
class XHeaderView extends LinearLayout {
	final static int STATE_NORMAL = 0;
	final static int STATE_READY = 1;
	final static int STATE_REFRESHING = 2;

	/** A pull moves the header by a part of the finger's distance. */
	private final static float OFFSET_RADIO = 1.8f;

	private View mLayout;
	private View mContent;
	private ImageView mArrow;
	private View mProgressBar;
	private TextView mHintView;
	private int mState = STATE_NORMAL;

	XHeaderView(Context context) {
		super(context);
		mLayout = LayoutInflater.from(context).inflate(R.layout.vw_header, null);
		addView(mLayout, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
		mContent = mLayout.findViewById(R.id.header_content);
		mArrow = (ImageView) mLayout.findViewById(R.id.header_arrow);
		mProgressBar = mLayout.findViewById(R.id.header_progressbar);
		mHintView = (TextView) mLayout.findViewById(R.id.header_hint_text);
	}

	int getState() {
		return mState;
	}

	void setState(int state) {
		if (state == mState)
			return;
		mArrow.setVisibility(state == STATE_REFRESHING ? View.INVISIBLE : View.VISIBLE);
		mProgressBar.setVisibility(state == STATE_REFRESHING ? View.VISIBLE : View.INVISIBLE);
		// The arrow points down while pulling and up once a release will refresh.
		mArrow.setRotation(state == STATE_READY ? 180 : 0);
		if (state == STATE_READY) {
			mHintView.setText(R.string.xlistview_header_hint_ready);
		} else if (state == STATE_REFRESHING) {
			mHintView.setText(R.string.xlistview_header_hint_loading);
		} else {
			mHintView.setText(R.string.xlistview_header_hint_normal);
		}
		mState = state;
	}

	int getVisibleHeight() {
		return mLayout.getLayoutParams().height;
	}

	void setVisibleHeight(int height) {
		if (height < 0)
			height = 0;
		LayoutParams lp = (LayoutParams) mLayout.getLayoutParams();
		lp.height = height;
		mLayout.setLayoutParams(lp);
	}

	/** Opens the header by a finger move of deltaY; READY once it shows all of its content. */
	void pull(float deltaY) {
		setVisibleHeight(getVisibleHeight() + (int) (deltaY / OFFSET_RADIO));
		if (mState != STATE_REFRESHING) {
			setState(getVisibleHeight() > contentHeight() ? STATE_READY : STATE_NORMAL);
		}
	}

	/**
	 * The finger is lifted: a READY header starts refreshing and stays open at its content's
	 * height, otherwise it closes. Returns true when the refresh starts.
	 */
	boolean release() {
		boolean start = mState == STATE_READY;
		if (start) {
			setState(STATE_REFRESHING);
		}
		setVisibleHeight(mState == STATE_REFRESHING ? contentHeight() : 0);
		return start;
	}

	/** The refresh is over: the header closes. */
	void stop() {
		setState(STATE_NORMAL);
		setVisibleHeight(0);
	}

	private int contentHeight() {
		return mContent.getLayoutParams().height;
	}
}
