/*
 * Checks the page that binds a second account, opened through FlowUtil as the bound-accounts page
 * opens it. The title, the account name and the input hint must be built from the site's strings,
 * and binding with empty fields asks for both. An already bound Taobao token must not close the
 * page. An intent without FlowUtil's extras closes the page at once with result 0.
 */
package com.alibaba.icbu.app.alicustomer.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.icbu.app.alicustomer.FlowUtil;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.app.seller.app.MainAppStartTest;
import com.alibaba.icbu.app.seller.oauth.OAuthToken;
import com.alibaba.icbu.app.seller.oauth.OAuthTokenStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** The log-in that binds a second account, opened through FlowUtil as the bound-accounts page opens it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class LoginForAuthorityActivityTest {

    @Test
    public void asksForTheAccountOfTheSiteToBind() {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        // FlowUtil puts the site into the intent; the page reads it from there.
        FlowUtil.launchIcbuAuthorityPage(from);
        Intent sent = Shadows.shadowOf(from).getNextStartedActivity();
        LoginForAuthorityActivity page = Robolectric.buildActivity(LoginForAuthorityActivity.class, sent).setup().get();

        // The site's name is the format argument for the title and for the empty-field toast.
        String site = page.getString(R.string.ali_icbu_name);
        assertEquals(page.getString(R.string.ali_bind_account, site), page.getSupportActionBar().getTitle().toString());
        assertEquals(page.getString(R.string.ali_icbu_net), ((TextView) page.findViewById(R.id.ali_account_name)).getText().toString());
        assertEquals(page.getString(R.string.ali_account_icbu_hint), ((EditText) page.findViewById(R.id.ali_account_input)).getHint().toString());
        assertFalse(page.isFinishing());

        // Both fields are empty, so binding asks for account and password and sends nothing.
        page.findViewById(R.id.ali_customer_authority).performClick();
        assertEquals(page.getString(R.string.ali_please_input_account_and_password, site), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aBoundTaobaoAccountLeavesThePageOpenForTheAccountToBind() {
        OAuthToken bound = new OAuthToken();
        bound.type = OAuthToken.TYPE_TAOBAO;
        bound.username = "buyer";
        bound.aliId = "2200";
        bound.refreshToken = "refresh";
        // A Taobao token is bound before the page opens, to show that it does not count as the
        // account this page binds.
        OAuthTokenStore.getInstance().attachServantToken(bound);
        try {
            Activity from = Robolectric.buildActivity(Activity.class).setup().get();
            FlowUtil.launchIcbuAuthorityPage(from);
            Intent sent = Shadows.shadowOf(from).getNextStartedActivity();
            LoginForAuthorityActivity page = Robolectric.buildActivity(LoginForAuthorityActivity.class, sent).setup().get();
            // The page stays open for the site account.
            assertFalse(page.isFinishing());
        } finally {
            // The token is removed in finally so later tests start with no bound Taobao account.
            OAuthTokenStore.getInstance().removeTokenByType(OAuthToken.TYPE_TAOBAO);
        }
    }

    @Test
    public void withoutASiteItClosesAtOnce() {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        // The intent is built directly, without FlowUtil's extras, so the page has no site.
        LoginForAuthorityActivity page = Robolectric.buildActivity(LoginForAuthorityActivity.class,
                new Intent(from, LoginForAuthorityActivity.class)).setup().get();
        assertTrue(page.isFinishing());
        // Result 0 is Activity.RESULT_CANCELED, so the opener learns that nothing was bound.
        assertEquals(0, Shadows.shadowOf(page).getResultCode());
    }
}
