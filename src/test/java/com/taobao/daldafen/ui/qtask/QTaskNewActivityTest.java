/*
 * Exercises the new-task form for an account added to the account manager first, under user id
 * 2200L. open() launches the form through its start helper with no preset and 0, builds it and
 * drains the main looper; withText then finds controls by their visible label. The tests cover
 * sending with and without content, the 200-character cut, the back key's confirm dialog, and
 * cancel.
 */
package com.taobao.daldafen.ui.qtask;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.icbu.alisupplier.coreapi.account.model.Account;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.app.seller.app.MainAppStartTest;
import com.taobao.daldafen.core.account.manager.AccountManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** The new-task form as the task list's "new" action opens it for a signed-in account. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class QTaskNewActivityTest {

    private static QTaskNewActivity open() {
        Account account = new Account();
        account.setUserId(2200L);
        account.setNick("shop:alice");
        account.setLongNick("cntaobaoshop:alice");
        // Added before start(), so the manager holds an account with the same user id the form is
        // opened with.
        AccountManager.getInstance().addAccount(account);
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        QTaskNewActivity.start(caller, 2200L, null, 0);
        Intent intent = Shadows.shadowOf(caller).getNextStartedActivity();
        QTaskNewActivity page = Robolectric.buildActivity(QTaskNewActivity.class, intent).setup().get();
        // Idling runs whatever the form posted to the main looper during setup before any test
        // touches it.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        return page;
    }

    /**
     * Depth-first search for the first TextView whose text equals the label; contentEquals
     * compares against the CharSequence directly, and null comes back when no view matches.
     */
    private static View withText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = withText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void anEmptyTaskIsNotSentButOneWithTextIs() {
        QTaskNewActivity page = open();
        // The send control is found by its localized label, so the lookup follows the string
        // resource rather than a view id.
        View send = withText(page.getWindow().getDecorView(), page.getString(R.string.common_send));
        assertNotNull(send);

        send.performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();

        // nothing is sent: no "saving" dialog, the form stays (the tip goes through CoToast, which shows nothing)
        assertNull(ShadowDialog.getLatestDialog());
        assertFalse(page.isFinishing());

        ((EditText) page.findViewById(R.id.et_content)).setText("call the supplier");
        send.performClick();
        // The same click now opens a dialog, already the latest one when the click returns, with
        // no idle needed.
        assertNotNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void contentIsCutAtTwoHundredCharacters() {
        QTaskNewActivity page = open();
        EditText content = page.findViewById(R.id.et_content);
        StringBuilder text = new StringBuilder();
        // Builds 230 characters, thirty over the limit; set in one call, the field keeps 200.
        for (int i = 0; i < 230; i++) {
            text.append('x');
        }
        content.setText(text);
        assertEquals(200, content.getText().length());
    }

    @Test
    public void backWithTextAsksBeforeClosing() {
        QTaskNewActivity page = open();
        ((EditText) page.findViewById(R.id.et_content)).setText("call the supplier");
        // Both halves of the key press are sent, because an activity's back handling acts on the
        // key-up that follows a tracked key-down.
        page.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        page.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        // With text entered, back leaves a showing dialog and an open form instead of closing.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(page.isFinishing());
    }

    @Test
    public void cancelClosesTheForm() {
        QTaskNewActivity page = open();
        // On an empty form, one click on the localized cancel label finishes the screen.
        withText(page.getWindow().getDecorView(), page.getString(R.string.cancel)).performClick();
        assertTrue(page.isFinishing());
    }
}
