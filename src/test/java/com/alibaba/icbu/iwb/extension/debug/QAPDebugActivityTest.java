/*
 * Checks the plug-in debug entry from both ends. First it checks the intent that the start helper
 * builds from a space id and a url. Then it opens the page with that same intent and checks that
 * creating the page sets the container's shared debug flag and finishes the page.
 */
package com.alibaba.icbu.iwb.extension.debug;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.alibaba.icbu.app.seller.app.MainAppStartTest;
import com.alibaba.icbu.iwb.extension.IWB;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

/** The plug-in debug entry, opened by its start helper: it turns the container's debug mode on and closes at once. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class QAPDebugActivityTest {

    /**
     * The debug flag lives on the IWB singleton and outlasts the test, so it is reset here to keep
     * later tests from starting in debug mode.
     */
    @After
    public void tearDown() {
        IWB.getInstance().setDebug(false);
    }

    @Test
    public void turnsDebugOnAndCloses() {
        // Starting from false means the later assertTrue can only pass if creating the page turned
        // the flag on.
        IWB.getInstance().setDebug(false);
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        QAPDebugActivity.start(from, "space1", "qap://index.js");
        Intent intent = Shadows.shadowOf(from).getNextStartedActivity();
        assertEquals("qap://index.js", intent.getStringExtra("url"));
        assertEquals("space1", intent.getStringExtra("spaceId"));

        // Only create() is run, so both assertions hold right after onCreate, with no resume in
        // between.
        QAPDebugActivity page = Robolectric.buildActivity(QAPDebugActivity.class, intent).create().get();
        assertTrue(IWB.getInstance().isDebug());
        assertTrue(page.isFinishing());
    }
}
