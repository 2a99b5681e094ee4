/*
 * A single test builds WelcomeActivity with create() only, and checks that it is already finishing
 * and has started AppStart with the "from" extra copied over.
 */
package com.alibaba.icbu.app.seller.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.alibaba.icbu.app.seller.app.MainAppStartTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

/** The welcome entry hands its extras on to the start screen and closes. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class WelcomeActivityTest {

    @Test
    public void forwardsItsExtrasToTheStartScreen() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WelcomeActivity.class).putExtra("from", "push");
        // create() alone is enough, because both the finish and the start happen while the
        // activity is being created.
        WelcomeActivity page = Robolectric.buildActivity(WelcomeActivity.class, intent).create().get();

        assertTrue(page.isFinishing());
        Intent next = Shadows.shadowOf(page).getNextStartedActivity();
        assertEquals(AppStart.class.getName(), next.getComponent().getClassName());
        // The extra arrives unchanged on the AppStart intent.
        assertEquals("push", next.getStringExtra("from"));
    }
}
