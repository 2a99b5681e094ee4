/*
 * Builds ActivityMemberSignIn with a target-scheme extra, then cycles it through pause and resume
 * to stand for coming back from the sign-in screen. It checks that the page then finishes with a
 * cancelled result.
 */
package android.alibaba.member.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.alibaba.icbu.app.seller.app.MainAppStartTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** The member sign-in entry, opened with a target as the member module opens it: back from the sign-in without an account, it ends cancelled. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class ActivityMemberSignInTest {

    @Test
    public void endsCancelledWhenBackWithoutAnAccount() {
        Application app = RuntimeEnvironment.getApplication();
        // The extra "_name_sign_in_target_scheme" carries the route to open after signing in;
        // orderList is given here but never reached.
        Intent intent = new Intent(app, ActivityMemberSignIn.class).putExtra("_name_sign_in_target_scheme", "enalibaba://orderList");

        ActivityController<ActivityMemberSignIn> controller = Robolectric.buildActivity(ActivityMemberSignIn.class, intent).setup();
        ActivityMemberSignIn page = controller.get();
        assertFalse(page.isFinishing());
        // Pause then resume imitates returning to this page; with no account signed in by then,
        // the page finishes.
        controller.pause().resume();
        assertTrue(page.isFinishing());
        // RESULT_CANCELED is what the opener receives when no sign-in took place.
        assertEquals(Activity.RESULT_CANCELED, Shadows.shadowOf(page).getResultCode());
    }
}
