/*
 * Drives the remind page through its list callbacks rather than a server: one new row is handed
 * in, that row is reminded on its own, and then everyone is reminded. The row object is shared
 * between the test and the page, so the page's changes to it are read back directly. The list is
 * delivered first, so the row being reminded is one the page already holds.
 */
package com.alibaba.icbu.app.seller.present.subordinate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.alibaba.support.vm.CheckableVM;
import android.content.Intent;
import android.widget.TextView;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.app.seller.app.MainAppStartTest;
import com.alibaba.icbu.app.seller.sdk.pojo.SubordinateRemind;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The staff to remind: today's date in the tip; a reminded row is marked done; reminding everyone closes the page. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class SubordinateRemindActivityTest {

    @Test
    public void aRemindedRowIsDoneAndRemindingAllCloses() {
        SubordinateRemindActivity page = Robolectric.buildActivity(SubordinateRemindActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SubordinateRemindActivity.class)).setup().get();
        // Built at run time from the device clock, so the expected tip matches on whatever day the
        // test runs. The date is zero-padded as year-month-day.
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        assertEquals("Subordinates to be reminded, up to " + today,
                ((TextView) page.findViewById(R.id.activity_subordinate_remind_tip_tv)).getText().toString());
        SubordinateRemind tom = new SubordinateRemind();
        tom.setStatus(SubordinateRemind.STATUS_NEW);
        // The row starts checked, so finding it unchecked later shows that the remind cleared it.
        CheckableVM<SubordinateRemind> row = new CheckableVM<>(tom, true);
        ArrayList<CheckableVM<SubordinateRemind>> rows = new ArrayList<>();
        rows.add(row);
        // Hands the page a one-row list as if its list request had returned.
        page.onRequestRemindedSubordinateList(0, rows);

        page.onRequestDoSubordinateRemind(row);
        assertEquals(SubordinateRemind.STATUS_FINISH, tom.getStatus());
        assertFalse(row.isChecked());

        // isFinishing turns true once finish has been called, which is how the page closing is
        // read here.
        page.onRequestDoSubordinateRemindAll();
        assertTrue(page.isFinishing());
    }
}
