/*
 * Drives PluginPostCheckActivity from its static start helper through to the OK button of its
 * dialog. The caller activity records the intent the helper starts, and the host is built from
 * that intent. The test searches the latest dialog's view tree with hasText and empties
 * AppContextStarts' queue of launches. It then clicks OK and idles the main looper, and expects
 * the host to be finishing and the next queued launch to be H5PluginActivity with the post page
 * url.
 */
package com.alibaba.icbu.alisupplier.coreplugin.ui.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.icbu.alisupplier.config.AppContextStarts;
import com.alibaba.icbu.alisupplier.coreplugin.ui.h5.H5PluginActivity;
import com.alibaba.icbu.app.seller.app.MainAppStartTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** The post-application check shows its message in a dialog whose OK opens the application page and closes the host. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class PluginPostCheckActivityTest {

    @Test
    public void okOpensTheApplicationPage() {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        PluginPostCheckActivity.start(caller, "Apply to post this plugin?", false, 5100L);
        // getNextStartedActivity hands back the intent the helper started, so the host gets
        // whatever extras start put in it.
        Intent intent = Shadows.shadowOf(caller).getNextStartedActivity();
        PluginPostCheckActivity host = Robolectric.buildActivity(PluginPostCheckActivity.class, intent).setup().get();

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertTrue(hasText(dialog.getWindow().getDecorView(), "Apply to post this plugin?"));
        // hasText counts only visible views, so this passes whether the Cancel text is absent or
        // hidden.
        assertTrue(!hasText(dialog.getWindow().getDecorView(), host.getString(android.R.string.cancel)));
        // Empties launches queued before the click, so the nextActivity read after OK is the one
        // the button caused. The loop ends only because each call takes an entry off the queue.
        while (AppContextStarts.nextActivity() != null) {
        }

        ((androidx.appcompat.app.AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs what the click posted, so the finish and the launch have
        // happened before the asserts.
        Shadows.shadowOf(Looper.getMainLooper()).idle();

        assertTrue(host.isFinishing());
        Intent page = AppContextStarts.nextActivity();
        assertEquals(H5PluginActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("https://h5.m.taobao.com/qn/mobile/post-reflux.html", page.getStringExtra("url"));
    }

    /**
     * Depth-first search for a TextView whose text equals the string. contentEquals compares
     * characters, so styled text still matches. A match that is hidden or gone gives false for
     * that branch only, and the search goes on through its siblings. Only the matching view's own
     * visibility is checked, not its parents'.
     */
    private static boolean hasText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view.getVisibility() == View.VISIBLE;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (hasText(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
