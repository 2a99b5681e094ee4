/*
 * Opens the vendor-push tap activity with a truncated body, runs the main looper, and checks the
 * activity it started and that it finishes. The started intent is resolved through the package
 * manager to the launcher class. It must carry the third-party-push flag and the tapped push's id.
 */
package com.alibaba.icbu.app.seller.accs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Looper;

import com.alibaba.icbu.app.seller.app.MainAppStartTest;
import com.daldafen.launcher.business.splash.InitActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

/** A tapped vendor-push notification whose message can't be read still starts the app at its launcher, marked as from a push. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class ThirdNotifyClickedActivityTest {

    @Test
    public void anUnreadableMessageStartsTheLauncherFromThePush() {
        // The body is cut off mid-JSON, so it can't be read.
        Intent tapped = new Intent(RuntimeEnvironment.getApplication(), ThirdNotifyClickedActivity.class)
                .putExtra("body", "{\"title\":").putExtra("type", "push").putExtra("id", "m77");
        ThirdNotifyClickedActivity page = Robolectric.buildActivity(ThirdNotifyClickedActivity.class, tapped).setup().get();
        // Runs work the activity posted during setup before its started activity is read.
        Shadows.shadowOf(Looper.getMainLooper()).idle();

        Intent launcher = Shadows.shadowOf(page).getNextStartedActivity();
        // Resolving the intent passes whether it names InitActivity's component or only matches
        // it.
        assertEquals(InitActivity.class.getName(), page.getPackageManager().resolveActivity(launcher, 0).activityInfo.name);
        assertTrue(launcher.getBooleanExtra("is_from_3rd_party_push", false));
        // The tapped intent's id is carried over as AliAgooMsgID.
        assertEquals("m77", launcher.getStringExtra("AliAgooMsgID"));
        assertTrue(page.isFinishing());
    }
}
