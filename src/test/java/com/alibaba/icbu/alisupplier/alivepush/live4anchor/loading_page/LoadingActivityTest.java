/*
 * Tests of the loading page, which reads the static LoadingActivity.isShowLoading flag when it
 * opens and listens on the RxBus for OnControlLoadingPageEvent. LiveBus makes the bus subscription
 * happen on the test thread. The After method restores both the scheduler hook and the flag, so no
 * test sees another test's state.
 */
package com.alibaba.icbu.alisupplier.alivepush.live4anchor.loading_page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.alibaba.icbu.alisupplier.alivepush.live4anchor.LiveBus;
import com.alibaba.icbu.alisupplier.alivepush.util.rxbus.event.OnControlLoadingPageEvent;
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

/** The live room's loading page shows the tips it is started with and closes on the room's hide event, or at once when no loading is wanted. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class LoadingActivityTest {

    @Before
    public void subscribeOnCaller() {
        // Without this, the page subscribes on Schedulers.io() and can miss an event posted right
        // after setup.
        LiveBus.subscribeOnCaller();
    }

    @After
    public void reset() {
        LiveBus.reset();
        // isShowLoading is static, so it is cleared here rather than left set for the next test.
        LoadingActivity.isShowLoading = false;
    }

    private static LoadingActivity open(String tips) {
        Activity room = Robolectric.buildActivity(Activity.class).setup().get();
        LoadingActivity.start(room, tips);
        Intent intent = Shadows.shadowOf(room).getNextStartedActivity();
        return Robolectric.buildActivity(LoadingActivity.class, intent).setup().get();
    }

    @Test
    public void showsTheTipsUntilTheHideEvent() {
        // The flag is set before opening, because the page decides when it is created whether to
        // stay.
        LoadingActivity.isShowLoading = true;
        LoadingActivity page = open("Starting the live stream");
        TextView tips = page.findViewById(R.id.text_tips);
        assertEquals(View.VISIBLE, tips.getVisibility());
        assertEquals("Starting the live stream", tips.getText().toString());
        assertFalse(page.isFinishing());

        // An event carrying false asks the page to hide, and postUntil repeats the post up to
        // three times until the page is finishing.
        LiveBus.postUntil(new OnControlLoadingPageEvent(false), page::isFinishing);
        assertTrue(page.isFinishing());
    }

    @Test
    public void closesAtOnceWhenLoadingIsNoLongerWanted() {
        // With the flag false the page finishes during setup, and a null tips string is accepted.
        LoadingActivity.isShowLoading = false;
        assertTrue(open(null).isFinishing());
    }
}
