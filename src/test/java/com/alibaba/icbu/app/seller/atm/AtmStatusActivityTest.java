/*
 * Opens the status switch while signed out, checks its title, and checks that only the offline row
 * carries the right-hand drawable (index 2) that marks the current choice. A click on offline
 * shows loadingDialog at once; after the main looper is drained, the dialog field is null, offline
 * is still marked and the page stays open.
 */
package com.alibaba.icbu.app.seller.atm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.app.seller.app.MainAppStartTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

/** The IM status switch, opened as the own profile's status row opens it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class AtmStatusActivityTest {

    @Test
    public void signedOutIsCheckedAndLogoutClosesItsDialogOnTheLogoutEvent() {
        AtmStatusActivity page = Robolectric.buildActivity(AtmStatusActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), AtmStatusActivity.class)).setup().get();
        assertEquals(page.getString(R.string.atm_status_switch),
                ((TextView) page.findViewById(R.id.title)).getText().toString());
        TextView offline = page.findViewById(R.id.atm_offline);
        assertTrue(offline.getCompoundDrawables()[2] != null);
        assertNull(((TextView) page.findViewById(R.id.atm_online)).getCompoundDrawables()[2]);
        assertNull(((TextView) page.findViewById(R.id.atm_hide)).getCompoundDrawables()[2]);

        offline.performClick();
        // The dialog is showing as soon as the click returns, before any posted work has run.
        assertTrue(page.loadingDialog.isShowing());
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        // Only after idle runs the posted work is loadingDialog null.
        assertNull(page.loadingDialog);
        assertTrue(offline.getCompoundDrawables()[2] != null);
        assertFalse(page.isFinishing());
    }
}
