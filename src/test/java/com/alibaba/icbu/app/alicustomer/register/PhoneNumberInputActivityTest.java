/*
 * The page is opened the way FlowUtil opens it. The phone field is given a value containing
 * letters and then a value of blanks, and each click on next must be answered only by a toast:
 * first the phone-number message, then the input hint. No dialog may appear and the page must stay
 * open.
 */
package com.alibaba.icbu.app.alicustomer.register;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;

import com.alibaba.icbu.app.alicustomer.FlowUtil;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.app.seller.app.MainAppStartTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The first registration page, opened as FlowUtil opens it: what it takes as a phone number.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class PhoneNumberInputActivityTest {

    /**
     * The intent comes from FlowUtil's launch as recorded on the host, so the page gets the real
     * launch extras.
     */
    private static PhoneNumberInputActivity open() {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        FlowUtil.launchPhoneNumberInputting(from);
        Intent sent = Shadows.shadowOf(from).getNextStartedActivity();
        return Robolectric.buildActivity(PhoneNumberInputActivity.class, sent).setup().get();
    }

    @Test
    public void nextNeedsAPhoneNumber() {
        PhoneNumberInputActivity page = open();
        EditText phone = page.findViewById(R.id.ali_register_phone_input);
        Button next = page.findViewById(R.id.ali_register_next);

        phone.setText("12ab");
        // Next stays enabled with text present, so the click reaches the page's own check instead
        // of being stopped by the button.
        assertTrue(next.isEnabled());
        next.performClick();
        assertEquals(page.getString(R.string.ali_input_phone_number), ShadowToast.getTextOfLatestToast());

        // Three spaces count as blank, which draws a different message from the malformed "12ab".
        phone.setText("   ");
        next.performClick();
        assertEquals(page.getString(R.string.ali_register_phone_input_hint), ShadowToast.getTextOfLatestToast());
        // No progress dialog means neither value sent a request.
        assertNull(ShadowDialog.getLatestDialog());
        assertFalse(page.isFinishing());
    }
}
