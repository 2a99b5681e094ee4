/*
 * Fills the phone field of the invite-by-phone form and clicks confirm twice: first with a number
 * the page rejects, then with an 11-digit mobile number. On acceptance it checks the intent sent
 * to the confirmation page: the contact list, fromMail passed on, the CLEAR_TOP flag, and the form
 * finishing.
 */
package com.alibaba.icbu.app.seller.activity.mail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.app.seller.app.MainAppStartTest;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

/** The invite-by-phone form, opened as the invite confirmation opens it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class NewAccountByPhoneActivityTest {

    @Test
    public void aMobileNumberGoesToTheConfirmationAnOtherStays() {
        // fromMail is set here only so the test can check that the form forwards it to the
        // confirmation page.
        NewAccountByPhoneActivity page = Robolectric.buildActivity(NewAccountByPhoneActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), NewAccountByPhoneActivity.class)
                        .putExtra("fromMail", true)).setup().get();
        EditText phone = page.findViewById(R.id.new_phone);

        // "0571 888" is rejected: no activity is started and the form stays open, so the user can
        // correct the number.
        phone.setText("0571 888");
        page.findViewById(R.id.mail_phone_confirm).performClick();
        assertNull(Shadows.shadowOf(page).getNextStartedActivity());
        assertFalse(page.isFinishing());

        // The same EditText is reused. The spaced mobile number is accepted, and the spaces do not
        // stop validation.
        phone.setText("138 1234 5678");
        page.findViewById(R.id.mail_phone_confirm).performClick();
        Intent confirm = Shadows.shadowOf(page).getNextStartedActivity();
        assertEquals(NewAccountConfirmActivity.class.getName(), confirm.getComponent().getClassName());
        // The number is forwarded exactly as typed, spaces included, as a one-element string list
        // under "contact".
        assertEquals(List.of("138 1234 5678"), confirm.getStringArrayListExtra("contact"));
        assertTrue(confirm.getBooleanExtra("fromMail", false));
        // This is a bit test, because other flags may be set alongside CLEAR_TOP.
        assertTrue((confirm.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertTrue(page.isFinishing());
    }
}
