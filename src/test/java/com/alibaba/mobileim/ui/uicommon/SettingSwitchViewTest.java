/*
 * Builds a SettingSwitchView in code with needTopLine set to false in its attributes, then turns
 * the top line on through setNeedTopLine. The child just before the RelativeLayout child must then
 * be a plain View, its exact class checked, and visible.
 */
package com.alibaba.mobileim.ui.uicommon;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.RelativeLayout;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.app.seller.app.MainAppStartTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** A switch row laid out without a top line shows one above the row once the code asks for it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class SettingSwitchViewTest {

    @Test
    public void topLineTurnedOffInXmlCanBeShownLater() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SettingSwitchView view = new SettingSwitchView(activity,
                Robolectric.buildAttributeSet().addAttribute(R.attr.needTopLine, "false").build());

        view.setNeedTopLine(true);

        View aboveRow = null;
        for (int i = 0; i < view.getChildCount(); i++) {
            if (view.getChildAt(i) instanceof RelativeLayout) {
                // If several children are RelativeLayouts the last one wins; for children View,
                // RelativeLayout, the line is child 0.
                aboveRow = view.getChildAt(i - 1);
            }
        }
        assertEquals(View.class, aboveRow.getClass());
        assertEquals(View.VISIBLE, aboveRow.getVisibility());
    }
}
