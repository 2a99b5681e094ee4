/*
 * Calls the page's static start from a plain activity, takes the intent that Robolectric recorded,
 * and launches the detail page with that intent. It then checks the title bar text and the waiting
 * dialog shown during setup, and sends a back key to that dialog.
 */
package com.taobao.daldafen.icbu.im.cloud;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;

import com.alibaba.icbu.app.seller.app.MainAppStartTest;
import com.taobao.qui.component.titlebar.TitleBarViews;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** A chat document's details, opened by start from the chat documents: named in the bar, it waits on the file's info, and back on the wait closes it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class NewCloudFileDetailActivityTest {

    @Test
    public void namesTheFileWaitsForItsInfoAndBackClosesTheWait() {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        NewCloudFileDetailActivity.start(caller, "report.pdf", 55L, 1L, null, "1");
        // Robolectric records the start instead of opening the page, and the page is built from
        // that same intent so that it reads the same extras.
        Intent intent = Shadows.shadowOf(caller).getNextStartedActivity();
        NewCloudFileDetailActivity page = Robolectric.buildActivity(NewCloudFileDetailActivity.class, intent).setup().get();
        assertNotNull(TitleBarViews.withText(page.getWindow().getDecorView(), "report.pdf"));

        // The most recent dialog is the wait shown while the file's info loads, and it must still
        // be showing after setup.
        Dialog wait = ShadowDialog.getLatestDialog();
        assertTrue(wait.isShowing());
        // Pressing back on the dialog must finish the page itself, not just close the dialog.
        wait.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(page.isFinishing());
    }
}
