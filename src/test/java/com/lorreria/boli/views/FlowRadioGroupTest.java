/*
 * Checks that FlowRadioGroup keeps one checked button among radio buttons nested in child rows.
 * Two rows of two buttons are built and added, then clicks are traced through the checked states
 * and the listener's calls.
 */
package com.lorreria.boli.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import com.lorreria.boli.view.FlowRadioGroup;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The recharge tiers and feedback types: one checked button across the rows of the group. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class FlowRadioGroupTest {

    @Test
    public void oneCheckedAcrossRows() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FlowRadioGroup group = new FlowRadioGroup(activity, null);
        RadioButton[] buttons = new RadioButton[4];
        // Rows are filled before they join the group, as a layout inflates them.
        for (int r = 0; r < 2; r++) {
            LinearLayout row = new LinearLayout(activity);
            for (int i = 0; i < 2; i++) {
                buttons[r * 2 + i] = new RadioButton(activity);
                buttons[r * 2 + i].setText("tier " + (r * 2 + i));
                row.addView(buttons[r * 2 + i]);
            }
            group.addView(row);
        }
        activity.setContentView(group);
        final List<Integer> checked = new ArrayList<Integer>();
        group.setOnCheckedChangeListener(new FlowRadioGroup.OnCheckedChangeListener() {
            public void onCheckedChanged(FlowRadioGroup g, int checkedId) {
                checked.add(checkedId);
            }
        });

        // Count and position span the rows: index 2 is the first button of the second row.
        assertEquals(4, group.getRadioButtonCount());
        assertSame(buttons[2], group.getRadioButton(2));
        buttons[1].performClick();
        // Checking button 2 unchecks button 1 even though they sit in different rows.
        buttons[2].performClick();
        assertFalse(buttons[1].isChecked());
        assertTrue(buttons[2].isChecked());
        // Clicking the checked button again keeps it checked and fires no listener. So only two
        // changes are recorded, the second carrying button 2's id.
        buttons[2].performClick();
        assertTrue("a checked button stays checked", buttons[2].isChecked());
        assertEquals(2, checked.size());
        assertEquals(buttons[2].getId(), (int) checked.get(1));
    }
}
