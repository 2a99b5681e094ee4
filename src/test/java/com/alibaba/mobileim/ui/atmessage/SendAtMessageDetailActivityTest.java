/*
 * Builds SendAtMessageDetailActivity from the extras tribeId, YWMessage and roundRadius, and
 * checks its content and read-count views. A second test opens it with no extras and expects it to
 * finish.
 */
package com.alibaba.mobileim.ui.atmessage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.alibaba.icbu.app.seller.app.MainAppStartTest;
import com.alibaba.mobileim.lib.model.message.Message;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The detail of a sent @-message, opened with the extras the sent @-message list puts: the text and how many of the mentioned have read it; without a message it closes. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class SendAtMessageDetailActivityTest {

    @Test
    public void showsTheMessageAndItsReadCount() {
        Message msg = new Message();
        msg.setContent("@all the samples ship on Monday");
        msg.setReadCount(3);
        msg.setUnreadCount(2);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SendAtMessageDetailActivity.class);
        intent.putExtra("tribeId", 13001L);
        intent.putExtra("YWMessage", msg);
        intent.putExtra("roundRadius", 0);

        SendAtMessageDetailActivity page = Robolectric.buildActivity(SendAtMessageDetailActivity.class, intent).setup().get();

        assertEquals("@all the samples ship on Monday", page.mContentView.getText().toString());
        // The read view shows the read count over the total of read and unread: 3 read and 2
        // unread give 3/5.
        assertEquals("3/5", page.mReadView.getText().toString());
    }

    @Test
    public void closesWithoutAMessage() {
        // With no YWMessage extra there is nothing to show, so the screen is expected to be
        // finishing right after setup.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SendAtMessageDetailActivity.class);
        SendAtMessageDetailActivity page = Robolectric.buildActivity(SendAtMessageDetailActivity.class, intent).setup().get();
        assertTrue(page.isFinishing());
    }
}
