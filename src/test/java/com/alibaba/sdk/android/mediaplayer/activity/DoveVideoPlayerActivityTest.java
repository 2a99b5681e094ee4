/*
 * Routes links through the app Router from a FragmentActivity and builds DoveVideoPlayerActivity
 * from the intent the router started. One test checks that a remote video link opens the player
 * and puts a single DoveVideoView in its container. It also checks that pageName carries the
 * caller's simple class name and that the close button finishes the page. The other test checks
 * that a content-scheme video is handed to a system ACTION_VIEW intent, and that a route without
 * videoUrl finishes at once.
 */
package com.alibaba.sdk.android.mediaplayer.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.nirvana.core.bus.route.Router;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentActivity;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.app.seller.app.MainAppStartTest;
import com.alibaba.sdk.android.mediaplayer.videoview.DoveVideoView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

/** The full-screen video player, opened through its doveVideoPlayer route: plays the link's video, and hands a content video to the system. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class DoveVideoPlayerActivityTest {

    /**
     * Sends the link from a fresh FragmentActivity and returns the intent the router started, or
     * null if it started none.
     */
    private static Intent route(String link) {
        FragmentActivity from = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Router.getInstance().getRouteApi().jumpPage(from, link);
        return Shadows.shadowOf(from).getNextStartedActivity();
    }

    @Test
    public void theRouteOpensThePlayerWithTheLinksVideoAndTheCallersPage() {
        Intent intent = route("enalibaba://doveVideoPlayer?videoUrl=https%3A%2F%2Fcdn.example%2Fv.mp4&coverUrl=https%3A%2F%2Fcdn.example%2Fc.jpg");
        assertEquals(DoveVideoPlayerActivity.class.getName(), intent.getComponent().getClassName());
        // The link itself has no pageName; the router adds it as a query parameter named after the
        // calling activity's class.
        assertEquals(FragmentActivity.class.getSimpleName(), intent.getData().getQueryParameter("pageName"));

        DoveVideoPlayerActivity page = Robolectric.buildActivity(DoveVideoPlayerActivity.class, intent).setup().get();
        FrameLayout container = page.findViewById(R.id.fl_container);
        // Exactly one child: the player adds a single DoveVideoView to the container.
        assertEquals(1, container.getChildCount());
        assertTrue(container.getChildAt(0) instanceof DoveVideoView);

        page.findViewById(R.id.iv_close).performClick();
        assertTrue(page.isFinishing());
    }

    @Test
    public void aContentVideoGoesToTheSystemPlayerAndALinkWithoutAVideoCloses() {
        Intent content = route("enalibaba://cloudVideoPreview?videoUrl=content%3A%2F%2Fmedia%2Fexternal%2Fvideo%2F5");
        DoveVideoPlayerActivity page = Robolectric.buildActivity(DoveVideoPlayerActivity.class, content).setup().get();
        Intent system = Shadows.shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, system.getAction());
        // The system intent has the generic video type and the uri as its data.
        assertEquals("video/*", system.getType());
        assertNotNull(system.getData());
        // Once it has handed the video off, the player finishes itself during setup.
        assertTrue(page.isFinishing());

        Intent empty = route("enalibaba://videoBrowser?scene=chat");
        // This link has no videoUrl, so the player finishes during setup without showing anything.
        Activity none = Robolectric.buildActivity(DoveVideoPlayerActivity.class, empty).setup().get();
        assertTrue(none.isFinishing());
    }
}
