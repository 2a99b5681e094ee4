/*
 * Stores a switched-on do-not-disturb setting with a start time, opens the page, and then works
 * the start-time picker and the switch. The stored start string reaches the picker split into hour
 * and minute. The picker's answer is written back to the start label, and turning the switch off
 * hides both the start row and the end row.
 */
package com.alibaba.icbu.app.seller.activity.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.alibaba.icbu.app.seller.Global;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.app.seller.app.MainAppStartTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** The do-not-disturb settings, opened as the settings page opens them. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class DndSetActivityTest {

    @Test
    public void showsTheStoredPeriodPicksANewStartAndTheSwitchHidesThePeriod() {
        Global.getSettingMgr().saveSettingBoolean("open_dnd", true);
        Global.getSettingMgr().saveSettingString("beginTime", "23:30");
        // The end value is stored empty, and only the start label and picker are asserted, so this
        // test expects nothing about how an empty end is shown.
        Global.getSettingMgr().saveSettingString("endTime", "");

        DndSetActivity page = Robolectric.buildActivity(DndSetActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), DndSetActivity.class)).setup().get();
        assertEquals(page.getString(R.string.DND_set), page.getSupportActionBar().getTitle().toString());
        CheckBox dnd = page.findViewById(R.id.DND_state);
        TextView start = page.findViewById(R.id.start_time);
        assertTrue(dnd.isChecked());
        assertEquals(View.VISIBLE, page.findViewById(R.id.start).getVisibility());
        assertEquals("23:30", start.getText().toString());

        page.findViewById(R.id.start).performClick();
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        // The stored "23:30" must reach the dialog split into hour 23 and minute 30.
        assertEquals(23, Shadows.shadowOf(picker).getHourOfDay());
        assertEquals(30, Shadows.shadowOf(picker).getMinute());
        // Choosing 7 and 5 and confirming must give the label "7:05": the hour stays unpadded
        // while the minute 5 is padded to two digits.
        picker.updateTime(7, 5);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals("7:05", start.getText().toString());

        // The page must react to setChecked alone, which fires a checked-change rather than a
        // click, and hide both rows.
        dnd.setChecked(false);
        assertEquals(View.GONE, page.findViewById(R.id.start).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.end).getVisibility());
    }
}
