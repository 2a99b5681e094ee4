package com.alibaba.alimeeting.uisdk.detail.plugins.member;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.app.seller.app.MainAppStartTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** The meeting member list, opened from the navigation bar: with no meeting session it says the list can't be shown and closes. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class AMUIMeetingMemberListActivityTest {

    @Test
    public void withoutAMeetingItSaysSoAndCloses() {
        AMUIMeetingMemberListActivity page = Robolectric.buildActivity(AMUIMeetingMemberListActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), AMUIMeetingMemberListActivity.class)).create().get();
        assertTrue(page.isFinishing());
        assertEquals(page.getString(R.string.cloud_meeting_member_list_error), ShadowToast.getTextOfLatestToast());
    }
}
