/*
 * Opens MsgAttentionSettingsActivity with a start intent that Utils.getStartIntent builds for
 * account 3300. The test hands the page a LoadWWSettingEvent on the message bus and then drains
 * the main looper, so the page's main-thread handler has run before the switches are read. The
 * first test checks that a result of 2 turns sound off and vibration on, and that the category row
 * starts SubscriptionActivity with the same account id. The second test clears openImService and
 * taps both tribe rows to check that the page stays open.
 */
package com.taobao.daldafen.ui.setting.messageattention;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.alibaba.icbu.alisupplier.bizbase.base.eventbus.MsgBus;
import com.alibaba.icbu.alisupplier.bizbase.base.utils.Utils;
import com.alibaba.icbu.alisupplier.bizbase.common.widget.SwitchButton;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.app.seller.app.MainAppStartTest;
import com.daldafen.mc.bussiness.subscript.SubscriptionActivity;
import com.taobao.daldafen.controller.setting.MsgAttentionSettingController;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

/** The message attention settings, opened for an account as the settings screen does: the stored mode sets the sound and vibration switches, and the category row opens the subscriptions. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class MsgAttentionSettingsActivityTest {

    @Test
    public void theStoredVibrateOnlyModeSetsTheSwitchesAndCategoriesOpenTheSubscriptions() {
        // A plain activity is built only to serve as the context for getStartIntent.
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        Intent intent = Utils.getStartIntent(caller, MsgAttentionSettingsActivity.class, 3300L);
        MsgAttentionSettingsActivity page = Robolectric.buildActivity(MsgAttentionSettingsActivity.class, intent).setup().get();

        MsgAttentionSettingController.LoadWWSettingEvent loaded = new MsgAttentionSettingController.LoadWWSettingEvent();
        loaded.isSuccess = true;
        // A result of 2 is the stored mode that should leave the sound switch off and the
        // vibration switch on.
        loaded.result = 2;
        MsgBus.postMsg(loaded);
        // Robolectric holds main-looper work until idle drains it, so without this call the
        // switches would still show their state from before the event.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertFalse(((SwitchButton) page.findViewById(R.id.sound_notice_switch_btn)).getSwitchStatus());
        assertTrue(((SwitchButton) page.findViewById(R.id.shake_notice_switch_btn)).getSwitchStatus());

        page.findViewById(R.id.setting_message_category).performClick();
        Intent subscriptions = Shadows.shadowOf(page).getNextStartedActivity();
        assertEquals(SubscriptionActivity.class.getName(), subscriptions.getComponent().getClassName());
        // The account id given to getStartIntent must reach the subscriptions page under
        // key_user_id; the default of 0 would show that it was lost.
        assertEquals(3300L, subscriptions.getLongExtra("key_user_id", 0));
    }

    @Test
    public void theTribeRowsKeepTheScreenWithoutTheImService() {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        Intent intent = Utils.getStartIntent(caller, MsgAttentionSettingsActivity.class, 3300L);
        MsgAttentionSettingsActivity page = Robolectric.buildActivity(MsgAttentionSettingsActivity.class, intent).setup().get();
        // The field is cleared after setup, so onCreate has already run, and the tribe rows' click
        // handlers must then cope without the IM service.
        page.openImService = null;

        page.findViewById(R.id.ww_tribe_sound_notice_layout).performClick();
        page.findViewById(R.id.ww_tribe_shake_notice_layout).performClick();
        // Runs any work the clicks posted, so that a finish triggered from posted work would show
        // up in isFinishing.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertFalse(page.isFinishing());
    }
}
