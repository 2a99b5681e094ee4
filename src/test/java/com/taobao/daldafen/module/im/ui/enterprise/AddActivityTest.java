/*
 * Opens the enterprise add screen through AddActivity.start from the application context, then
 * checks its title, its hidden right icon and the new-group row. That row starts EContactActivity
 * of type create-tribe. The second test checks that a cancelled scan result leaves the page open
 * and that the left icon closes it.
 */
package com.taobao.daldafen.module.im.ui.enterprise;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.alibaba.icbu.alisupplier.api.im.IM;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.app.seller.app.MainAppStartTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

/**
 * The enterprise contacts' "add" screen as EContactFragment's right header button opens it
 * (AddActivity.start): its title, the new-group entry and the close button.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class AddActivityTest {

    /**
     * The start comes from the application context, not from an activity, so the intent must carry
     * FLAG_ACTIVITY_NEW_TASK. The application's shadow records the intent, and the page is built
     * from it. The main looper is then idled so work posted during setup runs before the checks.
     */
    private static AddActivity open() {
        AddActivity.start(RuntimeEnvironment.getApplication());
        Intent sent = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(AddActivity.class.getName(), sent.getComponent().getClassName());
        assertTrue((sent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        AddActivity page = Robolectric.buildActivity(AddActivity.class, sent).setup().get();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        return page;
    }

    @Test
    public void showsAddTitleAndNewGroupOpensContactPickerToCreateATribe() {
        AddActivity page = open();

        assertEquals(page.getString(R.string.aliyw_common_add),
                ((TextView) page.findViewById(R.id.title)).getText().toString());
        // The right header icon is GONE on this screen.
        assertEquals(View.GONE, page.findViewById(R.id.img_right).getVisibility());

        page.findViewById(R.id.tribe_layout).performClick();
        Intent next = Shadows.shadowOf(page).getNextStartedActivity();
        assertEquals(EContactActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(IM.TYPE_CREATE_TRIBE, next.getStringExtra(EContactActivity.TYPE));
        // started from an activity: no new task
        assertEquals(0, next.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);
        assertFalse(page.isFinishing());
    }

    @Test
    public void backClosesAndACancelledScanIsIgnored() {
        AddActivity page = open();

        // The scan request code with RESULT_CANCELED and null data must leave the page open. The
        // null data is passed on purpose, so the cancel path must not read the intent.
        page.onActivityResult(AddActivity.REQUEST_SCAN, Activity.RESULT_CANCELED, null);
        assertFalse(page.isFinishing());

        // The left header icon acts as back and finishes the page.
        page.findViewById(R.id.img_left).performClick();
        assertTrue(page.isFinishing());
    }
}
