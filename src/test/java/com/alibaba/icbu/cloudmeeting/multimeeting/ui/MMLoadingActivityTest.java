/*
 * Starts the group-meeting waiting screen through its no-argument helper, which records the start
 * on the application. The page is built from that intent, and the presenter is then moved to the
 * expired state. The page reacts by finishing with a toast.
 */
package com.alibaba.icbu.cloudmeeting.multimeeting.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.app.seller.app.MainAppStartTest;
import com.alibaba.icbu.cloudmeeting.multimeeting.MultiMeetingPresenter;
import com.alibaba.icbu.cloudmeeting.multimeeting.status.AbstractMultiMeetingState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** The group-meeting waiting screen stays through other states and closes, saying so, when the meeting turns out ended. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class MMLoadingActivityTest {

    @Test
    public void closesWithANoteWhenTheMeetingHasEnded() {
        Application app = RuntimeEnvironment.getApplication();
        // start takes no context, yet its intent is found on the application shadow.
        MMLoadingActivity.start();
        Intent intent = Shadows.shadowOf(app).getNextStartedActivity();
        assertEquals(MMLoadingActivity.class.getName(), intent.getComponent().getClassName());
        // setup brings the page to resumed before the state change, so the page is open when the
        // presenter enters the expired state.
        MMLoadingActivity page = Robolectric.buildActivity(MMLoadingActivity.class, intent).setup().get();

        // The open page reacts to the expired state straight away: it finishes and shows the
        // meeting-ended toast.
        MultiMeetingPresenter.getInstance().enterState(AbstractMultiMeetingState.STATE_EXPIRE);
        assertTrue(page.isFinishing());
        assertEquals(page.getString(R.string.asc_zoom_meeting_was_ended), ShadowToast.getTextOfLatestToast());
    }
}
