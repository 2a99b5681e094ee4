/*
 * Robolectric runs the join page through its create, start and resume steps, using an intent that
 * carries the domain, corpName and mainDomain extras, then reads back the page's text views, the
 * hint's visibility and the next activity the page starts. The token store is a shared singleton,
 * so each test first leaves exactly one signed-in account in it and clears it again afterwards.
 * Within the test, the steps must run in order: preview, typed name, empty submit, then decline.
 */
package com.alibaba.icbu.app.seller.activity.mail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.app.seller.app.MainAppStartTest;
import com.alibaba.icbu.app.seller.oauth.OAuthToken;
import com.alibaba.icbu.app.seller.oauth.OAuthTokenStore;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

/** Joining a company mailbox one is invited to, opened as the mail entry opens it: the address as it is typed, a name needed, declining leads to creating one. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class MailAccountJoinActivityTest {

    /**
     * Clearing before setting stops a token left by an earlier test class from leaking in, so the
     * only account is this one of type 4.
     */
    @Before
    public void icbuAccountOnly() {
        OAuthTokenStore.getInstance().clear();
        OAuthToken master = new OAuthToken();
        master.username = "icbu_seller";
        master.type = 4;
        OAuthTokenStore.getInstance().setToken(master);
    }

    /**
     * Clears the singleton again so the account seeded here does not reach later test classes in
     * the same process.
     */
    @After
    public void signOut() {
        OAuthTokenStore.getInstance().clear();
    }

    @Test
    public void previewsTheAddressNeedsANameAndDecliningOpensCreation() {
        // The extra keys must match the keys the page reads. mainDomain keeps its leading dot and
        // is expected verbatim as the third format argument.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MailAccountJoinActivity.class)
                .putExtra("domain", "acme").putExtra("corpName", "Acme Ltd").putExtra("mainDomain", ".mail.example");
        MailAccountJoinActivity page = Robolectric.buildActivity(MailAccountJoinActivity.class, intent).setup().get();
        assertEquals(page.getString(R.string.mail_invite_info, "Acme Ltd"), text(page, R.id.mail_company_name));
        // With no name typed, the preview fills the name slot with the placeholder string
        // mail_address_name, giving format(mail_address_full, placeholder, "acme",
        // ".mail.example").
        assertEquals(page.getString(R.string.mail_address_full, page.getString(R.string.mail_address_name), "acme", ".mail.example"),
                text(page, R.id.mail_address_full));

        ((EditText) page.findViewById(R.id.mail_account_name)).setText("tom");
        // No looper idle runs between setText and the check, so the preview must refresh
        // synchronously from the text change. "tom" becomes the first format argument.
        assertEquals(page.getString(R.string.mail_address_full, "tom", "acme", ".mail.example"), text(page, R.id.mail_address_full));
        ((EditText) page.findViewById(R.id.mail_account_name)).setText("");
        // Emptying the name before the join click is what makes the page show the required-name
        // hint instead of going ahead.
        page.findViewById(R.id.mail_join_btn).performClick();
        assertEquals(View.VISIBLE, page.findViewById(R.id.mail_account_name_hint).getVisibility());
        assertEquals(page.getString(R.string.mail_account_name_hint), text(page, R.id.mail_account_name_hint));

        // Declining is checked after the empty submit, so the hint state does not block the
        // decline path.
        page.findViewById(R.id.mail_not_join_btn).performClick();

        Intent create = Shadows.shadowOf(page).getNextStartedActivity();
        assertEquals(MailAccountCreateActivity.class.getName(), create.getComponent().getClassName());
        assertEquals(".mail.example", create.getStringExtra("mainDomain"));
        assertTrue(page.isFinishing());
    }

    /**
     * The cast means every id passed here must be a TextView, or the call throws
     * ClassCastException.
     */
    private static String text(MailAccountJoinActivity page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }
}
