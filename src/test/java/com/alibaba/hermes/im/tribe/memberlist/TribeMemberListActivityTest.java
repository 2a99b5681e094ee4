/*
 * Drives the member list screen the way a user reaches it. TribeRouteUrls builds a URL, the Router
 * resolves it from a throwaway activity, and the recorded intent then launches the real screen.
 * Every test runs with account 220001 signed in by the before hook and signed out by the after
 * hook, so signed-in state never carries over between tests. Without a live IM connection, the
 * expected outcome is an error toast with both the loading and content views hidden.
 */
package com.alibaba.hermes.im.tribe.memberlist;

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

/** The group's member list, opened by its route from the group settings: titled, it asks the IM link for the group and tells its error. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class TribeMemberListActivityTest {

    @Before
    public void signIn() {
        HermesSignedInMember.signIn("220001");
    }

    @After
    public void signOut() {
        HermesSignedInMember.signOut();
    }

    /**
     * Resolves a URL to the intent the Router would start. A bare activity acts as the caller, and
     * its shadow records the next started activity instead of launching it. The result is null
     * when the router starts nothing.
     */
    private static Intent route(String url) {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        Router.getInstance().getRouteApi().jumpPage(from, url);
        return Shadows.shadowOf(from).getNextStartedActivity();
    }

    @Test
    public void opensTheMemberListOfTheGroup() {
        Intent intent = route(TribeRouteUrls.tribeMemberList("tribe-cid-1", "220001"));
        assertEquals(TribeMemberListActivity.class.getName(), intent.getComponent().getClassName());
        TribeMemberListActivity page = Robolectric.buildActivity(TribeMemberListActivity.class, intent).setup().get();
        // Drains work queued on the main looper during setup, so anything the screen posts has run
        // before the title, toast and views are read.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertEquals(page.getString(R.string.im_tribe_member_bar_title), page.getSupportActionBar().getTitle().toString());
        // no IM link here: the group is not found, the error is told and no list is shown
        assertEquals("convService is null or targetId is empty", ShadowToast.getTextOfLatestToast());
        // With both views gone, the failed lookup leaves neither a spinner nor an empty list on
        // screen.
        assertEquals(View.GONE, page.findViewById(R.id.tribe_member_list_progress).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.tribe_member_list_content).getVisibility());
    }

    @Test
    public void aLinkWithoutTheSelfIdClosesThePage() {
        // The link carries the conversation id but no self id. Calling create() alone is enough
        // because the screen is expected to finish itself inside onCreate.
        Intent intent = route("enalibaba://chatTribeMemberListNative?conversationId=tribe-cid-1");
        assertTrue(Robolectric.buildActivity(TribeMemberListActivity.class, intent).create().get().isFinishing());
    }
}
