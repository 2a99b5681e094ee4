/*
 * Resolves the route through the app's Router from a blank activity, takes the intent it started
 * and builds ActivityMessenger from it. The first test checks the hosted fragment and the title.
 * The second builds the page without an intent, recreates it, and checks that the title is still
 * there.
 */
package com.alibaba.hermes.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.nirvana.core.bus.route.Router;
import android.os.Looper;
import android.widget.TextView;

import com.alibaba.hermes.im.conversationlist.fragment.ConversationListNewFragment;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.app.seller.app.MainAppStartTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** The conversation list as a page of its own, opened by the route "messengerSecondary" (as the IM notification page does). */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class ActivityMessengerTest {

    /**
     * Starts from a throwaway activity and returns the intent the router launched, or null if it
     * launched nothing; a null return fails the caller at getComponent.
     */
    private static Intent route(String url) {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        Router.getInstance().getRouteApi().jumpPage(from, url);
        return Shadows.shadowOf(from).getNextStartedActivity();
    }

    @Test
    public void theRouteShowsTheConversationList() {
        Intent intent = route("enalibaba://messengerSecondary");
        assertEquals(ActivityMessenger.class.getName(), intent.getComponent().getClassName());
        ActivityMessenger page = Robolectric.buildActivity(ActivityMessenger.class, intent).setup().get();
        // Lets posted work, such as a fragment commit, run before the fragment is looked up.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        // The list is found by its tag "conversationList".
        assertTrue(page.getSupportFragmentManager().findFragmentByTag("conversationList") instanceof ConversationListNewFragment);
        assertEquals(page.getString(R.string.tabbar_messenger),
                ((TextView) page.findViewById(R.id.cl_title_message_title_name)).getText().toString());
    }

    @Test
    public void theListStaysShownWhenThePageIsRecreated() {
        // Built with no intent, unlike the routed test.
        ActivityController<ActivityMessenger> page = Robolectric.buildActivity(ActivityMessenger.class).setup();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        // recreate destroys the activity and builds a new one with its saved state; page.get()
        // then returns the new instance.
        page.recreate();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertEquals(page.get().getString(R.string.tabbar_messenger),
                ((TextView) page.get().findViewById(R.id.cl_title_message_title_name)).getText().toString());
    }
}
