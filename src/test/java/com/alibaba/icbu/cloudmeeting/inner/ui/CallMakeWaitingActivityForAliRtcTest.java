/*
 * Checks the outgoing-call waiting page that PriveTecHelper.startCall opens. The page shows the
 * callee's name and the camera controls. An early cancel puts up a confirmation dialog rather than
 * hanging up. After the call check fails with "network error", the page closes once the main
 * looper runs past 2.1 seconds. tearDown clears the presenter and nulls the meeting manager's
 * static singleton by reflection.
 */
package com.alibaba.icbu.cloudmeeting.inner.ui;

import com.alibaba.icbu.alisupplier.config.AppContextStarts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.app.seller.app.MainAppStartTest;
import com.alibaba.icbu.cloudmeeting.core.PriveTecHelper;
import com.alibaba.icbu.cloudmeeting.core.rtc.IcbuMeetingManager;
import com.alibaba.icbu.cloudmeeting.inner.control.MeetingPresenter;

import java.lang.reflect.Field;
import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

/** The outgoing-call waiting page, opened by a call start: shows the callee and the video controls, asks before an early cancel, and closes when the call check can't reach the server. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class CallMakeWaitingActivityForAliRtcTest {

    @After
    public void noMeeting() throws Exception {
        MeetingPresenter.getInstance().clear();
        // The manager singleton lives in a private static field, so reflection is the only way to
        // drop it for the next test.
        Field manager = IcbuMeetingManager.class.getDeclaredField("sIcbuMeetingManager");
        manager.setAccessible(true);
        manager.set(null, null);
    }

    @Test
    public void showsTheCalleeAsksOnAnEarlyCancelAndClosesWhenTheCheckFails() {
        PriveTecHelper.startCall("2001", "2002", "Bob", null, true, "", "", "chat");
        // AppContextStarts.nextActivity hands back the intent that startCall started.
        Intent intent = AppContextStarts.nextActivity();
        assertEquals(CallMakeWaitingActivityForAliRtc.class.getName(), intent.getComponent().getClassName());
        CallMakeWaitingActivityForAliRtc page = Robolectric.buildActivity(CallMakeWaitingActivityForAliRtc.class, intent).setup().get();

        assertEquals("Bob", ((TextView) page.findViewById(R.id.tv_call_make_target_name)).getText().toString());
        assertEquals(page.getString(R.string.asc_aliyunmeeting_camera),
                ((TextView) page.findViewById(R.id.tv_call_make_camera_microphone_state)).getText().toString());
        // The camera label and the camera-off button are both shown.
        assertEquals(View.VISIBLE, page.findViewById(R.id.ib_call_make_camera_off).getVisibility());

        page.findViewById(R.id.ib_call_make_cancel).performClick();
        // The dialog is added by a fragment transaction, which has to be run before it can be
        // found by its tag.
        page.getSupportFragmentManager().executePendingTransactions();
        // The "cancel_confirm_dialog" fragment shows the cancel asked for confirmation instead of
        // ending the call.
        assertTrue(page.getSupportFragmentManager().findFragmentByTag("cancel_confirm_dialog") != null);

        assertEquals("network error", ((TextView) page.findViewById(R.id.ttv_call_make_toast)).getText().toString());
        // The call check has already failed and shows "network error" by now, yet the page stays
        // open at first.
        assertFalse(page.isFinishing());
        // The main looper's clock is moved on 2100 ms, which runs the delayed close that follows
        // the failed check.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        assertTrue(page.isFinishing());
    }
}
