/*
 * Routes a live-stream link from a plain activity to DoveTestActivity, builds the page from the
 * started intent and checks that a DoveVideoView exists somewhere in its window. It also checks
 * that the page stays open with a link and finishes when built with an empty intent. holdsPlayer
 * does the search over the view tree.
 */
package com.alibaba.sdk.android.mediaplayer.activity.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.nirvana.core.bus.route.Router;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.icbu.app.seller.app.MainAppStartTest;
import com.alibaba.sdk.android.mediaplayer.videoview.DoveVideoView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

/** The live-stream test player, opened through its doveTestPlayer route: shows a player for the link's streams; without a link it closes. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class DoveTestActivityTest {

    @Test
    public void theRouteOpensAPlayerForTheStreamsAndNoLinkCloses() {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        // The stream address goes in the video_flv query parameter, percent-encoded.
        Router.getInstance().getRouteApi().jumpPage(from, "enalibaba://doveTestPlayer?video_flv=https%3A%2F%2Flive.example%2Fs.flv");
        Intent intent = Shadows.shadowOf(from).getNextStartedActivity();
        assertEquals(DoveTestActivity.class.getName(), intent.getComponent().getClassName());

        DoveTestActivity page = Robolectric.buildActivity(DoveTestActivity.class, intent).setup().get();
        // The player can sit at any depth, so the search starts from the decor view.
        assertTrue(holdsPlayer(page.getWindow().getDecorView()));
        assertFalse(page.isFinishing());

        // An empty intent carries no link, and the page finishes during setup.
        assertTrue(Robolectric.buildActivity(DoveTestActivity.class, new Intent()).setup().get().isFinishing());
    }

    /**
     * Depth-first search that returns true on the first DoveVideoView found; a leaf that is not a
     * player, or an empty group, gives false.
     */
    private static boolean holdsPlayer(View view) {
        if (view instanceof DoveVideoView) {
            return true;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (holdsPlayer(group.getChildAt(i))) {
                    return true;
                }
            }
        }
        return false;
    }
}
