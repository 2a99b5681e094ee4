/*
 * Tests for UserGuiderActivity, opened with the exact intent that
 * FlowUtil.launchAppIntroductionPage starts. Time is driven by the Robolectric main looper:
 * idleFor advances a virtual clock, so delayed work runs without real waiting. Both tests check
 * that the last of the three pages leads to MainActivity and closes the guide, once by timer and
 * once by a tap.
 */
package com.alibaba.icbu.app.seller.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.alibaba.icbu.app.alicustomer.FlowUtil;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.app.seller.app.MainAppStartTest;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

/** The introduction pages, opened as FlowUtil.launchAppIntroductionPage opens them. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class UserGuiderActivityTest {

    private static UserGuiderActivity open() {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        FlowUtil.launchAppIntroductionPage(from);
        // The intent is taken from the plain activity's record of starts instead of being built by
        // hand.
        Intent sent = Shadows.shadowOf(from).getNextStartedActivity();
        return Robolectric.buildActivity(UserGuiderActivity.class, sent).setup().get();
    }

    @Test
    public void theLastPageGoesOnToTheMainPageAfterEightSeconds() {
        UserGuiderActivity page = open();
        ViewPager pager = page.findViewById(R.id.id_user_guider_view_pager);
        // Three pages, so the last one has index 2.
        assertEquals(3, pager.getAdapter().getCount());

        // false turns off the smooth scroll, so the last page is current at once.
        pager.setCurrentItem(2, false);
        // After seven seconds of virtual time nothing has started yet.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7));
        assertNull(Shadows.shadowOf(page).getNextStartedActivity());
        assertFalse(page.isFinishing());

        // Two more seconds bring the total to nine, so the start falls after seven and by nine
        // seconds.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Intent main = Shadows.shadowOf(page).getNextStartedActivity();
        // The target is compared by class name as a string.
        assertEquals("com.alibaba.icbu.app.seller.activity.MainActivity", main.getComponent().getClassName());
        assertTrue(page.isFinishing());
    }

    @Test
    public void aTapOnTheLastPageGoesOnAtOnce() {
        UserGuiderActivity page = open();
        ViewPager pager = page.findViewById(R.id.id_user_guider_view_pager);
        pager.setCurrentItem(2, false);
        // Idles so the pager lays out the child views that the loop below searches.
        Shadows.shadowOf(Looper.getMainLooper()).idle();

        View last = null;
        // The child with a click listener is taken as the last page; if more than one has a
        // listener, the loop keeps the final one.
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i).hasOnClickListeners()) {
                last = pager.getChildAt(i);
            }
        }
        last.performClick();

        // The tap finishes the guide at once, without waiting for the timer.
        assertTrue(page.isFinishing());
        assertEquals("com.alibaba.icbu.app.seller.activity.MainActivity",
                Shadows.shadowOf(page).getNextStartedActivity().getComponent().getClassName());
    }
}
