/*
 * One Robolectric test covers the whole page. It starts the activity with only an account extra
 * and compares the heading with the formatted resource string. It then clicks next with the
 * password field untouched and expects a toast. Last, it clicks the forgotten-password link and
 * reads the hybrid request carried by the intent that the page starts.
 */
package com.alibaba.icbu.app.alicustomer.register;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

import com.alibaba.android.intl.hybrid.models.HybridRequest;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.app.seller.app.MainAppStartTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** The password check of an existing account during sign-up: the account named, a password needed, and the forgotten-password page for it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class PasswordCheckingActivityTest {

    @Test
    public void namesTheAccountNeedsAPasswordAndOffersTheReset() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PasswordCheckingActivity.class)
                .putExtra(PasswordCheckingActivity.ACCOUNT, "tom@acme.example");
        // setup() drives create, start and resume, so the layout is inflated before findViewById.
        PasswordCheckingActivity page = Robolectric.buildActivity(PasswordCheckingActivity.class, intent).setup().get();
        // The expected text comes from the same resource with the account as its format argument,
        // so the test does not depend on wording or locale.
        assertEquals(page.getString(R.string.ali_verify_pwd_tip, "tom@acme.example"),
                ((TextView) page.findViewById(R.id.ali_verify_pwd)).getText().toString());

        // Nothing has been typed, so this click takes the empty-password branch.
        page.findViewById(R.id.ali_register_next).performClick();
        assertEquals(page.getString(R.string.ali_password_hint), ShadowToast.getTextOfLatestToast());

        page.findViewById(R.id.ali_login_forget_pwd).performClick();
        // Robolectric records started intents instead of launching them, and
        // getNextStartedActivity pops the oldest one not yet taken.
        Intent reset = Shadows.shadowOf(page).getNextStartedActivity();
        assertNotNull(reset);
        // The request travels as a Parcelable extra under this key, and its mUrl is the page
        // address.
        HybridRequest request = reset.getParcelableExtra("_extra_hybrid_request");
        // getQueryParameter decodes the value, so the '@' matches whether or not the URL escapes
        // it.
        assertEquals("tom@acme.example", Uri.parse(request.mUrl).getQueryParameter("email"));
        assertTrue(request.mUrl.contains("forget_password"));
    }
}
