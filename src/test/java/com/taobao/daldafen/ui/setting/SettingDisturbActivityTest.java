/*
 * Drives SettingDisturbActivity through event bus messages and its notice-time dialog. The first
 * test builds refresh events on a UserSettingsController, posts them through MsgBus and idles the
 * main looper so they are delivered before each switch check. The page's pcOnlineSysMsgUpdating
 * field decides whether a failed refresh reverts the switch. The second test signs an account in,
 * picks 22 to 8 in the dialog and waits through LocalGateway.await until the hours are stored and
 * the row shows them. It then reopens the dialog to see the stored hours preselected.
 */
package com.taobao.daldafen.ui.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.alibaba.icbu.alisupplier.bizbase.base.eventbus.MsgBus;
import com.alibaba.icbu.alisupplier.bizbase.base.settings.model.UserSettings;
import com.alibaba.icbu.alisupplier.bizbase.base.settings.notice.NoticeExtSettingManager;
import com.alibaba.icbu.alisupplier.db.provider.DBPwdUtilKey;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.app.seller.app.LocalGateway;
import com.alibaba.icbu.app.seller.app.MainAppStartTest;
import com.taobao.daldafen.core.account.manager.AccountManager;
import com.taobao.daldafen.core.account.manager.ForeAccounts;
import com.taobao.daldafen.controller.setting.UserSettingsController;
import com.taobao.qui.component.menuitem.CoMenuSwitchView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The do-not-disturb settings, opened by start for an account: the refreshed settings set the system message switch, and a failed change says so and flips it back; the notice time row picks the hours and keeps them. */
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
        // EventRefreshUserSettings is an inner class, so it is created through a controller
        // instance. Every event in this test carries the same nick.
        UserSettingsController.EventRefreshUserSettings refreshed = controller.new EventRefreshUserSettings("cnalichnbob");
        refreshed.isSuccess = true;
        refreshed.settings = new UserSettings();
        // A successful refresh carrying push model 1 is the case that turns the system switch on.
        refreshed.settings.setPushModel(1);
        MsgBus.postMsg(refreshed);
        // Idling the main looper runs any work queued to it by the post before the switch is read.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertTrue(system.isChecked());

        // A failed load that no tap started leaves the switch as it is.
        MsgBus.postMsg(controller.new EventRefreshUserSettings("cnalichnbob"));
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertTrue(system.isChecked());

        // A tap's update is under way; its failure flips the switch back.
        page.pcOnlineSysMsgUpdating = true;
        MsgBus.postMsg(controller.new EventRefreshUserSettings("cnalichnbob"));
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertFalse(system.isChecked());
        // ShadowToast keeps the latest toast's text, which here is the failure message shown when
        // the switch is reverted.
        assertEquals(page.getString(R.string.setting_failed), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theNoticeTimeDialogPicksTheHoursAndKeepsThem() throws Exception {
        // The previously cached key is kept and restored in the finally block, even if an
        // assertion fails.
        Object savedKey = DBPwdUtilKey.set("i54-key");
        try {
            // User id 5401 is the one passed to start and the one the stored hours are read back
            // for.
            ForeAccounts.signInWithSession(5401L, "quietseller", "cnalichnquietseller");
            Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
            SettingDisturbActivity.start(caller, 5401L);
            SettingDisturbActivity page = Robolectric.buildActivity(SettingDisturbActivity.class,
                    Shadows.shadowOf(caller).getNextStartedActivity()).setup().get();

            page.findViewById(R.id.item_notice_time).performClick();
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertTrue(dialog.isShowing());
            NumberPicker start = dialog.findViewById(R.id.start_hour_picker);
            NumberPicker end = dialog.findViewById(R.id.end_hour_picker);
            // Only the upper bound is checked. The picks below, 22 and 8, form a period that
            // crosses midnight, with start later than end.
            assertEquals(24, start.getMaxValue());
            start.setValue(22);
            end.setValue(8);
            // The right button confirms the pick, and the dialog must close when it is clicked.
            dialog.findViewById(R.id.btn_right).performClick();
            assertFalse(dialog.isShowing());

            // A separate manager instance reads the saved hours back from the local store for user
            // 5401.
            NoticeExtSettingManager settings = new NoticeExtSettingManager();
            View row = page.findViewById(R.id.item_notice_time);
            String periodText = page.getString(R.string.setting_msg_no_disturb_time_template);
            // Saving does not finish inside the click, so the condition is polled until the stored
            // pair equals (22, 8) and the row shows the period template text. The boolean await
            // returns is what gets asserted.
            assertTrue(LocalGateway.await(() -> Pair.create(22, 8).equals(settings.getNoticeDurationSettingFromLocal(5401L))
                    && shows(row, periodText)));
            // Reopening must preset both pickers from what was saved, 22 and 8.
            page.findViewById(R.id.item_notice_time).performClick();
            Dialog again = ShadowDialog.getLatestDialog();
            assertEquals(22, ((NumberPicker) again.findViewById(R.id.start_hour_picker)).getValue());
            assertEquals(8, ((NumberPicker) again.findViewById(R.id.end_hour_picker)).getValue());
        } finally {
            // Logout and the key restore run in finally, so a failed assertion still leaves no
            // account signed in.
            AccountManager.getInstance().logout("cnalichnquietseller");
            DBPwdUtilKey.set(savedKey);
        }
    }

    /**
     * Searches a view tree depth first. A TextView matches only on exact text, a ViewGroup matches
     * if any descendant matches, and any other view gives false. For a row holding a title and a
     * value TextView, it returns true as soon as either one equals the given text.
     */
    private static boolean shows(View view, String text) {
        if (view instanceof TextView) {
            return text.equals(((TextView) view).getText().toString());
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
