/*
 * Starts the message box through its static start from a caller activity and rebuilds the page
 * from the intent that start sent. It then pushes category and unread data straight into the
 * page's MsgBoxCategoryViewModel and idles the main looper before reading the tabs. Finally it
 * clicks the settings button and reads the start the page records.
 */
package com.taobao.daldafen.desktop.msgbox;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import androidx.lifecycle.ViewModelProvider;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.app.seller.app.MainAppStartTest;
import com.google.android.material.tabs.TabLayout;
import com.taobao.daldafen.desktop.msgbox.data.MsgBoxUnReadDTO;
import com.taobao.daldafen.desktop.msgbox.data.TabListDTO;
import com.taobao.daldafen.desktop.msgbox.vm.MsgBoxCategoryViewModel;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

/** The message box, opened by start with the account as the "newMsgBox" route does: a tab per loaded category with its unread count, and settings a tap away. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class MessageBoxActivityTest {

    @Test
    public void addsATabPerCategoryWithItsUnreadCountAndOpensTheSettings() {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        MessageBoxActivity.start(caller, "cnalichnbob");
        Intent intent = Shadows.shadowOf(caller).getNextStartedActivity();
        assertEquals("cnalichnbob", intent.getStringExtra(MessageBoxActivity.EXTRA_ACCOUNT_ID));
        MessageBoxActivity page = Robolectric.buildActivity(MessageBoxActivity.class, intent).setup().get();
        TabLayout tabs = page.findViewById(R.id.msg_box_tabs);
        // Before any category data is set, the page already shows two tabs, and loaded categories
        // are added after them.
        assertEquals(2, tabs.getTabCount());

        TabListDTO.TabData trade = new TabListDTO.TabData();
        trade.name = "trade";
        trade.chineseName = "Trade";
        TabListDTO categories = new TabListDTO();
        categories.result = Collections.singletonList(trade);
        // ViewModelProvider keeps one instance per owner and class, so this is the model held for
        // the page, and setValue on it reaches the page's observers.
        MsgBoxCategoryViewModel model = new ViewModelProvider(page).get(MsgBoxCategoryViewModel.class);
        model.getCategoryList().setValue(categories);
        MsgBoxUnReadDTO.Result unread = new MsgBoxUnReadDTO.Result();
        unread.topic = "trade";
        unread.number = 3;
        MsgBoxUnReadDTO counts = new MsgBoxUnReadDTO();
        counts.result = Collections.singletonList(unread);
        model.getCategoryUnread().setValue(counts);
        model.getRemindUnread().setValue(2);
        // Runs the tasks the updates queued on the main looper before the tabs are read.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, tabs.getTabCount());
        // Worked case: category trade, with unread topic trade and number 3, becomes the third tab
        // (index 2), titled chineseName plus " (3)". The remind count 2 shows on tab 1 after the
        // message_notice string.
        assertEquals("Trade (3)", tabs.getTabAt(2).getText().toString());
        assertEquals(page.getString(R.string.message_notice) + " (2)", tabs.getTabAt(1).getText().toString());

        page.findViewById(R.id.msg_box_setting).performClick();
        assertEquals(MsgBoxSettingActivity.class.getName(),
                Shadows.shadowOf(page).getNextStartedActivity().getComponent().getClassName());
    }
}
