/*
 * Checks the group settings screen reached through its route. A URL from TribeRouteUrls is
 * resolved by the Router, and the recorded intent launches the real activity. Account 220001 is
 * signed in before each test and signed out after it. One test expects an error toast when no IM
 * connection exists. The other expects an empty group id to make the screen finish during creation
 * while still completing the framework's onCreate contract.
 */
package com.alibaba.hermes.im.tribe.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.nirvana.core.bus.route.Router;
import android.os.Looper;
import android.view.View;

import com.alibaba.hermes.im.HermesSignedInMember;
import com.alibaba.hermes.im.tribe.route.TribeRouteUrls;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.app.seller.app.MainAppStartTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** The group settings, opened by their route from the group chat: titled, they ask the IM link for the group and tell its error. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class TribeSettingActivityTest {

    @Before
    public void signIn() {
        HermesSignedInMember.signIn("220001");
    }

    @After
    public void signOut() {
        HermesSignedInMember.signOut();
    }

    /**
     * Resolves the URL through the Router from a bare activity and returns the intent its shadow
     * recorded, which is null if the router started nothing.
     */
    private static Intent route(String url) {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        Router.getInstance().getRouteApi().jumpPage(from, url);
        return Shadows.shadowOf(from).getNextStartedActivity();
    }

    @Test
    public void opensTitledAndTellsTheImLinksError() {
        Intent intent = route(TribeRouteUrls.chatTribeSetting("tribe-cid-1", "220001"));
        assertEquals(TribeSettingActivity.class.getName(), intent.getComponent().getClassName());
        TribeSettingActivity page = Robolectric.buildActivity(TribeSettingActivity.class, intent).setup().get();
        // Drains the main looper so any work posted during setup, including the toast, has run
        // before the asserts.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertEquals(page.getString(R.string.im_tribe_setting_bar_title), page.getSupportActionBar().getTitle().toString());
        // no IM link here: the group is not found and the error is told
        assertEquals("convService is null or targetId is empty", ShadowToast.getTextOfLatestToast());
        // Only the progress view is checked here. Hiding it shows the loading state ended after
        // the failure.
        assertEquals(View.GONE, page.findViewById(R.id.tribe_progress).getVisibility());
    }

    @Test
    public void aRouteWithoutTheGroupClosesThePageQuietly() {
        // The route is built with an empty group id but keeps the self id, so the screen is
        // launched and must reject the missing group itself.
        Intent intent = route(TribeRouteUrls.chatTribeSetting("", "220001"));
        // Only create() is run, because the screen is expected to call finish inside onCreate,
        // before start or resume.
        TribeSettingActivity page = Robolectric.buildActivity(TribeSettingActivity.class, intent).create().get();
        assertTrue(page.isFinishing());
        // the framework fails the launch when onCreate skips the superclass's
        assertTrue(ReflectionHelpers.<Boolean>getField(page, "mCalled"));
    }
}
