/*
 * Two tests reach the password page through FlowUtil, so the page receives whatever extras that
 * launcher sets. A helper types a password, clicks next and returns the newest toast, which each
 * test compares with the resource string for a rule. A refused password must leave no dialog,
 * while an accepted one brings one up.
 */
package com.alibaba.icbu.app.alicustomer.register;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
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

/** The password page of registration, opened as the SMS code page opens it, and its password rules. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class PasswordSettingActivityTest {

    /**
     * Builds a bare host activity, lets FlowUtil start the page from it with a token, and then
     * builds the page from the intent Robolectric recorded.
     */
    private static PasswordSettingActivity open() {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        FlowUtil.launchPasswordSettting(from, "token-1");
        return Robolectric.buildActivity(PasswordSettingActivity.class,
                Shadows.shadowOf(from).getNextStartedActivity()).setup().get();
    }

    private static String refusal(PasswordSettingActivity page, String password) {
        // Clearing the recorded toasts makes a password that raises none return null rather than
        // the previous refusal's text.
        ShadowToast.reset();
        ((EditText) page.findViewById(R.id.ali_pwd_input)).setText(password);
        page.findViewById(R.id.ali_register_next).performClick();
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void weakPasswordsAreRefusedWithTheirReason() {
        PasswordSettingActivity page = open();

        // "ab1" has 3 characters and the next string has 17, so both are refused for length before
        // any character-mix check.
        assertEquals(page.getString(R.string.pwd_size_tip), refusal(page, "ab1"));
        assertEquals(page.getString(R.string.pwd_size_tip), refusal(page, "abcdefgh123456789"));
        // These three passwords each have 7 characters, so they pass the length check seen above
        // and fail only on the mix: all letters, all digits, all symbols.
        assertEquals(page.getString(R.string.pwd_not_allow_all_alphabet), refusal(page, "abcdefg"));
        assertEquals(page.getString(R.string.pwd_not_allow_all_number), refusal(page, "1234567"));
        assertEquals(page.getString(R.string.pwd_not_allow_all_symbol), refusal(page, "!@#$%^&"));
        // No dialog at all shows that none of the refused passwords started the request.
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void aMixedPasswordIsSentToRegister() {
        PasswordSettingActivity page = open();

        // "abc123!" mixes letters, digits and a symbol in 7 characters, so no toast comes back.
        assertNull(refusal(page, "abc123!"));
        // the registration request is under way
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }
}
