/*
 * Opens the time picker from an intent whose "flag" picks the mode, then drives it by clicking
 * rows. The result intent is read from the page's shadow once the page has finished. In the
 * history case the date dialog is found through ShadowDialog and confirmed with its positive
 * button. The main looper is then run so the page's result and finish happen before the checks.
 */
package android.alibaba.onetouch.profit.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.alibaba.onetouch.R;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import com.alibaba.icbu.app.seller.app.MainAppStartTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** The profit time picker, opened from the filter's time row: "all" is marked for no range and returns an empty range; a history month returns as "yyyy-MM". */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class OptionTimeActivityTest {

    @Test
    public void allIsMarkedForNoRangeAndPickingItReturnsNoRange() {
        // All three partition values are empty, which is the no-range state the filter holds at
        // first.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OptionTimeActivity.class)
                .putExtra("flag", "predict").putExtra("partitionTime", "")
                .putExtra("partitionStart", "").putExtra("partitionEnd", "");
        OptionTimeActivity page = Robolectric.buildActivity(OptionTimeActivity.class, intent).setup().get();
        assertEquals(page.getString(R.string.otp_partner_profits_filter_time), page.getSupportActionBar().getTitle().toString());
        // The check mark on the "all" row shows when no range is held.
        assertEquals(View.VISIBLE, page.findViewById(R.id.option_times_all_iv).getVisibility());

        // Clicking the row sets the result and finishes at once, with no dialog in between.
        page.findViewById(R.id.profit_option_time_all_rl).performClick();
        assertTrue(page.isFinishing());
        Intent result = shadowOf(page).getResultIntent();
        // Picking "all" returns the word "all" as the time and an empty start.
        assertEquals("all", result.getStringExtra("partitionTime"));
        assertEquals("", result.getStringExtra("partitionStart"));
    }

    @Test
    public void aPickedHistoryMonthIsReturnedAsYearDashTwoDigitMonth() {
        // The "history" flag makes the custom row open a month picker. Start and end are not
        // passed here.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OptionTimeActivity.class)
                .putExtra("flag", "history").putExtra("partitionTime", "");
        OptionTimeActivity page = Robolectric.buildActivity(OptionTimeActivity.class, intent).setup().get();
        // The custom row opens a DatePickerDialog. getLatestDialog() returns the one most recently
        // shown.
        page.findViewById(R.id.profit_option_time_custom_rl).performClick();
        DatePickerDialog months = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months start at 0, so 8 is September and the result is "2020-09". The day is
        // set to 1 but does not show in the result.
        months.getDatePicker().updateDate(2020, 8, 1);
        months.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Lets the work posted by the button click run before the finish and result are checked.
        ShadowLooper.idleMainLooper();

        assertTrue(page.isFinishing());
        // The month is padded to two digits, so September is "09", not "9".
        assertEquals("2020-09", shadowOf(page).getResultIntent().getStringExtra("partitionTime"));
    }
}
