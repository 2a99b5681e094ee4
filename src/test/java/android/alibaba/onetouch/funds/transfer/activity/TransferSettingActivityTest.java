/*
 * Builds the setting page with an empty intent and reaches its TransferSettingFragment through the
 * fragment manager. Tapping rows is done with onItemClick, and a picker's answer is fed back with
 * onActivityResult. The test checks that a row starts its picker only after the row before it has
 * a value, and that the finish broadcast closes the page once the main looper is run.
 */
package android.alibaba.onetouch.funds.transfer.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.alibaba.onetouch.R;
import android.alibaba.onetouch.funds.constants.BroadcastActionConstants;
import android.alibaba.onetouch.funds.transfer.fragment.TransferSettingFragment;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.alibaba.icbu.app.seller.app.MainAppStartTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/** The transfer setting page, opened from the funds home: its rows open their options one after another, and it closes once a transfer is done. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class TransferSettingActivityTest {

    /**
     * The title and the fragment are checked before the broadcast, so the page is known to be open
     * when the close is checked.
     */
    @Test
    public void showsTheFormAndClosesWhenTheTransferIsDone() {
        Application app = RuntimeEnvironment.getApplication();
        ActivityController<TransferSettingActivity> controller = Robolectric.buildActivity(TransferSettingActivity.class,
                new Intent(app, TransferSettingActivity.class)).setup();
        TransferSettingActivity page = controller.get();
        assertEquals(page.getString(R.string.otp_transfer_title), page.getSupportActionBar().getTitle().toString());
        assertTrue(page.getSupportFragmentManager().findFragmentById(R.id.id_fragment_transfer_setting) instanceof TransferSettingFragment);
        assertFalse(page.isFinishing());

        // Same action the amount page listens for, so one broadcast can close both pages.
        app.sendBroadcast(new Intent(BroadcastActionConstants._FINISH_TRANSFER_ACTIVITY));
        // Runs the main looper so the queued broadcast reaches the page before isFinishing() is
        // read.
        ShadowLooper.idleMainLooper();
        assertTrue(page.isFinishing());
        controller.destroy();
    }

    /**
     * Rows are 0 for payee type, 1 for payee and 2 for the row after that. Each one stays closed
     * until the row before it has a value.
     */
    @Test
    public void eachRowOpensOnlyAfterThePreviousOneIsPicked() {
        Application app = RuntimeEnvironment.getApplication();
        ActivityController<TransferSettingActivity> controller = Robolectric.buildActivity(TransferSettingActivity.class,
                new Intent(app, TransferSettingActivity.class)).setup();
        TransferSettingActivity page = controller.get();
        TransferSettingFragment form = (TransferSettingFragment) page.getSupportFragmentManager()
                .findFragmentById(R.id.id_fragment_transfer_setting);

        // With no payee type chosen yet, row 1 starts nothing. The view argument can be null here.
        form.onItemClick(null, 1);
        assertNull(shadowOf(page).getNextStartedActivity());
        // Row 0 has nothing before it, so it always opens its picker.
        form.onItemClick(null, 0);
        Intent payeeTypes = shadowOf(page).getNextStartedActivity();
        assertEquals(TransferOptionsActivity.class.getName(), payeeTypes.getComponent().getClassName());
        // Row 0 opens the options page with type 1. The default 0 in getIntExtra would show up if
        // the extra were missing.
        assertEquals(1, payeeTypes.getIntExtra("transferOptionsType", 0));

        // Request code 1 and RESULT_OK stand in for the payee type picker answering. The extras
        // are read back as the chosen type and its name.
        form.onActivityResult(1, Activity.RESULT_OK, new Intent().putExtra("payeeType", "SUPPLIER").putExtra("payeeTypeName", "Supplier"));
        // Row 1 now opens, because a payee type is set.
        form.onItemClick(null, 1);
        Intent payees = shadowOf(page).getNextStartedActivity();
        assertEquals(2, payees.getIntExtra("transferOptionsType", 0));
        // The chosen payee type is passed on to the payee picker.
        assertEquals("SUPPLIER", payees.getStringExtra("payeeType"));
        // No payee has been picked yet, so row 2 still starts nothing.
        form.onItemClick(null, 2);
        assertNull(shadowOf(page).getNextStartedActivity());
        controller.destroy();
    }
}
