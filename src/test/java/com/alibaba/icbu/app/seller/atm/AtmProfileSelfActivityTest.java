/*
 * Opens the own profile with "openInTab" true while signed out, and checks that the status line
 * reads the logout text with a left icon. It also checks that a click on the status row starts
 * AtmStatusActivity.
 */
package com.alibaba.icbu.app.seller.atm;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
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

/** The own IM profile, opened as the IM tab page's "me" tab opens it: presence shown, its row opens the switch. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class AtmProfileSelfActivityTest {

    @Test
    public void signedOutShowsLogoutAndTheStatusRowOpensTheStatusSwitch() {
        AtmProfileSelfActivity page = Robolectric.buildActivity(AtmProfileSelfActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), AtmProfileSelfActivity.class)
                        .putExtra("openInTab", true)).setup().get();
        TextView status = page.findViewById(R.id.atm_status_check);
        assertEquals(page.getString(R.string.atm_logout), status.getText().toString());
        // getCompoundDrawables returns left, top, right and bottom in that order, so index 0 is
        // the icon to the left of the text.
        assertEquals(true, status.getCompoundDrawables()[0] != null);

        page.findViewById(R.id.atm_status).performClick();
        assertEquals(AtmStatusActivity.class.getName(),
                Shadows.shadowOf(page).getNextStartedActivity().getComponent().getClassName());
    }
}
