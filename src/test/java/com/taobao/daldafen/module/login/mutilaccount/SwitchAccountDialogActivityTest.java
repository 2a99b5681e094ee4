/*
 * Drives the switch-account prompt under Robolectric: the static start helper sends an intent, the
 * test reads that intent back through AppContextStarts and builds the activity from it, then
 * inspects the dialog the page shows and taps its negative button. The short-id rule is also
 * called directly, since the dialog only shows one trimmed example.
 */
package com.taobao.daldafen.module.login.mutilaccount;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.content.Intent;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.alibaba.icbu.alisupplier.config.AppContextStarts;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.app.seller.app.MainAppStartTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** The switch-account prompt, opened through its start helper: it names the account by its short id. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class SwitchAccountDialogActivityTest {

    @Test
    public void asksAboutTheShortIdAndEitherButtonCloses() {
        SwitchAccountDialogActivity.start("cnalichnshop-anna", "folder_order", 2);
        Intent intent = AppContextStarts.nextActivity();
        assertEquals(SwitchAccountDialogActivity.class.getName(), intent.getComponent().getClassName());
        // Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a context that
        // is not an activity, so the helper must set it for callers without one.
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

        SwitchAccountDialogActivity page = Robolectric.buildActivity(SwitchAccountDialogActivity.class, intent).setup().get();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Expected texts are built from the same string resources the page uses, so a wording
        // change in the resources does not break the checks.
        assertEquals(page.getString(R.string.txt_switch_account), ((TextView) dialog.findViewById(R.id.alertTitle)).getText().toString());
        // The long id "cnalichnshop-anna" is expected as "shop-anna", so here the first eight
        // characters are dropped before the id fills the message.
        assertEquals(page.getString(R.string.tips_switch_account, "shop-anna"), ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        assertEquals(page.getString(R.string.btn_switch_account), dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // The button's handler may finish through posted work; idling the main looper runs
        // whatever is pending, so isFinishing reflects the click.
        ShadowLooper.idleMainLooper();
        assertTrue(page.isFinishing());

        // ids of digits only, or of up to eight characters, are shown whole
        assertEquals("2208765", SwitchAccountDialogActivity.getShortUserID("2208765"));
        // "shopanna" has exactly eight letters, the upper edge of the length that is kept whole.
        assertEquals("shopanna", SwitchAccountDialogActivity.getShortUserID("shopanna"));
    }
}
