/*
 * Builds SettingMsgAttentionActivity directly from an explicit intent carrying user id 3300 and
 * checks the rows of its settings list. Rows are found by their title text through the row helper,
 * so the test does not depend on their order. The notification row must read the on label. Tapping
 * the lock screen, chat notice and system message rows must each start the matching activity, and
 * the chat one must carry the user id.
 */
package com.taobao.daldafen.ui.setting;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.app.seller.app.MainAppStartTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

/** The message alert settings (opened by name; no caller in the program): the new-message row tells whether notifications are allowed, and the rows open the lock screen, chat and system message sound settings. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class SettingMsgAttentionActivityTest {

    /**
     * Returns the first row whose first child's text equals the resource string. Each child of the
     * list is cast to ViewGroup and its first child to TextView, so any other layout throws
     * ClassCastException. When no row matches, it throws an AssertionError naming the title.
     */
    private static View row(SettingMsgAttentionActivity page, int text) {
        ViewGroup list = page.findViewById(R.id.setting_item_list);
        for (int i = 0; i < list.getChildCount(); i++) {
            ViewGroup row = (ViewGroup) list.getChildAt(i);
            if (page.getString(text).contentEquals(((TextView) row.getChildAt(0)).getText())) {
                return row;
            }
        }
        throw new AssertionError("no row " + page.getString(text));
    }

    @Test
    public void showsTheNotificationStateAndOpensTheSoundSettings() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SettingMsgAttentionActivity.class).putExtra("key_user_id", 3300L);
        SettingMsgAttentionActivity page = Robolectric.buildActivity(SettingMsgAttentionActivity.class, intent).setup().get();
        // The shown state is the text of the row's second child.
        assertEquals(page.getString(R.string.ww_reply_on),
                ((TextView) ((ViewGroup) row(page, R.string.settings_new_message_notification)).getChildAt(1)).getText().toString());

        row(page, R.string.settings_lock_screen_notify).performClick();
        // Each click is checked by popping the next intent from the page's shadow, in the order
        // the rows were clicked.
        assertEquals(SettingLockScreenActivity.class.getName(), Shadows.shadowOf(page).getNextStartedActivity().getComponent().getClassName());
        row(page, R.string.setting_im_notice).performClick();
        Intent chat = Shadows.shadowOf(page).getNextStartedActivity();
        assertEquals(SettingIMSoundActivity.class.getName(), chat.getComponent().getClassName());
        // The user id passes on to the chat sound screen. The default of 0 makes a missing extra
        // fail the check.
        assertEquals(3300L, chat.getLongExtra("key_user_id", 0));
        row(page, R.string.setting_mc_msg_notice).performClick();
        assertEquals(SettingTopicMsgSoundActivity.class.getName(), Shadows.shadowOf(page).getNextStartedActivity().getComponent().getClassName());
    }
}
