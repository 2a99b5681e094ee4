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
import com.alibaba.icbu.app.seller.app.LocalGateway;
import com.alibaba.icbu.app.seller.app.MainAppStartTest;
import com.taobao.daldafen.controller.setting.MsgAttentionSettingController;
import com.taobao.daldafen.ui.enterprise.assest.EAssetWWSettingsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

/** The enterprise attention settings, opened for an account as the settings screen does: the stored sound-only mode sets the switches, and the chat row opens the chat alert settings. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class EAttentionSettinsActivityTest {

    /** Hears the settings load that the page asks for when it opens. */
    public static class LoadHeard {
        volatile boolean heard;

        public void onEventMainThread(MsgAttentionSettingController.LoadWWSettingEvent event) {
            heard = true;
        }
    }

    @Test
    public void theStoredSoundOnlyModeSetsTheSwitchesAndTheChatRowOpensItsSettings() throws InterruptedException {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        Intent intent = Utils.getStartIntent(caller, EAttentionSettinsActivity.class, 3300L);
        LoadHeard ownLoad = new LoadHeard();
        MsgBus.register(ownLoad);
        EAttentionSettinsActivity page = Robolectric.buildActivity(EAttentionSettinsActivity.class, intent).setup().get();
        // the page's own load answers first, so that it does not overwrite the answer given below
        assertTrue(LocalGateway.await(() -> ownLoad.heard));
        MsgBus.unregister(ownLoad);

        MsgAttentionSettingController.LoadWWSettingEvent loaded = new MsgAttentionSettingController.LoadWWSettingEvent();
        loaded.isSuccess = true;
        loaded.result = 1;
        MsgBus.postMsg(loaded);
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertTrue(((SwitchButton) page.findViewById(R.id.sound_notice_switch_btn)).getSwitchStatus());
        assertFalse(((SwitchButton) page.findViewById(R.id.shake_notice_switch_btn)).getSwitchStatus());

        page.findViewById(R.id.ww_proxy_layout).performClick();
        assertEquals(EAssetWWSettingsActivity.class.getName(),
                Shadows.shadowOf(page).getNextStartedActivity().getComponent().getClassName());
    }
}
