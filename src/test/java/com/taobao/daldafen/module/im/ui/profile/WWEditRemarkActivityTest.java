/*
 * Opens WWEditRemarkActivity from the intent getStartIntent builds and walks through one edit. The
 * current remark is prefilled, a 57-character remark is refused by an alert on save, and a back
 * press after editing asks for confirmation before the page finishes. Each dialog is read as the
 * latest one ShadowDialog saw, so the order of steps matters.
 */
package com.taobao.daldafen.module.im.ui.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.app.seller.app.MainAppStartTest;

import com.taobao.qui.component.titlebar.TitleBarViews;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** The contact remark editor, opened with the intent the contact profile builds. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class WWEditRemarkActivityTest {

    /**
     * Reads an alert's message text; both alerts in the test are checked by their message only.
     */
    private static String message(AlertDialog dialog) {
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void aTooLongRemarkIsRefusedAndLeavingAnEditAsksFirst() {
        Activity profile = Robolectric.buildActivity(Activity.class).setup().get();
        // The last argument, Sample buyer, is the remark the editor starts with, as the next check
        // shows.
        WWEditRemarkActivity page = Robolectric.buildActivity(WWEditRemarkActivity.class,
                WWEditRemarkActivity.getStartIntent(profile, "cnalichnshop-anna", "buyer-7", "Sample buyer")).setup().get();
        EditText input = page.findViewById(R.id.edit);
        assertEquals("Sample buyer", input.getText().toString());

        // A 57-character remark must be rejected when saved.
        input.setText("x".repeat(57));
        TitleBarViews.withText(page.getWindow().getDecorView(), page.getString(R.string.settings_save)).performClick();
        AlertDialog tooLong = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(page.getString(R.string.ww_contact_remark_msg), message(tooLong));
        // Confirming the too-long alert must not close the page; the isFinishing check after the
        // back press shows it is still open.
        tooLong.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();

        // The text now differs from the starting remark, so going back must ask before leaving
        // instead of finishing at once.
        page.onBackPressed();
        AlertDialog leave = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(page.getString(R.string.ww_contact_profile_quit_confirm), message(leave));
        assertFalse(page.isFinishing());
        // The positive button of the leave alert confirms leaving; once the main looper has run,
        // the page is finishing.
        leave.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertTrue(page.isFinishing());
    }
}
