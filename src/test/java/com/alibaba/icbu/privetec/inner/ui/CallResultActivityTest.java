/*
 * Opens the failed-call result screen through its own start helper and checks the callee's name,
 * the reason text and when the page closes itself. Reason 2 shows the declined string and closes
 * after about 3 s. Reason 99 has no known text, shows an empty reason and closes after about 1 s.
 * Time is moved forward by idling the main looper for set durations.
 */
package com.alibaba.icbu.privetec.inner.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.app.seller.app.MainAppStartTest;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

/** The failed-call screen: the callee's name and why the call failed, closing itself after 3 s (1 s without a known reason). */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class CallResultActivityTest {

    /**
     * Going through CallResultActivity.start and reusing the intent it fired gives the activity
     * its extras in the form the helper writes them.
     */
    private static CallResultActivity open(int reason) {
        Application app = RuntimeEnvironment.getApplication();
        CallResultActivity.StartParam param = new CallResultActivity.StartParam();
        param.targetName = "Bob";
        param.failedReason = reason;
        CallResultActivity.start(app, param);
        Intent intent = Shadows.shadowOf(app).getNextStartedActivity();
        return Robolectric.buildActivity(CallResultActivity.class, intent).setup().get();
    }

    @Test
    public void showsTheReasonAndClosesAfterItsDelay() {
        CallResultActivity declined = open(2);
        assertEquals("Bob", ((TextView) declined.findViewById(R.id.tv_call_result_target_name)).getText().toString());
        assertEquals(declined.getString(R.string.asc_aliyunmeeting_status_declined),
                ((TextView) declined.findViewById(R.id.tv_call_failed_reason)).getText().toString());
        // 2900 ms is just under the 3 s delay, so the page must still be open. 200 ms more passes
        // it, at 3100 ms in all.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
        assertFalse(declined.isFinishing());
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertTrue(declined.isFinishing());

        CallResultActivity unknown = open(99);
        assertEquals("", ((TextView) unknown.findViewById(R.id.tv_call_failed_reason)).getText().toString());
        // 1100 ms is just past the 1 s delay used when the reason has no known text.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        assertTrue(unknown.isFinishing());
    }
}
