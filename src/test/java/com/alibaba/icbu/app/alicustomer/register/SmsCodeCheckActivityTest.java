/*
 * Opens the SMS code page through FlowUtil with a given phone number. One test checks the tip
 * text, that the back key is consumed and returns to the number input page, and that this page
 * then finishes. The other checks that a blank number closes the page during setup.
 */
package com.alibaba.icbu.app.alicustomer.register;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.KeyEvent;
import android.widget.TextView;

import com.alibaba.icbu.app.alicustomer.FlowUtil;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.app.seller.app.MainAppStartTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

/** The SMS code page of registration, opened as the phone number page opens it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class SmsCodeCheckActivityTest {

    private static SmsCodeCheckActivity open(String phone) {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        FlowUtil.launchSmsCodeCheck(from, phone);
        return Robolectric.buildActivity(SmsCodeCheckActivity.class,
                Shadows.shadowOf(from).getNextStartedActivity()).setup().get();
    }

    @Test
    public void showsTheNumberAndBackReturnsToNumberInput() {
        SmsCodeCheckActivity page = open("13800001111");
        // The tip is the formatted resource with the number as its argument, so the number must
        // reach the page through FlowUtil's extras.
        assertEquals(page.getString(R.string.ali_phone_verification_tip, "13800001111"),
                ((TextView) page.findViewById(R.id.ali_phone_verification_tip)).getText().toString());
        assertFalse(page.isFinishing());

        // onKeyDown returning true means the page handled back itself instead of leaving it to the
        // default.
        assertTrue(page.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));

        // The back key starts the number input page explicitly, found by its component class name.
        assertEquals(PhoneNumberInputActivity.class.getName(),
                Shadows.shadowOf(page).getNextStartedActivity().getComponent().getClassName());
        assertTrue(page.isFinishing());
    }

    @Test
    public void closesWithoutANumber() {
        // A single space counts as no number, so the page is already finishing once setup returns.
        assertTrue(open(" ").isFinishing());
    }
}
