/*
 * Follows the navigation chain from PageNavigator.openContacts to the friends list, and then from
 * its add button to the account search. Each hop is checked through the Intent that Robolectric
 * records as the next started activity, rather than by running the target page.
 */
package com.alibaba.icbu.openatm.activity.seller;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.alibaba.icbu.app.seller.app.MainAppStartTest;
import com.alibaba.icbu.openatm.IdRes;
import com.alibaba.icbu.openatm.router.page.PageNavigator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.robolectric.Shadows.shadowOf;

/** The IM friends list, opened through PageNavigator.openContacts: its add button opens the account search. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class AtmFriendsActivityTest {

    @Test
    public void addButtonOpensTheAccountSearch() {
        // A plain Activity is enough as the caller, because openContacts only needs a context to
        // start from.
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        PageNavigator.getInstance().openContacts(caller);
        // getNextStartedActivity removes the recorded Intent, so each hop is read once.
        Intent started = shadowOf(caller).getNextStartedActivity();
        assertEquals(AtmFriendsActivity.class.getName(), started.getComponent().getClassName());

        // The page is built from the very Intent that openContacts produced, so any extras it set
        // reach the page.
        AtmFriendsActivity page = Robolectric.buildActivity(AtmFriendsActivity.class, started).setup().get();
        View add = page.findViewById(IdRes.contact_add_btn);
        assertEquals(View.VISIBLE, add.getVisibility());
        // The click is checked only by the component of the Intent it starts. The search page
        // itself is not created here.
        add.performClick();
        assertEquals(AtmAccountSearchActivity.class.getName(),
                shadowOf(page).getNextStartedActivity().getComponent().getClassName());
    }
}
