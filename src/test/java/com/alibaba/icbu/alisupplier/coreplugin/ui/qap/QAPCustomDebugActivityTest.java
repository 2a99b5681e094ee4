/*
 * Clears the engine's debug flag, then starts the debug entry from a bare settings activity with a
 * nick and a qap debug url whose devServer value is encoded. It only creates the page and expects
 * debug switched on and the page finishing. Teardown clears the flag again because the IWB
 * instance is shared across tests.
 */
package com.alibaba.icbu.alisupplier.coreplugin.ui.qap;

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

/** The plugin debug entry, opened from the debug settings with a dev-server url, switches the plugin engine to debug and closes at once. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class QAPCustomDebugActivityTest {

    @After
    public void reset() {
        IWB.getInstance().setDebug(false);
    }

    @Test
    public void switchesToDebugAndCloses() {
        IWB.getInstance().setDebug(false);
        Activity settings = Robolectric.buildActivity(Activity.class).setup().get();
        QAPCustomDebugActivity.start(settings, "alice", "qap://debug?devServer=http%3A%2F%2Flocalhost%3A3000%2Fbuild%2F");
        Intent intent = Shadows.shadowOf(settings).getNextStartedActivity();
        assertEquals("alice", intent.getStringExtra("nick"));

        // Only create() runs, so both the debug switch and the finish must happen during onCreate.
        QAPCustomDebugActivity page = Robolectric.buildActivity(QAPCustomDebugActivity.class, intent).create().get();

        assertTrue(IWB.getInstance().isDebug());
        assertTrue(page.isFinishing());
    }
}
