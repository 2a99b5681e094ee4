/*
 * Starts MyDeviceInfoActivity through its static start helper from a plain activity, builds the
 * page from the intent that was sent, then clicks the send button and checks the chat intent that
 * follows. The long nick passed in, cnalichnshop-anna, must reach the chat as shop-anna for both
 * self and target.
 */
package com.taobao.daldafen.module.im.ui;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;

import com.alibaba.hermes.im.ChattingActivityV2;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.app.seller.app.MainAppStartTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

/** "My device" of the contact list: its send button opens the chat of the account with itself. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class MyDeviceInfoActivityTest {

    @Test
    public void sendOpensTheChatWithTheAccountItself() {
        Activity contacts = Robolectric.buildActivity(Activity.class).setup().get();
        MyDeviceInfoActivity.start(contacts, "cnalichnshop-anna");
        Intent intent = Shadows.shadowOf(contacts).getNextStartedActivity();
        assertEquals(MyDeviceInfoActivity.class.getName(), intent.getComponent().getClassName());

        // The page is built from the very intent start() sent, so the page reads the extras the
        // helper set.
        MyDeviceInfoActivity page = Robolectric.buildActivity(MyDeviceInfoActivity.class, intent).setup().get();
        page.findViewById(R.id.send_msg_btn).performClick();
        Intent chat = Shadows.shadowOf(page).getNextStartedActivity();
        assertEquals(ChattingActivityV2.class.getName(), chat.getComponent().getClassName());
        assertEquals("shop-anna", chat.getStringExtra("selfLoginId"));
        assertEquals("shop-anna", chat.getStringExtra("targetLoginId"));
    }
}
