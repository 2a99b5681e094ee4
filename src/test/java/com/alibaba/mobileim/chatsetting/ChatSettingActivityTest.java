/*
 * Drives ChatSettingActivity through Robolectric with the intent
 * YWExtraActivity.getContactSettingActivity builds for a person-to-person chat, then checks the
 * rows of msg_setting_list_view by position. open() builds and sets up the activity and stores its
 * controller, which close() tears down after each test, so each test must call open() first. The
 * receive-setting row starts SetMsgRecTypeActivity for a result, and the tests feed results back
 * with receiveResult and idle the main looper before they read the row again. Clearing is checked
 * through the confirmation dialog and the toast that follows it.
 */
package com.alibaba.mobileim.chatsetting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.appcompat.app.AlertDialog;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.app.seller.app.MainAppStartTest;
import com.alibaba.mobileim.YWExtraActivity;
import com.alibaba.mobileim.conversation.YWConversation;
import com.alibaba.mobileim.conversation.YWConversationType;
import com.alibaba.mobileim.utility.UserContext;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The chat settings of a conversation, opened from the chat's intent (YWExtraActivity.getContactSettingActivity): its rows, the receive-setting page and clearing a conversation not kept on the device. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class ChatSettingActivityTest {

    /**
     * Set only by open() and used by close(), so every test must open the page before it ends.
     */
    private ActivityController<ChatSettingActivity> controller;

    @After
    public void close() {
        // Finishes the lifecycle begun by setup() so the activity is destroyed before the next
        // test builds another.
        controller.pause().stop().destroy();
    }

    private ChatSettingActivity open() {
        // Overrides only the id and the type, and these are the values the started intent is
        // checked against below.
        YWConversation buyer = new YWConversation() {
            @Override
            public String getConversationId() {
                return "enaliintbuyer";
            }

            @Override
            public YWConversationType getConversationType() {
                return YWConversationType.P2P;
            }
        };
        // The UserContext's short id "enaliintseller" reappears as the user_context extra of the
        // receive-setting intent.
        Intent intent = YWExtraActivity.getContactSettingActivity(new UserContext("enaliintseller", "enaliint"), buyer);
        controller = Robolectric.buildActivity(ChatSettingActivity.class, intent).setup();
        ChatSettingActivity page = controller.get();
        // Idling runs work the activity posted during setup, so the rows are filled before the
        // tests read them.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        return page;
    }

    /**
     * Rows are read by child index: 1 is the receive setting, 2 is pin to top and 3 is clear
     * messages, as the first test fixes them.
     */
    private static ViewGroup rows(ChatSettingActivity page) {
        return page.findViewById(R.id.msg_setting_list_view);
    }

    @Test
    public void showsTheSettingsOfAPersonsChatAndTheReceiveSettingChosenOnItsPage() {
        ChatSettingActivity page = open();
        assertTrue(shows(page.findViewById(R.id.cotitle), page.getString(R.string.aliyw_chat_chat_setting)));
        assertEquals(View.VISIBLE, page.findViewById(R.id.contact_info).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.shop_info).getVisibility());
        // The receive row holds its label at child 0 and the current choice at child 1, which is
        // "receive and remind" for this new chat.
        ViewGroup receive = (ViewGroup) rows(page).getChildAt(1);
        assertEquals(page.getString(R.string.msg_receive_setting), ((TextView) receive.getChildAt(0)).getText().toString());
        assertEquals(page.getString(R.string.aliyw_chat_receive_and_remind), ((TextView) receive.getChildAt(1)).getText().toString());
        assertEquals(page.getString(R.string.aliyw_chat_top_chat), text(rows(page).getChildAt(2)));
        assertEquals(page.getString(R.string.clear_chatting_msg), text(rows(page).getChildAt(3)));

        receive.performClick();
        // getNextStartedActivityForResult removes the record it returns, so a later click needs
        // its own call, as the next test does.
        Intent started = Shadows.shadowOf(page).getNextStartedActivityForResult().intent;
        assertEquals(SetMsgRecTypeActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("enaliintbuyer", started.getStringExtra("conversationId"));
        // The -1 default makes a missing extra fail the comparison instead of matching.
        assertEquals(YWConversationType.P2P.getValue(), started.getIntExtra("conversationType", -1));
        assertEquals("enaliintseller", ((UserContext) started.getParcelableExtra("user_context")).getShortUserId());

        // back from the receive setting with "only receive" chosen
        Shadows.shadowOf(page).receiveResult(started, 1, null);
        // The result carries only a code and no data intent, so the row is updated from the code
        // alone, and idling lets any posted redraw finish before the text is read.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertEquals(page.getString(R.string.aliyw_chat_only_receive),
                ((TextView) ((ViewGroup) rows(page).getChildAt(1)).getChildAt(1)).getText().toString());
    }

    @Test
    public void backingOutOfTheReceiveSettingKeepsTheSettingChosenBefore() {
        ChatSettingActivity page = open();
        // A first round sets "only receive" so that the cancel below can be told apart from the
        // default "receive and remind".
        rows(page).getChildAt(1).performClick();
        Intent first = Shadows.shadowOf(page).getNextStartedActivityForResult().intent;
        Shadows.shadowOf(page).receiveResult(first, 1, null);
        Shadows.shadowOf(Looper.getMainLooper()).idle();

        // opened again and left without a choice
        rows(page).getChildAt(1).performClick();
        Intent again = Shadows.shadowOf(page).getNextStartedActivityForResult().intent;
        // A RESULT_CANCELED code must leave the row at the value chosen in the first round.
        Shadows.shadowOf(page).receiveResult(again, Activity.RESULT_CANCELED, null);
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertEquals(page.getString(R.string.aliyw_chat_only_receive),
                ((TextView) ((ViewGroup) rows(page).getChildAt(1)).getChildAt(1)).getText().toString());
    }

    @Test
    public void clearingAChatThatIsNotOnTheDeviceAsksFirstThenSaysItFailed() {
        ChatSettingActivity page = open();
        // Row 3 is clear messages, and the conversation here is only the anonymous object built in
        // open().
        rows(page).getChildAt(3).performClick();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(confirm.isShowing());
        // The positive button is what starts the clear, and idling lets the failure toast be
        // posted before it is read.
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertEquals(page.getString(R.string.chatting_msg_failed), ShadowToast.getTextOfLatestToast());
    }

    /**
     * Reads a row's label from its first child, so the row must be a ViewGroup whose child 0 is a
     * TextView, or the casts throw.
     */
    private static String text(View row) {
        return ((TextView) ((ViewGroup) row).getChildAt(0)).getText().toString();
    }

    /**
     * Depth-first search for a TextView whose text equals the given string anywhere under view, so
     * the title check does not depend on which child of cotitle holds the text; it returns true at
     * the first match and false once the tree is exhausted.
     */
    private static boolean shows(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
