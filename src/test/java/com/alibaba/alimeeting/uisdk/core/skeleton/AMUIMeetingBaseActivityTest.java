/*
 * Drives AMUIMeetingBaseActivity directly: showing and dismissing its progress dialog, found by
 * the fragment tag progress_dialog; launching the system app-details screen; and feeding
 * configuration changes that set the landscape flag on the shared AMUISessionManager singleton.
 * The loadingText helper idles the main looper first, so any pending fragment transaction has run
 * before the lookup. The two tests share no state besides that singleton, which the second
 * restores to portrait.
 */
package com.alibaba.alimeeting.uisdk.core.skeleton;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Looper;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.alibaba.alimeeting.uisdk.core.AMUISessionManager;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.app.seller.app.MainAppStartTest;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSystemClock;

/** The meeting pages' base: its one loading dialog and its text, the app-settings link, the landscape flag. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class AMUIMeetingBaseActivityTest {

    private static String loadingText(AMUIMeetingBaseActivity page) {
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        // requireView throws if the dialog has no view, so a dialog that was never shown fails
        // loudly instead of yielding stale text.
        DialogFragment dialog = (DialogFragment) page.getSupportFragmentManager().findFragmentByTag("progress_dialog");
        return ((TextView) dialog.requireView().findViewById(R.id.txtLoadingTips)).getText().toString();
    }

    @Test
    public void oneLoadingDialogShowsTheDefaultTextThenTheGivenOne() throws InterruptedException {
        AMUIMeetingBaseActivity page = Robolectric.buildActivity(AMUIMeetingBaseActivity.class, new Intent()).setup().get();
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        // A null message selects the default loading string, and false makes the dialog
        // non-cancelable.
        page.showProgressDialog(null, false);
        assertEquals(page.getString(R.string.cloud_meeting_common_loading), loadingText(page));
        // This reference is kept for the second show: the final check reads the same object, so
        // the dialog is expected to be reused rather than replaced.
        DialogFragment dialog = (DialogFragment) page.getSupportFragmentManager().findFragmentByTag("progress_dialog");
        assertFalse(dialog.isCancelable());

        page.dismissProgressDialog();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        // After the dismiss and an idle, the tag no longer resolves, so the fragment was removed,
        // not just hidden.
        assertNull(page.getSupportFragmentManager().findFragmentByTag("progress_dialog"));

        // shown again later with its own text
        ShadowSystemClock.advanceBy(Duration.ofMillis(150));
        // Time passes between dismiss and the next show both on the simulated clock and in real
        // time.
        Thread.sleep(150);
        page.showProgressDialog("Joining", true);
        assertEquals("Joining", loadingText(page));
        assertTrue(dialog.isCancelable());
    }

    @Test
    public void opensTheAppSettingsAndTracksLandscape() {
        AMUIMeetingBaseActivity page = Robolectric.buildActivity(AMUIMeetingBaseActivity.class, new Intent()).setup().get();
        // Robolectric only records the started intent instead of acting on it, so it can be read
        // back with getNextStartedActivity.
        page.enterSystemPermissionSetting();
        Intent settings = Shadows.shadowOf(page).getNextStartedActivity();
        assertEquals("android.settings.APPLICATION_DETAILS_SETTINGS", settings.getAction());
        // The data URI names this app's own package, as package: followed by the package name.
        assertEquals("package:" + page.getPackageName(), settings.getDataString());

        // Copies the current configuration, so only the orientation differs from what the activity
        // already has.
        Configuration land = new Configuration(page.getResources().getConfiguration());
        land.orientation = Configuration.ORIENTATION_LANDSCAPE;
        // The finally block switches back to portrait even if the landscape check fails; otherwise
        // the shared singleton would carry the landscape flag into later tests.
        try {
            page.onConfigurationChanged(land);
            assertTrue(AMUISessionManager.INSTANCE.isScreenLand());
        } finally {
            land.orientation = Configuration.ORIENTATION_PORTRAIT;
            page.onConfigurationChanged(land);
        }
        assertFalse(AMUISessionManager.INSTANCE.isScreenLand());
    }
}
