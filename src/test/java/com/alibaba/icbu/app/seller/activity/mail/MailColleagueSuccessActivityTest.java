/*
 * Opens the invite success page with a semicolon-joined recipient list, a domain and the fromMail
 * flag. It checks that the SMS button starts a SENDTO intent built from those extras. It also
 * checks that the mailbox entry button depends only on fromMail, using two separately built pages.
 */
package com.alibaba.icbu.app.seller.activity.mail;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.app.seller.app.MainAppStartTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

/** The invite success page, opened with the extras the invite confirmation sends after status 907. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class MailColleagueSuccessActivityTest {

    /**
     * setup() runs create, start and resume, so the views are bound from the extras by the time
     * the helper returns. Each call builds a new, independent activity.
     */
    private static MailColleagueSuccessActivity open(boolean fromMail) {
        return Robolectric.buildActivity(MailColleagueSuccessActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MailColleagueSuccessActivity.class)
                        .putExtra("fromMail", fromMail).putExtra("recipients", "13812345678;13912345678")
                        .putExtra("domain", "corp.example").putExtra("corpName", "Corp")).setup().get();
    }

    @Test
    public void smsInvitesTheRecipientsAndTheMailboxEntryShowsUnlessFromMail() {
        MailColleagueSuccessActivity page = open(true);
        assertEquals(View.GONE, page.findViewById(R.id.mail_enter_btn).getVisibility());

        page.findViewById(R.id.mail_send_sms_btn).performClick();
        Intent sms = Shadows.shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        // The recipients string goes into the smsto: URI unchanged, with its ";" separator kept,
        // so both numbers reach the SMS app.
        assertEquals("smsto:13812345678;13912345678", sms.getDataString());
        // The body is formatted with the domain extra, "corp.example", not with corpName.
        assertEquals(page.getString(R.string.mail_invite_sms, "corp.example"), sms.getStringExtra("sms_body"));

        // A second page built with fromMail false shows the entry button that the first page hid.
        assertEquals(View.VISIBLE, open(false).findViewById(R.id.mail_enter_btn).getVisibility());
    }
}
