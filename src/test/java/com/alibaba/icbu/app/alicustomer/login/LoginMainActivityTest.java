/*
 * Checks the sign-in screen. Each test opens it from the intent FlowUtil sends, and checks its
 * fields, the prefill from credentials handed in, and what a login with no password shows. It also
 * checks which message each kind of token failure shows. Failures are reported as toasts, and a
 * missing password opens no dialog.
 */
package com.alibaba.icbu.app.alicustomer.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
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

/** The sign-in screen, opened from the intent that FlowUtil sends, and how it reports sign-in failures. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class LoginMainActivityTest {

    /** Starts the screen from a plain activity through FlowUtil, as the program does, and opens the intent it sent. */
    private static LoginMainActivity open() {
        // A plain activity stands in as the caller so the intent FlowUtil started can be read from
        // its shadow.
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        FlowUtil.launchLogin(from);
        Intent sent = Shadows.shadowOf(from).getNextStartedActivity();
        // FlowUtil.launchLogin has to target this screen; otherwise the rest of the test would
        // open the wrong page.
        assertEquals(LoginMainActivity.class.getName(), sent.getComponent().getClassName());
        LoginMainActivity page = Robolectric.buildActivity(LoginMainActivity.class, sent).setup().get();
        // Idling runs work the screen posted during setup before the tests look at its views.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        return page;
    }

    @Test
    public void opensWithItsSignInFields() {
        LoginMainActivity page = open();

        EditText account = page.findViewById(R.id.ali_account_input);
        EditText password = page.findViewById(R.id.ali_password_input);
        Button login = page.findViewById(R.id.ali_customer_login);
        assertEquals(View.VISIBLE, account.getVisibility());
        assertEquals(View.VISIBLE, password.getVisibility());
        assertEquals(View.VISIBLE, login.getVisibility());
        // Nothing was handed in, so the account field starts empty.
        assertEquals("", account.getText().toString());
        // not opened as an account switch: the switch status stays hidden
        assertEquals(View.GONE, page.findViewById(R.id.status_layout_login_main).getVisibility());
    }

    @Test
    public void credentialsHandedToTheScreenFillItsFields() {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        // The credentials travel as JSON under "_name_account". The screen copies userName and
        // password into its two fields.
        FlowUtil.launchIcbuLogin(from, "_name_account", "{\"userName\":\"buyer@example.com\",\"password\":\"secret1\"}");
        Intent sent = Shadows.shadowOf(from).getNextStartedActivity();
        LoginMainActivity page = Robolectric.buildActivity(LoginMainActivity.class, sent).setup().get();

        assertEquals("buyer@example.com", ((EditText) page.findViewById(R.id.ali_account_input)).getText().toString());
        assertEquals("secret1", ((EditText) page.findViewById(R.id.ali_password_input)).getText().toString());
    }

    @Test
    public void loginWithoutPasswordAsksForBothAndSendsNothing() {
        LoginMainActivity page = open();
        ((EditText) page.findViewById(R.id.ali_account_input)).setText("seller@example.com");

        // The password is still empty, so login must stop before any request.
        page.findViewById(R.id.ali_customer_login).performClick();

        // The message is formatted with the site's name, the same string that the bind page's
        // empty-field toast uses.
        String expected = page.getString(R.string.ali_please_input_account_and_password, page.getString(R.string.ali_icbu_name));
        assertEquals(expected, ShadowToast.getTextOfLatestToast());
        // No dialog appeared, so no request was started.
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void tokenFailuresShowTheMessageForTheirCode() {
        LoginMainActivity page = open();

        // The text form of the failure reads the code from error_code; 40026 maps to the wrong
        // email-or-password message.
        page.loginGetAccessTokenFailed("{\"error_code\":\"40026\",\"error_message\":\"bad\"}");
        assertEquals(page.getString(R.string.sign_in_email_or_password_not_correct), ShadowToast.getTextOfLatestToast());

        // The overload taking a number and a message maps 303 to the message that points to the
        // safety check.
        page.loginGetAccessTokenFailed(303, "frozen");
        assertEquals(page.getString(R.string.sign_in_with_safety_error_to_pc), ShadowToast.getTextOfLatestToast());

        // a code that is no number: the server's own text is shown
        page.loginGetAccessTokenFailed("{\"error_code\":\"x1\"}");
        // The whole argument, braces included, is shown as the toast text.
        assertEquals("{\"error_code\":\"x1\"}", ShadowToast.getTextOfLatestToast());
    }
}
