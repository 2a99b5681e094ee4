/*
 * Starts ChatCheckActivity through its static openAssignedChatHistory from a bare host activity,
 * then builds it from the captured intent and drains the main looper. The screen must show the
 * hand-over title string somewhere in its title bar. It must also hide the category strip and its
 * own loading spinner, and give the pager one page. shows searches a view tree for a TextView with
 * exactly the given text; ownSpinner picks the spinner from among the pager's siblings.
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

import androidx.viewpager.widget.ViewPager;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.app.seller.app.MainAppStartTest;
import com.taobao.qui.component.titlebar.CoTitleBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

/** The chat history of a conversation handed over from another seller, opened as the transfer tip opens it: one page, no tabs, the hand-over title. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class ChatCheckActivityTest {

    @Test
    public void showsTheHandedOverConversationAsOnePage() {
        Activity chat = Robolectric.buildActivity(Activity.class).setup().get();
        ChatCheckActivity.openAssignedChatHistory(chat, "enaliintoldseller", "enaliintbuyer", 1700000000L, "enaliintseller");
        Intent intent = Shadows.shadowOf(chat).getNextStartedActivity();
        assertEquals(ChatCheckActivity.class.getName(), intent.getComponent().getClassName());

        ChatCheckActivity page = Robolectric.buildActivity(ChatCheckActivity.class, intent).setup().get();
        Shadows.shadowOf(Looper.getMainLooper()).idle();

        CoTitleBar title = page.findViewById(R.id.chat_history_title);
        // The title bar's text view is not looked up by id; any TextView under it with the exact
        // text counts.
        assertTrue(shows(title, page.getString(R.string.onemessage_sys_imtransfer_assignaction_oldseller_tobuyer)));
        assertEquals(View.GONE, page.findViewById(R.id.category_strip).getVisibility());
        // ChatCheckActivity is accepted where a ChatHistroyActivity is expected, so it is a
        // subclass of it.
        assertEquals(View.GONE, ownSpinner(page).getVisibility());
        assertEquals(1, ((ViewPager) page.findViewById(R.id.view_pager)).getAdapter().getCount());
    }

    /** The screen's own spinner; a page in the pager has one of the same id. */
    private static View ownSpinner(ChatHistroyActivity page) {
        // Only the direct children of the pager's parent are scanned, since findViewById could
        // return the same-id spinner inside a pager page; finding none fails the test.
        ViewGroup root = (ViewGroup) page.findViewById(R.id.view_pager).getParent();
        for (int i = 0; i < root.getChildCount(); i++) {
            if (root.getChildAt(i).getId() == R.id.loading) {
                return root.getChildAt(i);
            }
        }
        throw new AssertionError("no spinner");
    }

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
