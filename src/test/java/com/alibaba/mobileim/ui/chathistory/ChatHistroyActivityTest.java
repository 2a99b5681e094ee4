/*
 * Exercises ChatHistroyActivity through its two static start methods. Each is called from a bare
 * host activity, and the screen is then built from the captured intent. The first test checks the
 * titled, tabbed screen, then posts a failed period-list event on MsgBus and expects the screen's
 * own spinner to be hidden and a loading_error toast to appear. The second starts the screen with
 * a merged message whose content has only a header, and expects the same page title. The helpers
 * match a view tree by exact text and find the spinner among the pager's siblings.
 */
package com.alibaba.mobileim.ui.chathistory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.app.seller.app.MainAppStartTest;
import com.alibaba.icbu.alisupplier.bizbase.base.eventbus.MsgBus;
import com.alibaba.mobileim.conversation.YWConversationType;
import com.alibaba.mobileim.lib.model.message.Message;
import com.alibaba.mobileim.ui.chathistory.event.ChatHistoryPeriodListEvt;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** An inquiry's chat history, opened as the inquiry page opens it: titled and tabbed, it waits for the chat periods and tells when they cannot be loaded. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class ChatHistroyActivityTest {

    @Test
    public void waitsForTheChatPeriodsAndTellsWhenTheyCannotBeLoaded() {
        Activity inquiry = Robolectric.buildActivity(Activity.class).setup().get();
        ChatHistroyActivity.start(inquiry, "enaliintseller", "enaliintbuyer", YWConversationType.P2P, "enaliintbuyer", "4711", "");
        Intent intent = Shadows.shadowOf(inquiry).getNextStartedActivity();

        ChatHistroyActivity page = Robolectric.buildActivity(ChatHistroyActivity.class, intent).setup().get();
        assertTrue(shows(page.findViewById(R.id.chat_history_title), page.getString(R.string.im_history_chatpage_pagetitle)));
        // The category strip is visible here, unlike for a handed-over conversation.
        assertEquals(View.VISIBLE, page.findViewById(R.id.category_strip).getVisibility());


        // the period-list request answers on the message bus, as its worker does when the server fails
        MsgBus.postMsg(new ChatHistoryPeriodListEvt(null, ChatHistoryPeriodListEvt.RESPONSE_ERROR, -1));
        // Draining the main looper runs whatever the posted event queued there before the asserts.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, ownSpinner(page).getVisibility());
        assertEquals(page.getString(R.string.loading_error), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void opensTheHistoryOfAMergedForwardedMessageWithoutIcbuData() {
        Activity chat = Robolectric.buildActivity(Activity.class).setup().get();
        Message merged = new Message();
        merged.setSubType(0);
        // The content has no internal data, only a header summary; the screen must still open and
        // show its page title.
        merged.setContent("{\"header\":{\"summary\":\"Chat history of Ann and Bob\"}}");
        ChatHistroyActivity.start(chat, "enaliintseller", "enaliintbuyer", YWConversationType.P2P, merged);
        Intent intent = Shadows.shadowOf(chat).getNextStartedActivity();

        ChatHistroyActivity page = Robolectric.buildActivity(ChatHistroyActivity.class, intent).setup().get();
        assertTrue(shows(page.findViewById(R.id.chat_history_title), page.getString(R.string.im_history_chatpage_pagetitle)));
    }

    /** The screen's own spinner; a page in the pager has one of the same id. */
    private static View ownSpinner(ChatHistroyActivity page) {
        // Direct children only: a page in the pager holds a view with the same loading id, which a
        // findViewById from the root could return first.
        ViewGroup root = (ViewGroup) page.findViewById(R.id.view_pager).getParent();
        for (int i = 0; i < root.getChildCount(); i++) {
            if (root.getChildAt(i).getId() == R.id.loading) {
                return root.getChildAt(i);
            }
        }
        throw new AssertionError("no spinner");
    }

    private static boolean shows(View view, String text) {
        // Depth-first search: true on the first TextView whose text equals the given string
        // exactly, false once the whole tree is walked.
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
