package com.ali.user.mobile.icbu.login.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.app.seller.app.MainAppStartTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The trusted-email login page, opened from its calling intent: shows the email's login form and closes on a login success. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class AliUserEmailLoginActivityTest {

    @Test
    public void showsTheEmailFormAndClosesWhenTheLoginSucceeds() {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        Intent intent = AliUserEmailLoginActivity.getCallingIntent(caller, "{}", "bob@acme.example");
        AliUserEmailLoginActivity page = Robolectric.buildActivity(AliUserEmailLoginActivity.class, intent).setup().get();

        assertTrue(page.getSupportFragmentManager().findFragmentByTag("aliuser_email_login") instanceof AliUserEmailLoginFragment);
        assertEquals("bob@acme.example", ((TextView) page.findViewById(R.id.aliuser_email)).getText().toString());
        assertFalse(page.isFinishing());

        LocalBroadcastManager.getInstance(page.getApplicationContext())
                .sendBroadcastSync(new Intent("com.ali.user.sdk.login.SUCCESS"));
        assertTrue(page.isFinishing());
    }
}
