/*
 * Builds the password settings page with the gesture lock unset, taps the lock row, and answers
 * the setup screen that the tap opens. The test plays the setup screen's part through
 * receiveResult. The row's final state therefore comes from the checked extra in the returned
 * intent.
 */
package com.alibaba.icbu.app.seller.activity.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.CheckedTextView;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.app.seller.activity.password.SecurityGesturePasswordActivity;
import com.alibaba.icbu.app.seller.app.MainAppStartTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

/** The password settings, opened as the settings page opens it: an unset gesture lock opens its setup, whose answer is shown. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class PasswordSetActivityTest {

    @Test
    public void theLockIsSetOnTheSetupScreen() {
        Intent sent = new Intent(RuntimeEnvironment.getApplication(), PasswordSetActivity.class);
        PasswordSetActivity page = Robolectric.buildActivity(PasswordSetActivity.class, sent).setup().get();
        CheckedTextView gesture = page.findViewById(R.id.password_gesture);
        assertFalse(gesture.isChecked());

        gesture.performClick();

        // The setup screen must be started for a result; a plain start would leave this null and
        // the next line would fail.
        ShadowActivity.IntentForResult setup = Shadows.shadowOf(page).getNextStartedActivityForResult();
        assertEquals(SecurityGesturePasswordActivity.class.getName(), setup.intent.getComponent().getClassName());
        // The request asks the setup screen to turn the lock on, which is the opposite of the
        // row's unchecked state.
        assertTrue(setup.intent.getBooleanExtra("checked", false));
        // receiveResult matches the answer to the pending request by its intent, then delivers
        // RESULT_OK with checked set to true to the page.
        Shadows.shadowOf(page).receiveResult(setup.intent, Activity.RESULT_OK, new Intent().putExtra("checked", true));
        assertTrue(gesture.isChecked());
    }
}
