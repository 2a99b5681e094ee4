/*
 * Exercises the password sign-in form. It checks that the password field and its tip are shown
 * while the token tip is hidden. An empty password is rejected by a toast, and the button stays
 * usable. A filled password disables the button, relabels it and hides the field until the sign-in
 * attempt fails, and then the form is restored.
 */
package com.alibaba.icbu.openatm.activity.seller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.alibaba.icbu.app.seller.app.MainAppStartTest;
import com.alibaba.icbu.openatm.IdRes;
import com.alibaba.icbu.openatm.StringIds;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** The IM sign-in, opened as the seller IM tab page opens it when IM is signed out: password login. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class AtmLoginActivityTest {

    @Test
    public void passwordLoginAsksForAPasswordAndReportsTheFailedSignIn() throws Exception {
        AtmLoginActivity page = Robolectric.buildActivity(AtmLoginActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), AtmLoginActivity.class)).setup().get();
        EditText pwd = page.findViewById(IdRes.pwd);
        Button login = page.findViewById(IdRes.atm_login);
        // These three visibilities mark password mode rather than token mode.
        assertEquals(View.VISIBLE, pwd.getVisibility());
        assertEquals(View.VISIBLE, page.findViewById(IdRes.pwd_tip).getVisibility());
        assertEquals(View.GONE, page.findViewById(IdRes.token_tip).getVisibility());

        login.performClick();
        assertEquals(page.getString(StringIds.msg_cannot_empty), ShadowToast.getTextOfLatestToast());
        // The button stays enabled after the empty-field toast, so the user can retry.
        assertTrue(login.isEnabled());

        pwd.setText("secret");
        login.performClick();
        // While the attempt runs, the button is disabled, its text is switched to the in-progress
        // string and the password field is hidden.
        assertFalse(login.isEnabled());
        assertEquals(page.getString(StringIds.atm_logining), login.getText().toString());
        assertEquals(View.GONE, pwd.getVisibility());
        // The sign-in finishes asynchronously. The loop polls up to 500 times at 10 ms each, about
        // 5 s at most, and idles the main looper each round so that posted UI updates run.
        for (int i = 0; i < 500 && !login.isEnabled(); i++) {
            Thread.sleep(10);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(login.isEnabled());
        assertEquals(View.VISIBLE, pwd.getVisibility());
        // The failure toast is formatted with the code -1, which the test expects from a
        // signed-out attempt.
        assertEquals(page.getString(StringIds.atm_login_failed, -1), ShadowToast.getTextOfLatestToast());
    }
}
