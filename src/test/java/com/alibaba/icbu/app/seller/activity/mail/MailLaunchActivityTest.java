/*
 * Starts the mail entry with only an ICBU account in the shared token store. It then reads the
 * activity the entry launches during setup, and whether the entry finishes itself. The store is
 * seeded inside the test and cleared in @After, so the order is: seed, launch, then clean up.
 */
package com.alibaba.icbu.app.seller.activity.mail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.alibaba.icbu.app.alicustomer.login.LoginForAuthorityActivity;
import com.alibaba.icbu.app.seller.app.MainAppStartTest;
import com.alibaba.icbu.app.seller.oauth.OAuthToken;
import com.alibaba.icbu.app.seller.oauth.OAuthTokenStore;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

/** The mail entry: without a shop (Taobao) account bound it sends the seller to bind one and closes. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class MailLaunchActivityTest {

    /**
     * The test writes the singleton token store, so clearing it here keeps its account out of
     * other test classes.
     */
    @After
    public void signOut() {
        OAuthTokenStore.getInstance().clear();
    }

    @Test
    public void withoutAShopAccountItAsksToBindOne() {
        // Only a master token of type 4 is present and no shop account is bound, which is the
        // condition that sends the entry to the bind screen.
        OAuthTokenStore.getInstance().clear();
        OAuthToken master = new OAuthToken();
        master.username = "icbu_seller";
        master.type = 4;
        OAuthTokenStore.getInstance().setToken(master);

        // The decision to redirect is made during setup(), so the started intent can be read at
        // once with no looper idle.
        MailLaunchActivity page = Robolectric.buildActivity(MailLaunchActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MailLaunchActivity.class)).setup().get();

        Intent bind = Shadows.shadowOf(page).getNextStartedActivity();
        assertEquals(LoginForAuthorityActivity.class.getName(), bind.getComponent().getClassName());
        // getIntExtra falls back to 0 when the extra is absent, so this assertion also catches a
        // bind intent sent without the authority extra, provided TAOBAO is not 0.
        assertEquals(LoginForAuthorityActivity.TAOBAO, bind.getIntExtra(LoginForAuthorityActivity.AUTHORITY_ACCOUNT, 0));
        assertTrue(page.isFinishing());
    }
}
