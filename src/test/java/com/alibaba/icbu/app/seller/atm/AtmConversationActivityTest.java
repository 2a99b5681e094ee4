/*
 * Opens the conversation list with "openInTab" true and drains the main looper so that any posted
 * loading has run. With no conversations, the adapter is empty, the empty tip is visible and the
 * network warning is gone. A click on settings must start AtmSetActivity, which is read from the
 * intent the shadow records as next started.
 */
package com.alibaba.icbu.app.seller.atm;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.app.seller.app.MainAppStartTest;
import com.alibaba.icbu.openatm.activity.seller.AtmSetActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

/** The seller IM conversation list, opened as the IM tab page's first tab: empty tip, settings button. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class AtmConversationActivityTest {

    @Test
    public void withNoConversationsShowsTheEmptyTipAndSettingsOpenTheImSettings() {
        AtmConversationActivity page = Robolectric.buildActivity(AtmConversationActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), AtmConversationActivity.class)
                        .putExtra("openInTab", true)).setup().get();
        // The count and the tip are checked only after the work posted during setup has run.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, page.conversationAdapter.getCount());
        assertEquals(View.VISIBLE, page.findViewById(R.id.empty_tip).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.net_warn).getVisibility());

        page.findViewById(R.id.settings).performClick();
        // getNextStartedActivity returns the intent fired by the click just above, so its
        // component class is the screen that was opened.
        assertEquals(AtmSetActivity.class.getName(),
                Shadows.shadowOf(page).getNextStartedActivity().getComponent().getClassName());
    }
}
