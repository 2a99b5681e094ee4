/*
 * Tests of the network check overlay, opened through CheckActivity.start with a title and tips and
 * driven by OnCheckNetworkEvent and OnCloseCheckEvent posted on the RxBus.
 * LiveBus.subscribeOnCaller runs before each test so the page's bus subscription is in place when
 * an event is posted, and reset undoes it after each test.
 */
package com.alibaba.icbu.alisupplier.alivepush.live4anchor.network_check;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.alibaba.icbu.alisupplier.alivepush.live4anchor.LiveBus;
import com.alibaba.icbu.alisupplier.alivepush.util.rxbus.event.OnCheckNetworkEvent;
import com.alibaba.icbu.alisupplier.alivepush.util.rxbus.event.OnCloseCheckEvent;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.app.seller.app.MainAppStartTest;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

/** The live room's network check overlay shows the title and tips it is started with, then the check's result, and closes. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class CheckActivityTest {

    @Before
    public void subscribeOnCaller() {
        LiveBus.subscribeOnCaller();
    }

    @After
    public void reset() {
        LiveBus.reset();
    }

    private CheckActivity open(String title, String tips) {
        Activity room = Robolectric.buildActivity(Activity.class).setup().get();
        CheckActivity.start(room, title, tips);
        Intent intent = Shadows.shadowOf(room).getNextStartedActivity();
        return Robolectric.buildActivity(CheckActivity.class, intent).setup().get();
    }

    @Test
    public void showsTheRetryTextThenAPassAndClosesTwoSecondsLater() {
        CheckActivity page = open("Reconnecting", "Please wait");
        TextView status = page.findViewById(R.id.tv_icbu_stutas_check);
        assertEquals("Reconnecting", ((TextView) page.findViewById(R.id.tv_checked_title)).getText().toString());
        // Before any result, the status line shows the tips passed to start.
        assertEquals("Please wait", status.getText().toString());

        String pass = page.getString(R.string.asc_live_network_check_pass);
        // A passing check replaces the tips with the pass text, and the wait ends once the status
        // line shows it.
        LiveBus.postUntil(new OnCheckNetworkEvent(true), () -> pass.contentEquals(status.getText()));
        assertEquals(pass, status.getText().toString());
        // The pass does not close the page at once.
        assertFalse(page.isFinishing());
        // Advancing the main looper's clock by 2000 ms lets the delayed close run.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        assertTrue(page.isFinishing());
    }

    @Test
    public void aFailedCheckSaysSoAndACloseEventCloses() {
        // Title and tips are empty strings, and only the result text is checked.
        CheckActivity failed = open("", "");
        TextView status = failed.findViewById(R.id.tv_icbu_stutas_check);
        String error = failed.getString(R.string.asc_live_network_check_error);
        LiveBus.postUntil(new OnCheckNetworkEvent(false), () -> error.contentEquals(status.getText()));
        assertEquals(error, status.getText().toString());

        // A second page in the same test, closed by OnCloseCheckEvent without any check result.
        CheckActivity closed = open("", "");
        LiveBus.postUntil(new OnCloseCheckEvent(), closed::isFinishing);
        assertTrue(closed.isFinishing());
    }
}
