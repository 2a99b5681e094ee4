/*
 * Checks that asking the conversation module for extra info with two empty lists still calls the
 * callback within one second of main-looper time.
 */
package com.alibaba.im.tango.module;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.alibaba.icbu.app.seller.app.MainAppStartTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;

/** The conversation module that the chat list pages ask for extra conversation details. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class DTConversationModuleTest {

    @Test
    public void extraInfoForNoConversationsAnswers() {
        // The one-element array lets the lambda set a flag, because a captured local must be
        // effectively final.
        boolean[] answered = {false};
        new DTConversationModule().getConversationExtraInfo(new ArrayList<>(), new ArrayList<>(), result -> answered[0] = true);
        // Idling a second of looper time runs any answer that was posted or delayed before the
        // flag is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(answered[0]);
    }
}
