package com.taobao.daldafen.ui.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.alibaba.icbu.alisupplier.bizbase.base.eventbus.MsgBus;
import com.alibaba.icbu.alisupplier.bizbase.base.settings.model.UserSettings;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.app.seller.app.MainAppStartTest;
import com.taobao.daldafen.controller.setting.UserSettingsController;
import com.taobao.qui.component.menuitem.CoMenuSwitchView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** The do-not-disturb settings, opened by start for an account: the refreshed settings set the system message switch, and a failed change says so and flips it back. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class SettingDisturbActivityTest {

    @Test
    public void theRefreshedPushModelSetsTheSwitchAndAFailureFlipsItBack() {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        SettingDisturbActivity.start(caller, 3300L);
        Intent intent = Shadows.shadowOf(caller).getNextStartedActivity();
        SettingDisturbActivity page = Robolectric.buildActivity(SettingDisturbActivity.class, intent).setup().get();
        CoMenuSwitchView system = page.findViewById(R.id.item_pc_online_sys);

        UserSettingsController controller = new UserSettingsController();
        UserSettingsController.EventRefreshUserSettings refreshed = controller.new EventRefreshUserSettings("cnalichnbob");
        refreshed.isSuccess = true;
        refreshed.settings = new UserSettings();
        refreshed.settings.setPushModel(1);
        MsgBus.postMsg(refreshed);
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertTrue(system.isChecked());

        MsgBus.postMsg(controller.new EventRefreshUserSettings("cnalichnbob"));
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertFalse(system.isChecked());
        assertEquals(page.getString(R.string.setting_failed), ShadowToast.getTextOfLatestToast());
    }
}
