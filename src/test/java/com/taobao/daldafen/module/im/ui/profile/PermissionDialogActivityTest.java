/*
 * Starts PermissionDialogActivity with an account whose parent nick is boss and checks the alert
 * it shows at once. Its message must be tips_apply_permission_from_parent filled with the parent
 * nick and the view-orders permission label. Tapping the negative button, then idling the main
 * looper, must finish the page.
 */
package com.taobao.daldafen.module.im.ui.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import androidx.appcompat.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.TextView;

import com.alibaba.icbu.alisupplier.coreapi.account.model.Account;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.app.seller.app.MainAppStartTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** The permission request dialog page, opened by PermissionDialogActivity.start: asks the parent account; cancel closes the page. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class PermissionDialogActivityTest {

    @Test
    public void asksTheParentAccountForOrdersAndCancelClosesThePage() {
        Account account = new Account();
        account.setUserId(8800L);
        account.setParentNick("boss");
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        // The page is built from the intent start writes, so the account must reach it through
        // those extras.
        PermissionDialogActivity.start(caller, account);
        PermissionDialogActivity page = Robolectric.buildActivity(PermissionDialogActivity.class,
                Shadows.shadowOf(caller).getNextStartedActivity()).setup().get();

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The expected text is formatted from the same resources, with boss as the first argument
        // and the permission label as the second, so wording changes in the strings do not break
        // the test.
        String expected = page.getString(R.string.tips_apply_permission_from_parent, "boss",
                page.getString(R.string.permission_dialog_view_orders));
        // The message view is looked up by android.R.id.message; the cast below assumes the page
        // shows an androidx AlertDialog.
        TextView message = dialog.findViewById(android.R.id.message);
        assertEquals(expected, message.getText().toString());
        assertFalse(page.isFinishing());

        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Idling lets any work the click posted to the main looper run before isFinishing is
        // checked.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertTrue(page.isFinishing());
    }
}
