/*
 * Opens SubordinateRemindMessageActivity with or without the reminder timestamp extra. Once open,
 * it feeds the activity a SubordinateRemind whose three RemindInfo entries differ in type and
 * replacement values. The row container's child count is taken before the callback, so views
 * already in it are not counted as reminder rows.
 */
package com.alibaba.icbu.app.seller.present.remindmessage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.app.seller.app.MainAppStartTest;
import com.alibaba.icbu.app.seller.sdk.pojo.SubordinateRemind;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The reminders a manager sent to staff, opened from its push with the reminder's time: one row a reminder. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class SubordinateRemindMessageActivityTest {

    private static SubordinateRemindMessageActivity open(Intent intent) {
        return Robolectric.buildActivity(SubordinateRemindMessageActivity.class,
                intent.setClass(RuntimeEnvironment.getApplication(), SubordinateRemindMessageActivity.class)).setup().get();
    }

    private static SubordinateRemind.RemindInfo info(String type, String... replace) {
        // Builds a reminder entry of the given type with its replacement values in the order
        // given; none at all is allowed.
        SubordinateRemind.RemindInfo info = new SubordinateRemind.RemindInfo();
        info.setType(type);
        info.setReplaceInfo(Arrays.asList(replace));
        return info;
    }

    @Test
    public void showsTheDateAndOneRowAReminderWithDividersBetween() {
        SubordinateRemindMessageActivity page = open(new Intent()
                .putExtra(SubordinateRemindMessageActivity.INTENT_PARAM_REMIND_TIMESTAMP, 1_700_000_000_000L));
        assertFalse(page.isFinishing());
        // The tip shows today's date, not the date carried by the timestamp extra.
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        assertEquals("Reminders sent, up to " + today,
                ((TextView) page.findViewById(R.id.activity_subordinate_remind_message_tip_tv)).getText().toString());
        ViewGroup rows = page.findViewById(R.id.activity_subordinate_remind_message_container_view);
        int before = rows.getChildCount();
        SubordinateRemind remind = new SubordinateRemind();
        remind.setRemindInfos(Arrays.asList(info("knock", "Tom", "3"), info("feedback", "Amy"), info("other")));

        page.onRequestRemindingContent(remind);

        // Three entries add three rows, one each, including the one of type other.
        assertEquals(before + 3, rows.getChildCount());
        ViewGroup first = (ViewGroup) rows.getChildAt(before);
        ViewGroup second = (ViewGroup) rows.getChildAt(before + 1);
        ViewGroup third = (ViewGroup) rows.getChildAt(before + 2);
        // The knock row holds one text view and the feedback row two.
        assertEquals(1, first.getChildCount());
        assertEquals(2, second.getChildCount());
        assertTrue(((TextView) first.getChildAt(0)).getText().length() > 0);
        assertTrue(((TextView) second.getChildAt(1)).getText().length() > 0);
        // The row of type other, which has no replacement values, shows an empty second text.
        assertEquals("", ((TextView) third.getChildAt(1)).getText().toString());
    }

    @Test
    public void withoutTheReminderTimeThePageCloses() {
        // Without the timestamp extra the page finishes during setup.
        assertTrue(open(new Intent()).isFinishing());
    }
}
