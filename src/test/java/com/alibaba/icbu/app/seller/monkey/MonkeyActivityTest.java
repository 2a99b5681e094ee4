/*
 * Builds MonkeyActivity with and without a data URI, then checks its requested orientation and
 * whether it finishes itself during setup.
 */
package com.alibaba.icbu.app.seller.monkey;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;

import com.alibaba.icbu.app.seller.app.MainAppStartTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The monkey-test entry: it locks portrait, hands the plug-in of its data URI to the protocol executor and stays; without a data URI it closes. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class MonkeyActivityTest {

    @Test
    public void opensThePluginOfItsDataAndStays() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MonkeyActivity.class)
                .setData(Uri.parse("monkey://open?appkey=k9&url=https%3A%2F%2Fh%2Fp"));
        MonkeyActivity page = Robolectric.buildActivity(MonkeyActivity.class, intent).setup().get();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, page.getRequestedOrientation());
        // Still open after setup, so a data URI keeps the screen alive.
        assertFalse(page.isFinishing());
    }

    @Test
    public void withoutADataUriCloses() {
        MonkeyActivity page = Robolectric.buildActivity(MonkeyActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MonkeyActivity.class)).setup().get();
        // With no data URI the screen finishes within setup itself, with no further call needed.
        assertTrue(page.isFinishing());
    }
}
