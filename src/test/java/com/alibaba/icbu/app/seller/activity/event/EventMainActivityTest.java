/*
 * Starts the events list the way the plug-in layer does, through NativeActionHandler with action
 * "EventMain", and checks the screen it starts. With no events loaded, the page name is
 * "activity_list", the no-content tip is shown and the event list is hidden.
 */
package com.alibaba.icbu.app.seller.activity.event;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.ali.crm.plugin.PlugInModel;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.app.seller.app.MainAppStartTest;
import com.alibaba.icbu.app.seller.plugin.NativeActionHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

/** The events list, opened by the plug-in native action "EventMain": until events arrive it shows its no-content tip. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class EventMainActivityTest {

    @Test
    public void showsTheNoContentTipUntilEventsArrive() {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        // doAction returns true here; the caller activity is passed both as the context and as the
        // last argument.
        assertTrue(NativeActionHandler.doAction(caller, new PlugInModel(), "EventMain", new Bundle(), caller));
        Intent sent = Shadows.shadowOf(caller).getNextStartedActivity();
        assertEquals(EventMainActivity.class.getName(), sent.getComponent().getClassName());

        EventMainActivity page = Robolectric.buildActivity(EventMainActivity.class, sent).setup().get();
        // getPageInfo reports the page name right after setup, before any data has arrived.
        assertEquals("activity_list", page.getPageInfo().getPageName());
        assertEquals(View.VISIBLE, page.findViewById(R.id.no_content_tip).getVisibility());
        // The list stays gone while the tip shows, so the two are not visible together here.
        assertEquals(View.GONE, page.findViewById(R.id.event_listview).getVisibility());
    }
}
