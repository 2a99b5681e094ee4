/*
 * Opens the mailbox creation page with a main domain extra and checks the address preview. It
 * first shows the placeholder name and domain strings around that main domain, then it is rebuilt
 * from the text typed into the domain and account fields. The test then posts a message straight
 * to the page's private handler: what 902 carrying a response with code 904 makes the page start
 * the success page with the previewed address and finish.
 */
package com.alibaba.icbu.app.seller.activity.mail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.app.seller.api.RemoteApiResponse;
import com.alibaba.icbu.app.seller.app.MainAppStartTest;

import java.lang.reflect.Field;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

/** Creating a company mailbox: the address previews as typed, and a registered answer (904) opens the success page with it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class MailAccountCreateActivityTest {

    @Test
    public void previewsTheAddressAndARegisteredAnswerShowsIt() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MailAccountCreateActivity.class)
                .putExtra("mainDomain", ".mail.example");
        MailAccountCreateActivity page = Robolectric.buildActivity(MailAccountCreateActivity.class, intent).setup().get();
        TextView preview = page.findViewById(R.id.mail_address_full);
        // With both fields empty, the format string receives the placeholder name, the placeholder
        // domain and the main domain extra.
        assertEquals(page.getString(R.string.mail_address_full, page.getString(R.string.mail_address_name),
                page.getString(R.string.mail_address_domain), ".mail.example"), preview.getText().toString());

        ((EditText) page.findViewById(R.id.mail_domain_name)).setText("acme");
        ((EditText) page.findViewById(R.id.mail_account_name)).setText("tom");
        // Setting the field text alone updates the preview; the expected value is the same format
        // with "tom", "acme" and the main domain.
        String address = page.getString(R.string.mail_address_full, "tom", "acme", ".mail.example");
        assertEquals(address, preview.getText().toString());

        // The handler is a private field reached by reflection, so renaming it breaks this test.
        Field field = MailAccountCreateActivity.class.getDeclaredField("myHandler");
        field.setAccessible(true);
        Handler handler = (Handler) field.get(page);
        // The response carries an empty JSON body and code 904; sendToTarget only queues the
        // message on the handler's looper.
        handler.obtainMessage(902, new RemoteApiResponse("mail", new JSONObject(), 904, "")).sendToTarget();
        // Idling the main looper delivers the queued message before the checks run.
        Shadows.shadowOf(Looper.getMainLooper()).idle();

        Intent success = Shadows.shadowOf(page).getNextStartedActivity();
        assertEquals(MailAccountCreateSuccessActivity.class.getName(), success.getComponent().getClassName());
        assertEquals(address, success.getStringExtra("mail_address_full"));
        assertTrue(page.isFinishing());
    }
}
