/*
 * Opens VoiceChatActivity as for an incoming call and drains the main looper before checking it.
 * The first test expects the caller's nick in the name view, the answer hint in the notification
 * view, a VoiceChatReceivingFragment in the receiving layout and no children in the main action
 * layout. The second sends the caller-cancel local broadcast and expects the peer-cancelled text
 * and a finishing screen. reset clears the target id on the shared VChatEngineManager instance
 * after each test.
 */
package com.alibaba.mobileim.vchat.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Looper;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.app.seller.app.MainAppStartTest;
import com.alibaba.mobileim.utility.UserContext;
import com.alibaba.mobileim.vchat.presenter.VChatEngineManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

import java.time.Duration;

/** An incoming voice call, opened from the intent of the incoming-call notice: the ringing view with the caller's name and the hint to answer, no call controls yet. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class VoiceChatActivityTest {

    @After
    public void reset() {
        VChatEngineManager.getInstance().setTargetId(null);
    }

    @Test
    public void showsTheRingingCallWithTheCallersName() {
        // EXTRA_TARGET_ID is the caller's id; the other extras are passed as the incoming-call
        // notice builds them, with no avatar URL.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VoiceChatActivity.class)
                .putExtra("EXTRA_CALLING_TYPE", 256)
                .putExtra("EXTRA_CHANNEL_ID", "room-9")
                .putExtra("VideoChatNick", "Buyer Tom")
                .putExtra("VideoChatAvatarUrl", "")
                .putExtra("EXTRA_OPEN_TYPE", 1)
                .putExtra("user_context", new UserContext("seller", "enaliint"))
                .putExtra("EXTRA_TARGET_ID", "enaliintbuyer")
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        VoiceChatActivity page = Robolectric.buildActivity(VoiceChatActivity.class, intent).setup().get();
        Shadows.shadowOf(Looper.getMainLooper()).idle();

        assertEquals("Buyer Tom", ((TextView) page.findViewById(R.id.caller_name_tv)).getText().toString());
        assertEquals(page.getString(R.string.aliyw_videochat_use_hand_set_to_answer),
                ((TextView) page.findViewById(R.id.video_chat_notification)).getText().toString());
        assertTrue(page.getSupportFragmentManager().findFragmentById(R.id.voice_chat_receiving_layout) instanceof VoiceChatReceivingFragment);
        // An empty main action layout means no call controls have been added to it yet.
        assertEquals(0, ((FrameLayout) page.findViewById(R.id.voice_chat_main_action_layout)).getChildCount());
    }

    @Test
    public void closesTheRingingCallWhenTheCallerWithTheTaobaoPrefixCancels() {
        // Differs from the first test's intent only in the target id, so the cancel broadcast
        // below can carry that id with a prefix.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VoiceChatActivity.class)
                .putExtra("EXTRA_CALLING_TYPE", 256)
                .putExtra("EXTRA_CHANNEL_ID", "room-9")
                .putExtra("VideoChatNick", "Buyer Tom")
                .putExtra("VideoChatAvatarUrl", "")
                .putExtra("EXTRA_OPEN_TYPE", 1)
                .putExtra("user_context", new UserContext("seller", "enaliint"))
                .putExtra("EXTRA_TARGET_ID", "buyertom")
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        VoiceChatActivity page = Robolectric.buildActivity(VoiceChatActivity.class, intent).setup().get();
        Shadows.shadowOf(Looper.getMainLooper()).idle();

        // the cancel carries the caller's message author id, with its site prefix
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).sendBroadcast(
                new Intent(VoiceChatActivity.ACTION_CALLER_CANCEL)
                        .putExtra(VoiceChatActivity.ACTION_CALLER_CANCEL_ID, "cntaobaobuyertom"));
        // sendBroadcast queues delivery on the main looper, so the clock is advanced by three
        // seconds to run the delivery and anything the screen schedules within that time.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));

        assertEquals(page.getString(R.string.peer_canceled_audio_chat),
                ((TextView) page.findViewById(R.id.video_chat_notification)).getText().toString());
        assertTrue(page.isFinishing());
    }
}
