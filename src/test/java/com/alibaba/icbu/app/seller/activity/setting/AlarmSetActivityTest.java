/*
 * Stores the sound and vibrate switches through Global.getSettingMgr under "openSound" and
 * "openVibrate", listens for local broadcasts with the action "40", and moves AlarmSetActivity
 * through pause and resume with its controller. Pausing with nothing changed must send nothing.
 * Turning sound off and pausing must store false and send exactly one "40" notice.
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
import android.widget.CheckBox;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.icbu.app.seller.Global;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.app.seller.app.MainAppStartTest;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** The alert settings, opened as the settings page opens them: stored switches shown, changes kept on leave. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class AlarmSetActivityTest {

    @Test
    public void showsTheStoredSwitchesAndKeepsAChangeWhenLeft() {
        // Sound is stored on and vibrate off, so swapping the two checkboxes' wiring would fail
        // the checks below.
        Global.getSettingMgr().saveSettingBoolean("openSound", true);
        Global.getSettingMgr().saveSettingBoolean("openVibrate", false);
        List<String> told = new ArrayList<>();
        // The receiver is registered before the page opens, so a notice sent during setup would
        // also be counted.
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                told.add(intent.getAction());
            }
        }, new IntentFilter("40"));

        ActivityController<AlarmSetActivity> controller = Robolectric.buildActivity(AlarmSetActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), AlarmSetActivity.class)).setup();
        AlarmSetActivity page = controller.get();
        CheckBox sound = page.findViewById(R.id.sound_alarm);
        CheckBox vibrate = page.findViewById(R.id.vibrate_alarm);
        assertTrue(sound.isChecked());
        assertFalse(vibrate.isChecked());

        controller.pause();
        // Local broadcasts are delivered through the main looper, so the looper is idled before
        // the list is read.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertTrue("nothing changed, nothing told", told.isEmpty());

        controller.resume();
        sound.setChecked(false);
        controller.pause();
        Shadows.shadowOf(Looper.getMainLooper()).idle();

        assertFalse(Global.getSettingMgr().getSettingBoolean("openSound"));
        // List.of("40") compares the whole list, so a second notice or a different action fails
        // this check.
        assertEquals(List.of("40"), told);
    }
}
