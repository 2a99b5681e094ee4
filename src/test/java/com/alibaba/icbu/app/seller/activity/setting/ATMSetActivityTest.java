/*
 * Checks the chat settings screen against values stored through MessageManager under the keys
 * "atmPcOnlineNotify", "atmAutoSyncMsg" and "atmRunningNotify_Tmp". told registers a
 * local-broadcast receiver for the action "40" and collects each action it receives, so a test can
 * count the notices sent when the page pauses. open returns the controller rather than the
 * activity, because the tests pause and resume the page to control when changes are saved.
 * restoreDefaults writes the stored values back after each test, because they live in
 * MessageManager and not in the activity.
 */
package com.alibaba.icbu.app.seller.activity.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.icbu.app.seller.MessageManager;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.app.seller.app.MainAppStartTest;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** The chat settings: the stored switches shown, a changed one kept and told when the page is left (and kept again when turned back after a leave), the running notice kept at once, and the status rows' check mark. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class ATMSetActivityTest {

    @After
    public void restoreDefaults() {
        // Each test ends with the stored values set to true, true and false, and the tests take
        // these as the defaults.
        MessageManager.getInstance().putBoolean("atmPcOnlineNotify", true);
        MessageManager.getInstance().putBoolean("atmAutoSyncMsg", true);
        MessageManager.getInstance().putBoolean("atmRunningNotify_Tmp", false);
    }

    private static List<String> told() {
        final List<String> told = new ArrayList<>();
        // Each call registers a new receiver and returns the list that only this receiver fills.
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                told.add(intent.getAction());
            }
        }, new IntentFilter("40"));
        return told;
    }

    private static ActivityController<ATMSetActivity> open() {
        return Robolectric.buildActivity(ATMSetActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ATMSetActivity.class)).setup();
    }

    @Test
    public void showsTheStoredSwitchesAndKeepsAChangeWhenLeft() {
        // Online alarm is stored off and auto sync on, so the two checkboxes must start in
        // different states.
        MessageManager.getInstance().putBoolean("atmPcOnlineNotify", false);
        MessageManager.getInstance().putBoolean("atmAutoSyncMsg", true);
        List<String> told = told();
        ActivityController<ATMSetActivity> controller = open();
        ATMSetActivity page = controller.get();
        CheckBox onlineAlarm = page.findViewById(R.id.online_alarm);
        assertFalse(onlineAlarm.isChecked());
        assertTrue(((CheckBox) page.findViewById(R.id.auto_sync_msg)).isChecked());

        // Pausing with the switches as loaded sends no notice.
        controller.pause();
        // Local broadcasts are delivered through the main looper, so the looper is idled before
        // the list is read.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertTrue("nothing changed, nothing told", told.isEmpty());

        controller.resume();
        // Checking the online alarm and then pausing stores true and sends exactly one notice.
        onlineAlarm.setChecked(true);
        controller.pause();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertTrue(MessageManager.getInstance().getBoolean("atmPcOnlineNotify"));
        assertEquals(1, told.size());
    }

    @Test
    public void aSwitchTurnedBackAfterALeaveIsKeptAsTurnedBack() {
        MessageManager.getInstance().putBoolean("atmPcOnlineNotify", false);
        ActivityController<ATMSetActivity> controller = open();
        CheckBox onlineAlarm = controller.get().findViewById(R.id.online_alarm);

        // The first pause stores true. After the resume, unchecking and pausing again must store
        // false, so a change made after a resume is saved, not only a change against the value
        // loaded at open.
        onlineAlarm.setChecked(true);
        controller.pause();
        controller.resume();
        onlineAlarm.setChecked(false);
        controller.pause();

        assertFalse(MessageManager.getInstance().getBoolean("atmPcOnlineNotify"));
    }

    @Test
    public void theRunningNoticeIsKeptAtOnceAndAStatusRowTakesTheCheckMark() {
        ATMSetActivity page = open().get();
        CheckBox running = page.findViewById(R.id.atm_running_notification);
        assertFalse(running.isChecked());
        // The running-notice switch writes its stored value immediately, with no pause needed.
        running.setChecked(true);
        assertTrue(MessageManager.getInstance().getBoolean("atmRunningNotify_Tmp"));

        // Tapping a status row shows its own check mark and hides the other one, which the test
        // reads through the activity's mark fields.
        page.findViewById(R.id.hide_state).performClick();
        assertEquals(View.VISIBLE, page.hideCheckedMark.getVisibility());
        assertEquals(View.GONE, page.onlineCheckedMark.getVisibility());
        page.findViewById(R.id.online_state).performClick();
        assertEquals(View.VISIBLE, page.onlineCheckedMark.getVisibility());
        assertEquals(View.GONE, page.hideCheckedMark.getVisibility());
    }
}
