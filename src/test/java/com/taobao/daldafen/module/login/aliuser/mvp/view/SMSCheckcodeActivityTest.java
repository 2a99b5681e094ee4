/*
 * Drives the SMS check-code page, built from an intent that carries an Account under KEY_ACC. The
 * tests check the masked phone in the hint, wait for the resend button to lock into its countdown,
 * then press verify with no code and with a code that is refused, reading each answer from the
 * latest toast. The controller is kept in a field so the page is torn down after each test, and
 * two helpers find a view by its text and wait for a toast while running the main looper.
 */
package com.taobao.daldafen.module.login.aliuser.mvp.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.icbu.alisupplier.coreapi.account.model.Account;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.app.seller.app.MainAppStartTest;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** The SMS check-code page for an account: the phone hint, the resend countdown, and the verify action's answers. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class SMSCheckcodeActivityTest {

    /**
     * Held so that close() can take the page through pause, stop and destroy; it stays null if a
     * test fails before building the page, which close() allows for.
     */
    private ActivityController<SMSCheckcodeActivity> controller;

    @After
    public void close() {
        // the countdown thread stops when the page is destroyed
        if (controller != null) {
            controller.pause().stop().destroy();
        }
    }

    /**
     * Depth-first search for the first TextView whose text equals the given string, checking a
     * view before its children and the children in index order; it returns null when none matches.
     * A Button is a TextView, so labelled buttons are found too.
     */
    private static View withText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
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

    /**
     * Polls up to 50 times, 100 ms apart (about 5 seconds), idling the main looper each round so
     * posted toasts get shown; on timeout it returns quietly and leaves the failure to the
     * caller's assertion.
     */
    private static void waitForToast(String text) throws InterruptedException {
        for (int i = 0; i < 50 && !text.equals(ShadowToast.getTextOfLatestToast()); i++) {
            Thread.sleep(100);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void showsThePhoneCountsDownAndAnEmptyOrRefusedCodeKeepsThePageOpen() throws Exception {
        Account account = new Account();
        account.setUserId(5801L);
        account.setLongNick("cntaobaosmsuser");
        account.setCheckCodePhone("138****0000");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SMSCheckcodeActivity.class);
        intent.putExtra(SMSCheckcodeActivity.KEY_ACC, account);
        controller = Robolectric.buildActivity(SMSCheckcodeActivity.class, intent).setup();
        SMSCheckcodeActivity page = controller.get();

        // The hint is the format string filled with the masked phone from the account, so the page
        // must have read the account passed in the intent.
        assertEquals(String.format(page.getString(R.string.loging_check_sms_code_phone), "138****0000"),
                ((TextView) page.findViewById(R.id.tv_check_code_phone)).getText().toString());
        Button resend = page.findViewById(R.id.btn_resend);
        // The countdown runs on its own thread and changes the button through the main looper, so
        // the test sleeps and idles up to 50 times, 50 ms each, until the button is disabled.
        for (int i = 0; i < 50 && resend.isEnabled(); i++) {
            Thread.sleep(50);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
        }
        assertFalse(resend.isEnabled());
        // The label is the resend text plus the seconds part; the exact seconds value ties it to
        // the start of the countdown, so a wait that runs past later ticks changes the text and
        // fails this check.
        assertEquals(page.getString(R.string.loging_check_sms_code_resend)
                + page.getString(R.string.loging_check_sms_code_resend_sec, 179), resend.getText().toString());

        // The verify action is searched for by its label inside the action bar.
        View verify = withText(page.findViewById(R.id.actionbar), page.getString(R.string.loging_check_sms_code_verify));
        verify.performClick();
        // An empty code gives the please-input toast at once, with no waiting on the looper.
        assertEquals(page.getString(R.string.loging_check_sms_code_pls_input), ShadowToast.getTextOfLatestToast());

        // the gateway stand-in does not confirm the code
        ((EditText) page.findViewById(R.id.txt_smscheckcode)).setText("123456");
        verify.performClick();
        // The refusal shows up later, so the test waits for its toast first; if the wait timed out
        // the assertion reports whatever toast came last.
        waitForToast(page.getString(R.string.loging_verify_sms_code_failed));
        assertEquals(page.getString(R.string.loging_verify_sms_code_failed), ShadowToast.getTextOfLatestToast());
        // A refused code leaves the page open for another try.
        assertFalse(page.isFinishing());
    }

    @Test
    public void enterInTheCodeFieldVerifiesTheCode() {
        Account account = new Account();
        account.setLongNick("cntaobaosmsuser");
        account.setCheckCodePhone("138****0000");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SMSCheckcodeActivity.class);
        intent.putExtra(SMSCheckcodeActivity.KEY_ACC, account);
        controller = Robolectric.buildActivity(SMSCheckcodeActivity.class, intent).setup();
        SMSCheckcodeActivity page = controller.get();

        // An Enter key-down on the code field runs the same check as the verify action, so an
        // empty field gives the same toast.
        page.findViewById(R.id.txt_smscheckcode).dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        assertEquals(page.getString(R.string.loging_check_sms_code_pls_input), ShadowToast.getTextOfLatestToast());
    }
}
