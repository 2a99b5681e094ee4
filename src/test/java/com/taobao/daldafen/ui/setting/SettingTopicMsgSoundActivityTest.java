/*
 * Opens SettingTopicMsgSoundActivity three times from one caller activity, each time through
 * start, and checks the page that results. A given title is shown in the title bar. The fmMessage
 * type with a null title falls back to the FM page name. TYPE_UNKNOWN makes the page finish during
 * creation.
 */
package com.taobao.daldafen.ui.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.app.seller.app.MainAppStartTest;
import com.taobao.qui.component.titlebar.TitleBarViews;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

/** A message topic's sound settings, opened through its start helpers. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class SettingTopicMsgSoundActivityTest {

    /**
     * Pops the next intent the caller started, checks that it targets this activity and builds the
     * page from it. Each start must be followed by exactly one call here, or the intents are read
     * out of order.
     */
    private static SettingTopicMsgSoundActivity opened(Activity caller) {
        Intent intent = Shadows.shadowOf(caller).getNextStartedActivity();
        assertEquals(SettingTopicMsgSoundActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(SettingTopicMsgSoundActivity.class, intent).setup().get();
    }

    @Test
    public void aTopicShowsItsTitleOrTheFmNameAndAnUnknownTypeCloses() {
        Activity settings = Robolectric.buildActivity(Activity.class).setup().get();
        SettingTopicMsgSoundActivity.start("order", "Order messages", settings, 3300L);
        SettingTopicMsgSoundActivity order = opened(settings);
        assertNotNull(TitleBarViews.withText(order.titleBar, "Order messages"));

        SettingTopicMsgSoundActivity.start("fmMessage", null, settings, 3300L);
        SettingTopicMsgSoundActivity fm = opened(settings);
        assertNotNull(TitleBarViews.withText(fm.titleBar, fm.getString(R.string.setting_page_name_fm)));

        // This start overload takes no title, only the type, the caller and the user id.
        SettingTopicMsgSoundActivity.start(SettingTopicMsgSoundActivity.TYPE_UNKNOWN, settings, 3300L);
        // isFinishing is already true right after setup, so the page called finish while being
        // created for this type.
        assertTrue(opened(settings).isFinishing());
    }
}
