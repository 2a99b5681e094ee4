/*
 * Checks the IM settings page in four ways. The stored switches appear as checkbox states.
 * Choosing a status moves the check mark to that row. The running-notification switch is saved on
 * click. The online-alarm switch is saved only when the page pauses. A second test shows that each
 * pause saves the current value again.
 */
package com.alibaba.icbu.openatm.activity.seller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;

import com.alibaba.icbu.app.seller.app.MainAppStartTest;
import com.alibaba.icbu.openatm.IdRes;
import com.alibaba.icbu.openatm.SettingsManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** The IM settings, opened as the seller IM conversation list's settings button opens them. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class AtmSetActivityTest {

    @Test
    public void showsTheStoredSwitchesMovesTheStatusMarkAndSavesChanges() {
        // The stored values are set before the page is built, so it reads them during setup.
        SettingsManager settings = SettingsManager.getInstance();
        settings.setOnlineAlarmEnabled(false);
        settings.setRunningNotificationEnabled(true);
        ActivityController<AtmSetActivity> controller = Robolectric.buildActivity(AtmSetActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), AtmSetActivity.class)).setup();
        AtmSetActivity page = controller.get();
        CheckBox alarm = page.findViewById(IdRes.online_alarm);
        CheckBox notification = page.findViewById(IdRes.atm_running_notification);
        assertFalse(alarm.isChecked());
        assertTrue(notification.isChecked());

        // Choosing the hidden state shows only its mark. The online and offline marks become
        // INVISIBLE, not GONE, so the rows keep their layout.
        page.findViewById(IdRes.hide_state).performClick();
        assertEquals(View.VISIBLE, page.hideCheckedMark.getVisibility());
        assertEquals(View.INVISIBLE, page.onlineCheckedMark.getVisibility());
        assertEquals(View.INVISIBLE, page.offlineCheckedMark.getVisibility());

        notification.performClick();
        // The running-notification switch is written to SettingsManager on click.
        assertFalse(settings.isRunningNotificationEnabled());
        alarm.performClick();
        // The alarm click alone does not write the setting. The stored value stays false until
        // pause.
        assertFalse("saved on leaving", settings.isOnlineAlarmEnabled());
        controller.pause();
        // On pause, the checked value, now true, is saved.
        assertTrue(settings.isOnlineAlarmEnabled());
    }

    /**
     * Trace: stored false; the first click checks the box, and pause saves true; after resume, the
     * second click unchecks it, and the next pause must save false. Saving only on the first pause
     * would leave true.
     */
    @Test
    public void savesASwitchTurnedBackAfterLeavingAndComingBack() {
        SettingsManager settings = SettingsManager.getInstance();
        settings.setOnlineAlarmEnabled(false);
        ActivityController<AtmSetActivity> controller = Robolectric.buildActivity(AtmSetActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), AtmSetActivity.class)).setup();
        CheckBox alarm = controller.get().findViewById(IdRes.online_alarm);

        alarm.performClick();
        controller.pause().resume();
        alarm.performClick();
        controller.pause();
        assertFalse(settings.isOnlineAlarmEnabled());
    }
}
