/*
 * Checks the meeting service registered for CloudMeetingInterface. The same listener added twice
 * hears each call start and end only once, and after removal it hears nothing. isVideoTalkMsg
 * accepts 2104 and rejects 2106. The start reaches the listener at once, while the end is posted
 * to the main looper.
 */
package com.alibaba.icbu.cloudmeeting.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import com.alibaba.icbu.app.seller.app.MainAppStartTest;
import com.alibaba.icbu.cloudmeeting.base.CloudMeetingInterface;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

/** The meeting service the program registers for CloudMeetingInterface: tells call starts and ends to its listeners once each, and knows the video-talk message types. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class PriveTecInterfaceImplTest {

    @Test
    public void callStartsAndEndsReachEachListenerOnce() {
        CloudMeetingInterface meetings = CloudMeetingInterface.getInstance();
        // getInstance must hand back this implementation, since the rest of the test runs through
        // the interface.
        assertTrue(meetings instanceof PriveTecInterfaceImpl);
        final List<String> heard = new ArrayList<>();
        CloudMeetingInterface.OnCallStateListener listener = new CloudMeetingInterface.OnCallStateListener() {
            @Override
            public void onCallStarted(String callType) {
                heard.add("start " + callType);
            }

            @Override
            public void onCallEnded(String callType) {
                heard.add("end " + callType);
            }
        };
        meetings.addCallStateListener(listener);
        // The second add of the same listener must not lead to a second delivery per event.
        meetings.addCallStateListener(listener);
        try {
            meetings.notifyCallStarted("778899");
            meetings.notifyCallEnded("778899");
            // Only one event is in the list before the looper runs. Since the final order is
            // [start, end], the start was delivered directly and the end is posted to the main
            // looper.
            assertEquals(1, heard.size());
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            assertEquals("[start 778899, end 778899]", heard.toString());
        } finally {
            // Removal sits in finally because the instance is shared, so a failed assertion can't
            // leave this listener behind for other tests.
            meetings.removeCallStateListener(listener);
        }
        meetings.notifyCallStarted("1");
        // After removal, this start adds nothing, so the list stays at the two earlier entries.
        assertEquals(2, heard.size());

        // 2104 counts as a video-talk message type and 2106 does not.
        assertTrue(meetings.isVideoTalkMsg(2104L));
        assertFalse(meetings.isVideoTalkMsg(2106L));
    }
}
