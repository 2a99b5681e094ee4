/*
 * Routes the group-meeting setup link through the app router twice. With no group meeting running,
 * the link opens the setup page, which shows the module-loading dialog with the upgrading note.
 * With a config stored in the presenter, no start is recorded at all. The presenter singleton is
 * destroyed after each test, so a stored config does not carry over.
 */
package com.alibaba.icbu.cloudmeeting.multimeeting.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.nirvana.core.bus.route.Router;
import android.widget.TextView;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.app.seller.app.MainAppStartTest;
import com.alibaba.icbu.cloudmeeting.inner.ui.DynamicFeatureLoadingDialog;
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

/** The group-meeting setup page, opened by its "videoMeetingSetting" link: the group-meeting module is not in this app, so it shows the module loading; a link while a group meeting runs opens nothing. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class StartMultiMeetingActivityTest {

    /**
     * The members parameter is a JSON array holding one member, 2002. It is URL-encoded so its
     * brackets, braces and quotes survive as a single query value, while selfAliId 2001 and
     * conversation tribe88 need no encoding.
     */
    private static final String LINK = "enalibaba://videoMeetingSetting?selfAliId=2001&conversationId=tribe88&members="
            + Uri.encode("[{\"aliId\":\"2002\"}]");

    @After
    public void noMeeting() {
        MultiMeetingPresenter.getInstance().destroy();
    }

    @Test
    public void theLinkOpensThePageWhichWaitsForTheModule() {
        Application app = RuntimeEnvironment.getApplication();
        Router.getInstance().getRouteApi().jumpPage(app, LINK);
        Intent intent = Shadows.shadowOf(app).getNextStartedActivity();
        assertEquals(StartMultiMeetingActivity.class.getName(), intent.getComponent().getClassName());

        StartMultiMeetingActivity page = Robolectric.buildActivity(StartMultiMeetingActivity.class, intent).setup().get();
        // The loading dialog is found under the fragment tag dynamic, the same tag the other
        // loading pages use, and the page stays open while it waits.
        DynamicFeatureLoadingDialog loading = (DynamicFeatureLoadingDialog) page.getSupportFragmentManager().findFragmentByTag("dynamic");
        assertEquals(page.getString(R.string.asc_meeting_fun_upgrading_note),
                ((TextView) loading.getDialog().findViewById(R.id.tv_note)).getText().toString());
        assertFalse(page.isFinishing());
    }

    @Test
    public void whileAGroupMeetingRunsTheLinkOpensNothing() {
        Application app = RuntimeEnvironment.getApplication();
        // Any stored config, even an empty one, counts as a running group meeting. So the router
        // starts nothing, and the next started activity is null.
        MultiMeetingPresenter.getInstance().setMultiMeetingConfig(new MultiMeetingConfig());
        Router.getInstance().getRouteApi().jumpPage(app, LINK);
        assertNull(Shadows.shadowOf(app).getNextStartedActivity());
    }
}
