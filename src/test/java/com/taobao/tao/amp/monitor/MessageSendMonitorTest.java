/*
 * One Robolectric test that walks a plain string message, given only content and no code, through
 * MessageSendMonitor's static steps in call order, from beginSend through markSent. It then sends
 * a failure report followed by a success report for the same message. It asserts nothing, so it
 * passes as long as no step throws.
 */
package com.taobao.tao.amp.monitor;

import com.alibaba.icbu.app.seller.app.MainAppStartTest;
import com.taobao.wireless.amp.im.api.model.AMPStringMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The send monitor follows a message through its send steps. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class MessageSendMonitorTest {

    @Test
    public void aMessageWithoutACodeGoesThroughEverySendStep() {
        AMPStringMessage message = new AMPStringMessage();
        message.setContent("hello");

        MessageSendMonitor.beginSend(message, false);
        MessageSendMonitor.markEncoded(message);
        MessageSendMonitor.markDispatched(message);
        MessageSendMonitor.markSending(message);
        MessageSendMonitor.markSent(message);
        MessageSendMonitor.reportFailure(message, "4000", "4101", "db write fail");
        MessageSendMonitor.reportSuccess(message);
    }
}
