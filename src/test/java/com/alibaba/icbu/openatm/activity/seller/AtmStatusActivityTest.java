/*
 * Opens the status switch page while IM is signed out and checks its title. Only the offline row
 * carries the right-hand check mark. Tapping offline shows a progress dialog, and once the logout
 * event has run on the main looper, the dialog field is cleared and the offline mark remains.
 */
package com.alibaba.icbu.openatm.activity.seller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.alibaba.icbu.app.seller.app.MainAppStartTest;
import com.alibaba.icbu.openatm.IdRes;
import com.alibaba.icbu.openatm.StringIds;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

/** The openatm IM status switch, opened as its own profile page's status row opens it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class AtmStatusActivityTest {

    @Test
    public void signedOutIsCheckedAndLogoutClosesItsDialogOnTheLogoutEvent() {
        AtmStatusActivity page = Robolectric.buildActivity(AtmStatusActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), AtmStatusActivity.class)).setup().get();
        assertEquals(page.getString(StringIds.atm_status_switch),
                ((TextView) page.findViewById(IdRes.title)).getText().toString());
        TextView offline = page.findViewById(IdRes.atm_offline);
        // Compound drawable index 2 is the right one, which marks the current status. Signed out,
        // that is the offline row.
        assertTrue(offline.getCompoundDrawables()[2] != null);
        assertNull(((TextView) page.findViewById(IdRes.atm_online)).getCompoundDrawables()[2]);
        assertNull(((TextView) page.findViewById(IdRes.atm_hide)).getCompoundDrawables()[2]);

        offline.performClick();
        // The progress dialog is shown synchronously within the click.
        assertTrue(page.progressDialog.isShowing());
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        // Idling delivers the logout event, whose handler dismisses the dialog and sets
        // progressDialog to null.
        assertNull(page.progressDialog);
        assertTrue(offline.getCompoundDrawables()[2] != null);
    }
}
