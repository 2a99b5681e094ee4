/*
 * Robolectric tests that build LoginActivity through its full lifecycle, type into its two edit
 * texts and click its login button. Each outcome is read from the latest toast, the latest dialog
 * and the screen's finishing flag. Two pieces of state outlive a single test. The first is the
 * static LoginActivity.thisInstance, which is cleared after every test. The second is the private
 * masterToken of the OAuthTokenStore singleton, which the stored-account test saves and puts back
 * by reflection.
 */
package com.alibaba.icbu.app.seller.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.app.seller.app.MainAppStartTest;
import com.alibaba.icbu.app.seller.oauth.OAuthToken;
import com.alibaba.icbu.app.seller.oauth.OAuthTokenStore;

import java.lang.reflect.Field;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The account login screen: the stored login id filled in, its input checks, its login request, and only the newest login screen open. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class LoginActivityTest {

    @After
    public void tearDown() {
        // thisInstance is static, so it is cleared here and each test starts with no earlier login
        // screen recorded.
        LoginActivity.thisInstance = null;
    }

    private static LoginActivity open() {
        // setup() runs create, start and resume, so the views and their click listeners exist
        // before the test touches them.
        return Robolectric.buildActivity(LoginActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class)).setup().get();
    }

    @Test
    public void aBlankLoginIdOrPasswordIsRefusedWithoutARequest() {
        LoginActivity page = open();
        ((EditText) page.findViewById(R.id.loginIdEditText)).setText("  ");
        ((EditText) page.findViewById(R.id.passwordEditText)).setText("secret");
        // A login id of spaces only counts as blank: the same error toast appears as for the empty
        // password below.
        page.findViewById(R.id.loginBtn).performClick();
        assertEquals(page.getString(R.string.error_input_login), ShadowToast.getTextOfLatestToast());
        // No dialog at all means no progress dialog was shown, so no login request was started.
        assertNull(ShadowDialog.getLatestDialog());

        // Reset so that the next check reads only the toast of the second click, not the one left
        // by the first.
        ShadowToast.reset();
        ((EditText) page.findViewById(R.id.loginIdEditText)).setText("seller01");
        ((EditText) page.findViewById(R.id.passwordEditText)).setText("");
        page.findViewById(R.id.loginBtn).performClick();
        assertEquals(page.getString(R.string.error_input_login), ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void filledInTheLoginButtonSendsTheKeyRequestUnderAProgressDialog() {
        LoginActivity page = open();
        ((EditText) page.findViewById(R.id.loginIdEditText)).setText("seller01");
        ((EditText) page.findViewById(R.id.passwordEditText)).setText("secret");
        page.findViewById(R.id.loginBtn).performClick();
        // A showing dialog and no toast together mean the input passed its checks and the request
        // is under way; the screen stays open meanwhile.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertNull(ShadowToast.getTextOfLatestToast());
        assertFalse(page.isFinishing());
    }

    @Test
    public void theLoginIdOfTheStoredAccountIsFilledIn() throws Exception {
        OAuthTokenStore store = OAuthTokenStore.getInstance();
        // masterToken is private, so its current value is saved by reflection and the finally
        // block can put the singleton back for later tests.
        Field master = OAuthTokenStore.class.getDeclaredField("masterToken");
        master.setAccessible(true);
        Object saved = master.get(store);
        try {
            OAuthToken token = new OAuthToken();
            token.username = "seller01";
            store.setToken(token);
            LoginActivity page = open();
            assertEquals("seller01", ((EditText) page.findViewById(R.id.loginIdEditText)).getText().toString());
        } finally {
            // Restores the saved token even when the assertion above fails.
            master.set(store, saved);
        }
    }

    @Test
    public void aNewLoginScreenClosesTheOlderOne() {
        LoginActivity first = open();
        LoginActivity second = open();
        // Opening the second screen finishes the first one and makes the second the recorded
        // instance.
        assertTrue(first.isFinishing());
        assertSame(second, LoginActivity.thisInstance);
        assertTrue(LoginActivity.isAlive());
    }
}
