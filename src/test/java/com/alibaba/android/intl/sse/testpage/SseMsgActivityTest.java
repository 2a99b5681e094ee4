/*
 * Clicks the environment button on the SSE test page and checks three effects: the global flag in
 * EventSources flips, the label changes, and the cached key is set. A second page built afterwards
 * must show the same label as the first. The finally block switches the flag back and clears the
 * cached key, since both outlive the test.
 */
package com.alibaba.android.intl.sse.testpage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.alibaba.support.AppCacheSharedPreferences;
import android.widget.Button;

import com.alibaba.android.intl.sse.EventSources;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.app.seller.app.MainAppStartTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The server-sent-events test page: its environment button switches the SSE environment, relabels itself and keeps the choice for the next visit. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class SseMsgActivityTest {

    @Test
    public void theEnvironmentButtonSwitchesRelabelsAndIsKept() {
        // The starting value is read first, so the test holds whichever way the flag starts.
        boolean pre = EventSources.isPreEnv();
        SseMsgActivity page = Robolectric.buildActivity(SseMsgActivity.class).setup().get();
        Button env = page.findViewById(R.id.fab_switch_pre);
        String label = env.getText().toString();
        try {
            env.performClick();
            assertEquals(!pre, EventSources.isPreEnv());
            assertNotEquals(label, env.getText().toString());
            assertTrue(AppCacheSharedPreferences.getCacheBoolean(page, "sse_switch_evn_key", false));

            SseMsgActivity again = Robolectric.buildActivity(SseMsgActivity.class).setup().get();
            // The new page takes its label from the kept choice, so it matches the first page's
            // label after the click.
            assertEquals(env.getText().toString(), ((Button) again.findViewById(R.id.fab_switch_pre)).getText().toString());
        } finally {
            if (EventSources.isPreEnv() != pre) {
                EventSources.switchPreEnv();
            }
            AppCacheSharedPreferences.putCacheBoolean(page, "sse_switch_evn_key", false);
        }
    }
}
