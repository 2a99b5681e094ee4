/*
 * Opens the mailbox-created page with a full address and checks that it shows the domain and the
 * whole address, each after its label and a colon. Then the phone invite button shows a menu, and
 * its first item hides that menu and starts the contact list for a result.
 */
package com.alibaba.icbu.app.seller.activity.mail;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.app.seller.activity.contact.ContactListActivity;
import com.alibaba.icbu.app.seller.app.MainAppStartTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

/** The mailbox-created page: the new address and its domain, and inviting colleagues from the contacts. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class MailAccountCreateSuccessActivityTest {

    @Test
    public void showsTheAddressAndInvitesFromTheContacts() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MailAccountCreateSuccessActivity.class)
                .putExtra("mail_address_full", "tom@acme.mail.example");
        MailAccountCreateSuccessActivity page = Robolectric.buildActivity(MailAccountCreateSuccessActivity.class, intent).setup().get();

        assertEquals(page.getString(R.string.mail_domain_name) + ":acme.mail.example",
                ((TextView) page.findViewById(R.id.create_success_domain)).getText().toString());
        assertEquals(page.getString(R.string.mail_address) + ":tom@acme.mail.example",
                ((TextView) page.findViewById(R.id.create_success_address)).getText().toString());

        page.findViewById(R.id.phone_invite).performClick();
        // The invite button only shows the menu; nothing is started yet.
        assertEquals(View.VISIBLE, page.findViewById(R.id.menu).getVisibility());
        page.findViewById(R.id.menu_item0).performClick();

        // Choosing the first item both hides the menu and starts the contact list, so both checks
        // follow one click.
        assertEquals(View.GONE, page.findViewById(R.id.menu).getVisibility());
        assertEquals(ContactListActivity.class.getName(),
                Shadows.shadowOf(page).getNextStartedActivityForResult().intent.getComponent().getClassName());
    }
}
