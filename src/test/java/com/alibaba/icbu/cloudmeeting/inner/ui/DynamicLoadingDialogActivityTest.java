/*
 * Opens the meeting-module loading page with a plain intent and finds the loading dialog it adds
 * under the fragment tag dynamic. The dialog's progress is then driven to 100 to check the done
 * state and the delayed close of the page.
 */
package com.alibaba.icbu.cloudmeeting.inner.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.app.seller.app.MainAppStartTest;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

/** The meeting-module loading page, opened by the answer screen: shows the upgrade in progress, and a finished load closes the dialog and the page a second later. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class DynamicLoadingDialogActivityTest {

    @Test
    public void showsTheUpgradeAndClosesOnceLoaded() {
        DynamicLoadingDialogActivity page = Robolectric.buildActivity(DynamicLoadingDialogActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), DynamicLoadingDialogActivity.class)).setup().get();
        // The cast holds only if the page has added a DynamicFeatureLoadingDialog under that tag.
        // getDialog returns a dialog here because setup has already shown it.
        DynamicFeatureLoadingDialog dialog = (DynamicFeatureLoadingDialog) page.getSupportFragmentManager().findFragmentByTag("dynamic");
        TextView note = dialog.getDialog().findViewById(R.id.tv_note);
        assertEquals(page.getString(R.string.asc_meeting_fun_upgrading_note), note.getText().toString());

        // At 100 the status line switches to the done text at once, while the close of the page is
        // left for later.
        dialog.updateProgress(100);
        assertEquals(page.getString(R.string.asc_meeting_done),
                ((TextView) dialog.getDialog().findViewById(R.id.dtv_status)).getText().toString());
        assertFalse(page.isFinishing());
        // 1100 ms of main-looper time passes the page's roughly one-second delay, and the page is
        // still open before that.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        assertTrue(page.isFinishing());
    }
}
