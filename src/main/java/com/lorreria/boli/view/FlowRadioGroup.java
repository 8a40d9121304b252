package com.lorreria.boli.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import java.util.ArrayList;
import java.util.List;

/**
 * A radio group whose RadioButtons may sit in nested rows (for example LinearLayouts inside it),
 * where Android's RadioGroup only handles its direct children. At most one of them is checked:
 * checking one unchecks the one checked before and tells the OnCheckedChangeListener its id.
 * Buttons are counted and indexed in layout order, row by row.
 */
public class FlowRadioGroup extends LinearLayout {

	private int mCheckedId = View.NO_ID;
	private boolean mProtectFromCheckedChange = false;
	private OnCheckedChangeListener mOnCheckedChangeListener;

	private final CompoundButton.OnCheckedChangeListener mChildListener = new CompoundButton.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(CompoundButton button, boolean isChecked) {
			if (mProtectFromCheckedChange || !isChecked) {
				return;
			}
			check(button.getId());
		}
	};

	public FlowRadioGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void addView(View child, int index, ViewGroup.LayoutParams params) {
		super.addView(child, index, params);
		join(child);
	}

	/** Takes in every RadioButton of a view added to this group, rows included. */
	private void join(View view) {
		if (view instanceof RadioButton) {
			RadioButton button = (RadioButton) view;
			if (button.getId() == View.NO_ID) {
				button.setId(View.generateViewId());
			}
			button.setOnCheckedChangeListener(mChildListener);
			if (button.isChecked()) {
				check(button.getId());
			}
		} else if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				join(group.getChildAt(i));
			}
		}
	}

	private void check(int id) {
		if (id == mCheckedId) {
			return;
		}
		if (mCheckedId != View.NO_ID) {
			View old = findViewById(mCheckedId);
			if (old instanceof CompoundButton) {
				mProtectFromCheckedChange = true;
				((CompoundButton) old).setChecked(false);
				mProtectFromCheckedChange = false;
			}
		}
		mCheckedId = id;
		if (mOnCheckedChangeListener != null) {
			mOnCheckedChangeListener.onCheckedChanged(this, id);
		}
	}

	public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
		mOnCheckedChangeListener = listener;
	}

	public int getRadioButtonCount() {
		return radioButtons().size();
	}

	public RadioButton getRadioButton(int index) {
		return radioButtons().get(index);
	}

	private List<RadioButton> radioButtons() {
		List<RadioButton> list = new ArrayList<RadioButton>();
		collect(this, list);
		return list;
	}

	private static void collect(ViewGroup group, List<RadioButton> list) {
		for (int i = 0; i < group.getChildCount(); i++) {
			View child = group.getChildAt(i);
			if (child instanceof RadioButton) {
				list.add((RadioButton) child);
			} else if (child instanceof ViewGroup) {
				collect((ViewGroup) child, list);
			}
		}
	}

	/**
	 * Called when a RadioButton of the group becomes checked, with its id.
	 */
	public interface OnCheckedChangeListener {
		void onCheckedChanged(FlowRadioGroup group, int checkedId);
	}
}
