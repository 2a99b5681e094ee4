/*
 * Robolectric tests that open the email login page from a plain caller activity and drive it
 * through its login-success broadcast and its code flow. The first test checks the page's fragment
 * and email field, then sends the success action and expects the page to finish. The second test
 * makes a login-manager call before the page is built. It then expects the code request made on
 * opening, and a submit with a typed code, each to end in the same refusal toast. An empty code
 * must raise no toast at all.
 */
package com.ali.user.mobile.icbu.login.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.app.seller.app.LocalGateway;
import com.alibaba.icbu.app.seller.app.MainAppStartTest;
import com.taobao.daldafen.module.login.aliuser.LoginManager;
import com.taobao.daldafen.module.login.aliuser.sdk.aliuserlogin.data.taobao.TaobaoUIConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The trusted-email login page, opened from its calling intent: shows the email's login form and closes on a login success; the code it asks for and its submit end in the sign-in service's refusal. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class AliUserEmailLoginActivityTest {

    @Test
    public void showsTheEmailFormAndClosesWhenTheLoginSucceeds() {
        // A bare Activity is only the Context that getCallingIntent needs to build the page's
        // intent.
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        Intent intent = AliUserEmailLoginActivity.getCallingIntent(caller, "{}", "bob@acme.example");
        AliUserEmailLoginActivity page = Robolectric.buildActivity(AliUserEmailLoginActivity.class, intent).setup().get();

        assertTrue(page.getSupportFragmentManager().findFragmentByTag("aliuser_email_login") instanceof AliUserEmailLoginFragment);
        assertEquals("bob@acme.example", ((TextView) page.findViewById(R.id.aliuser_email)).getText().toString());
        // The page is checked as open before the broadcast, so the later isFinishing check shows
        // that the broadcast closed it, not setup.
        assertFalse(page.isFinishing());

        // sendBroadcastSync runs the matching receivers on this thread before it returns, so the
        // next line can assert without idling a looper.
        LocalBroadcastManager.getInstance(page.getApplicationContext())
                .sendBroadcastSync(new Intent("com.ali.user.sdk.login.SUCCESS"));
        assertTrue(page.isFinishing());
    }

    @Test
    public void theCodeAndTheSubmitEachTellTheRefusalAndAnEmptyCodeStays() throws Exception {
        // This call is made before the page is built, so whatever state it leaves is in place when
        // the page requests the code as it opens.
        new LoginManager().applyTokenFromUILogin(null, TaobaoUIConfig.LoginUIType.NORMAL, false);
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        Intent intent = AliUserEmailLoginActivity.getCallingIntent(caller, "{\"loginAccount\":\"bob@acme.example\"}", "bob@acme.example");
        AliUserEmailLoginActivity page = Robolectric.buildActivity(AliUserEmailLoginActivity.class, intent).setup().get();
        // Both awaits below look for this exact toast text.
        String refused = "sign-in service unavailable";
        // the page asks for the code as it opens
        assertTrue(LocalGateway.await(() -> ShadowToast.showedToast(refused)));

        // Clearing the opening toast means the null check below can only see a toast raised by the
        // empty-code click.
        ShadowToast.reset();
        page.findViewById(R.id.aliuser_login_submit).performClick();
        // Running the main looper's pending tasks lets any toast posted by that click appear
        // before the null check.
        ShadowLooper.idleMainLooper();
        assertNull(ShadowToast.getLatestToast());

        ((EditText) page.findViewById(R.id.aliuser_verify_code_input)).setText("428617");
        // With six digits in the field, the same button submits, and await polls until the refusal
        // toast shows again.
        page.findViewById(R.id.aliuser_login_submit).performClick();
        assertTrue(LocalGateway.await(() -> ShadowToast.showedToast(refused)));
        // A refused submit leaves the page open.
        assertFalse(page.isFinishing());
    }
}
