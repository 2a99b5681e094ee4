package com.alibaba.alimeeting.uisdk.detail.plugins.member;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.alimeeting.uisdk.api.AliMeetingUIManager;
import com.alibaba.alimeeting.uisdk.core.AMUISessionManager;
import com.alibaba.alimeeting.uisdk.detail.AMUIMeetingDetailActivity;
import com.alibaba.alimeeting.uisdk.detail.AMUIMeetingDetailActivityTest;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.app.seller.app.MainAppStartTest;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** The meeting member list, opened from the navigation bar: in a meeting it shows the member tabs and, with nobody else in it, a mute-all row that can't be used; with no meeting session it says the list can't be shown and closes; recreated, it keeps its events going to the pages it shows. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class AMUIMeetingMemberListActivityTest {

    private ActivityController<AMUIMeetingDetailActivity> meeting;
    private ActivityController<AMUIMeetingMemberListActivity> members;

    @After
    public void noMeeting() {
        // both closed, so the meeting UI no longer takes either for its top screen
        if (members != null) {
            members.pause().stop().destroy();
        }
        if (meeting != null) {
            meeting.pause().stop().destroy();
        }
        // the joined meeting is left, and its manager dropped, so no later test finds it
        if (AMUISessionManager.INSTANCE.getCurManager() != null) {
            AMUISessionManager.INSTANCE.getCurManager().leaveMeeting();
            AMUISessionManager.INSTANCE.setCurManager(null);
        }
        AMUISessionManager.INSTANCE.onMeetingExisted();
        AliMeetingUIManager.setAppContext(null);
    }

    @Test
    public void inAMeetingAloneShowsTheTabsAndAnIdleMuteAllRow() {
        meeting = AMUIMeetingDetailActivityTest.joined();
        // as AMUIMeetingNavigationBar opens it
        members = Robolectric.buildActivity(AMUIMeetingMemberListActivity.class,
                new Intent(meeting.get(), AMUIMeetingMemberListActivity.class)).setup();
        AMUIMeetingMemberListActivity page = members.get();
        assertEquals(page.getString(R.string.cloud_meeting_member_list_title),
                ((TextView) page.findViewById(R.id.txtTitle)).getText().toString());
        assertEquals(View.VISIBLE, page.findViewById(R.id.tabLayout).getVisibility());
        // only the member himself is in the meeting: there is nobody to mute
        View muteAll = page.findViewById(R.id.muteAllClientLayout);
        assertTrue(page.findViewById(R.id.txtMuteAllClient) instanceof TextView);
        assertEquals(View.VISIBLE, muteAll.getVisibility());
        assertFalse(muteAll.isEnabled());
    }

    @Test
    public void recreatedItsEventsReachThePagesShown() {
        meeting = AMUIMeetingDetailActivityTest.joined();
        members = Robolectric.buildActivity(AMUIMeetingMemberListActivity.class,
                new Intent(meeting.get(), AMUIMeetingMemberListActivity.class)).setup();
        members.recreate();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        ViewPager pager = members.get().findViewById(R.id.viewPager);
        // the pages that the events go to are the ones restored into the pager
        for (Fragment page : ((AMUIMeetingMemberListActivity.AMUIMemberListPagerAdapter) pager.getAdapter()).getFragments()) {
            assertTrue(page.isAdded());
        }
    }

    @Test
    public void withoutAMeetingItSaysSoAndCloses() {
        AMUIMeetingMemberListActivity page = Robolectric.buildActivity(AMUIMeetingMemberListActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), AMUIMeetingMemberListActivity.class)).create().get();
        assertTrue(page.isFinishing());
        assertEquals(page.getString(R.string.cloud_meeting_member_list_error), ShadowToast.getTextOfLatestToast());
    }
}
