/*
 * Tests the four-digit security password page in three modes, chosen by the "state" extra: setting
 * a password when no state is given, unlocking the app with state 2, and turning the password off
 * with state 3. Each test types digits into the entry field, then moves the main looper clock
 * forward so the page's delayed handling of the input runs before the asserts. The page and its
 * collaborators keep static and singleton state: the saved password, the preferences, the lock
 * watcher, the page's state and active instance, and the lock time. reset() runs both before and
 * after each test so no test depends on the order in which tests run.
 */
package com.alibaba.icbu.app.seller.activity.password;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.app.seller.app.MainAppStartTest;
import com.alibaba.icbu.app.seller.lock.AppLockState;
import com.alibaba.icbu.app.seller.oauth.SecurityPasswordManager;
import com.alibaba.icbu.app.seller.util.PreferenceManager;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** The 4-digit security password: set by typing it twice, checked to unlock the app with the tries left counted down, and turned off. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class SecurityPasswordActivityTest {

    // The seller settings live in the context of the first application of the test process.
    @Before
    @After
    public void reset() {
        // The preferences, the saved password, the watcher, the page's static fields and the lock
        // time all outlive an activity instance, so every one of them is put back to a known value
        // here.
        PreferenceManager.getInstance().getContext().getSharedPreferences("seller_preferences", Context.MODE_PRIVATE)
                .edit().clear().commit();
        SecurityPasswordManager.getInstance().savePassword("");
        LockScreenWatcher.getInstance().disable();
        SecurityPasswordActivity.state = 0;
        SecurityPasswordActivity.activeInstance = null;
        // Long.MAX_VALUE is also the value a successful unlock leaves behind, so after reset the
        // app does not count as locked.
        AppLockState.lockTime = Long.MAX_VALUE;
    }

    private static SecurityPasswordActivity open(Intent intent) {
        // The class is set on the caller's intent so that extras the test has already added, such
        // as "state" and "title", stay on it.
        intent.setClass(RuntimeEnvironment.getApplication(), SecurityPasswordActivity.class);
        return Robolectric.buildActivity(SecurityPasswordActivity.class, intent).setup().get();
    }

    private static void type(SecurityPasswordActivity page, String digits) {
        ((EditText) page.findViewById(R.id.passwordEntry)).setText(digits);
        // The 400 ms advance lets whatever the page posts after a change of text run, such as
        // clearing the field or finishing.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
    }

    @Test
    public void aPasswordTypedTwiceAlikeIsSetAndAMismatchIsAskedAgain() {
        // With no "state" extra the page opens in its setting mode.
        SecurityPasswordActivity page = open(new Intent());
        TextView label = page.findViewById(R.id.enter_password_label);
        assertEquals(page.getString(R.string.set_password), label.getText().toString());

        type(page, "1234");
        assertEquals(page.getString(R.string.input_password_again), label.getText().toString());
        // After the first entry the field is emptied, ready for the repeat.
        assertEquals("", ((EditText) page.findViewById(R.id.passwordEntry)).getText().toString());
        // A repeat that differs only shows an error toast. The page stays open, so the first entry
        // can still be matched.
        type(page, "4321");
        assertEquals(page.getString(R.string.input_password_error), ShadowToast.getTextOfLatestToast());
        assertFalse(page.isFinishing());

        type(page, "1234");
        assertTrue(page.isFinishing());
        assertEquals(page.getString(R.string.password_set_success), ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(page).getResultCode());
        assertTrue(Shadows.shadowOf(page).getResultIntent().getBooleanExtra("checked", false));
        assertTrue(SecurityPasswordManager.getInstance().isPasswordSet());
        assertTrue(SecurityPasswordManager.getInstance().checkPassword("1234"));
    }

    @Test
    public void theLockAsksForThePasswordCountsTheTriesLeftAndCannotBeLeft() {
        // A lock time of 0 together with state 2 puts the page in its unlock mode, checked against
        // the saved "2580".
        SecurityPasswordManager.getInstance().savePassword("2580");
        AppLockState.lockTime = 0;
        SecurityPasswordActivity page = open(new Intent().putExtra("state", 2));
        assertEquals(page.getString(R.string.input_password),
                ((TextView) page.findViewById(R.id.enter_password_label)).getText().toString());

        type(page, "1111");
        assertEquals(page.getString(R.string.input_password_error), ShadowToast.getTextOfLatestToast());
        // The first wrong try shows only the error text. The second wrong try adds a count of 3
        // tries left.
        type(page, "2222");
        assertEquals(page.getString(R.string.input_password_error)
                + String.format(page.getString(R.string.input_password_error_count), 3), ShadowToast.getTextOfLatestToast());

        // While locked, Back does not close the page; it sends the user to the home screen
        // instead.
        page.onBackPressed();
        assertFalse(page.isFinishing());
        assertTrue(Shadows.shadowOf(page).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));

        type(page, "2580");
        assertTrue(page.isFinishing());
        // The correct password finishes the page and puts the lock time back to Long.MAX_VALUE.
        assertEquals(Long.MAX_VALUE, AppLockState.lockTime);
    }

    @Test
    public void theRightPasswordTurnsItOff() {
        SecurityPasswordManager.getInstance().savePassword("2580");
        // State 3 is the turn-off mode. The "title" extra goes into the page's own title view.
        SecurityPasswordActivity page = open(new Intent().putExtra("state", 3).putExtra("title", "Security"));
        assertEquals("Security", ((TextView) page.findViewById(R.id.title)).getText().toString());

        type(page, "2580");
        assertTrue(page.isFinishing());
        assertEquals(page.getString(R.string.password_close_success), ShadowToast.getTextOfLatestToast());
        // The result's "checked" is read with a default of true, so a false here proves the page
        // really wrote false into it.
        assertFalse(Shadows.shadowOf(page).getResultIntent().getBooleanExtra("checked", true));
        assertFalse(SecurityPasswordManager.getInstance().isPasswordSet());
    }
}
