/*
 * Stores a group-meeting config in the presenter singleton and opens the invite page with an empty
 * intent. It then checks the Flutter page start the invite page makes: host videoMeetingSelect,
 * with the self id, meeting id and conversation id as query parameters. After that start, the page
 * has finished.
 */
package com.alibaba.icbu.cloudmeeting.multimeeting.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;

import com.alibaba.android.intl.teldrassil.activity.FlutterMainActivity;
import com.alibaba.icbu.app.seller.app.MainAppStartTest;
import com.alibaba.icbu.cloudmeeting.multimeeting.MultiMeetingConfig;
import com.alibaba.icbu.cloudmeeting.multimeeting.MultiMeetingPresenter;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

/** The group-meeting invite page hands over to the meeting picker for the running meeting and closes. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class InviteActivityTest {

    @After
    public void noMeeting() {
        // Destroying the presenter drops the config this test stored.
        MultiMeetingPresenter.getInstance().destroy();
    }

    @Test
    public void opensThePickerForTheRunningMeetingAndCloses() {
        // The invite page takes all three values from this config, since its intent carries no
        // extras.
        MultiMeetingConfig config = new MultiMeetingConfig();
        config.selfAliId = "2001";
        config.meetingCode = "0042";
        config.conversationId = "tribe88";
        MultiMeetingPresenter.getInstance().setMultiMeetingConfig(config);

        InviteActivity page = Robolectric.buildActivity(InviteActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), InviteActivity.class)).setup().get();
        // The picker start is recorded on the invite page's shadow and happens during setup, with
        // no click.
        Intent picker = Shadows.shadowOf(page).getNextStartedActivity();
        assertEquals(FlutterMainActivity.class.getName(), picker.getComponent().getClassName());
        Uri link = picker.getData();
        assertEquals("videoMeetingSelect", link.getHost());
        assertEquals("2001", link.getQueryParameter("selfAliId"));
        // Meeting code 0042 arrives as meetingId 42, so the code's leading zeros are dropped on
        // the way into the link.
        assertEquals("42", link.getQueryParameter("meetingId"));
        assertEquals("tribe88", link.getQueryParameter("conversationId"));
        assertTrue(page.isFinishing());
    }
}
