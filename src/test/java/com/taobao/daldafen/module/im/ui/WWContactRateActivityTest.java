/*
 * Checks the contact-rating screen as its static start helper opens it. The helper only sends an
 * intent from a plain host activity; the host's shadow captures that intent, and the real screen
 * is built from it. The test then checks that the screen has a CoStatusLayout, and that the action
 * bar's return item finishes the page. A recursive view search finds that item by its tag.
 */
package com.taobao.daldafen.module.im.ui;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.icbu.alisupplier.bizbase.base.ui.widget.ActionBar;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.app.seller.app.MainAppStartTest;
import com.taobao.qui.component.CoStatusLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

/** The contact-rating screen, opened through its start helper, shows its status layout and its back action closes it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class WWContactRateActivityTest {

    /**
     * Depth-first search for the first view whose tag is an ActionBar.ReturnAction. The instanceof
     * test in the loop guard comes before each cast, so a leaf view skips the loop and returns
     * null when its own tag does not match. A null result fails the assertNotNull below.
     */
    private static View homeAction(View view) {
        if (view.getTag() instanceof ActionBar.ReturnAction) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = homeAction(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void showsTheStatusLayoutAndBackCloses() {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        WWContactRateActivity.startActivity(caller, "cntaobaoshop:me", "bob");
        // getNextStartedActivity hands back the intent the helper sent, so the page is built with
        // exactly the extras the helper put in.
        Intent intent = Shadows.shadowOf(caller).getNextStartedActivity();
        WWContactRateActivity page = Robolectric.buildActivity(WWContactRateActivity.class, intent).setup().get();

        assertTrue(page.findViewById(R.id.status_layout) instanceof CoStatusLayout);
        View back = homeAction(page.findViewById(R.id.actionbar));
        assertNotNull(back);
        // performClick runs the click listener straight away, so isFinishing can be read on the
        // next line with no looper idling.
        back.performClick();
        assertTrue(page.isFinishing());
    }
}
