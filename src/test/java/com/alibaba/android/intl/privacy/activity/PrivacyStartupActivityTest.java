/*
 * Starts the privacy start page under the consented application and checks two effects of its
 * start-up: it finishes itself and it has started the launcher's InitActivity.
 */
package com.alibaba.android.intl.privacy.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.alibaba.icbu.app.seller.app.MainAppStartTest;
import com.daldafen.launcher.business.splash.InitActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

/** The privacy start page, with the consent already given: it opens the program's main start screen and closes. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class PrivacyStartupActivityTest {

    @Test
    public void withConsentOpensTheStartScreenAndCloses() {
        PrivacyStartupActivity page = Robolectric.buildActivity(PrivacyStartupActivity.class).setup().get();

        // isFinishing turns true once finish() has run during setup, so no further lifecycle step
        // is needed to see it.
        assertTrue(page.isFinishing());
        Intent next = Shadows.shadowOf(page).getNextStartedActivity();
        assertEquals(InitActivity.class.getName(), next.getComponent().getClassName());
    }
}
