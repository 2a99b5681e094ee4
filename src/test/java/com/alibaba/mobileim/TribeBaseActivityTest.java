/*
 * Builds the activity twice: first with a user context extra, checking it survives setup and
 * finishes on the clear broadcast, then with no extra, checking it finishes during setup itself.
 */
package com.alibaba.mobileim;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.icbu.app.seller.app.MainAppStartTest;
import com.alibaba.mobileim.kit.common.IMBaseActivity;
import com.alibaba.mobileim.utility.UserContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** The IM function screen base: opened for an account it stays until the clear-screens broadcast; opened without one it closes. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class TribeBaseActivityTest {

    @Test
    public void staysOpenForAnAccountUntilTheScreensAreCleared() {
        // The user context extra is what marks this start as opened for an account.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TribeBaseActivity.class)
                .putExtra(UserContext.EXTRA_USER_CONTEXT_KEY, new UserContext("enaliintseller", "enaliint"));
        // setup runs create, start and resume before the first check.
        ActivityController<TribeBaseActivity> controller = Robolectric.buildActivity(TribeBaseActivity.class, intent).setup();
        assertFalse(controller.get().isFinishing());
        // sendBroadcastSync delivers to the local receivers before returning, so the finishing
        // check can follow straight after with no looper idle.
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication())
                .sendBroadcastSync(new Intent(IMBaseActivity.ACTION_CLEAR_ACTIVITY));
        assertTrue(controller.get().isFinishing());
        // Destroys the first instance before the second build, so its local receiver is no longer
        // registered while the account-less case runs.
        controller.pause().stop().destroy();

        TribeBaseActivity noAccount = Robolectric.buildActivity(TribeBaseActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), TribeBaseActivity.class)).setup().get();
        // The intent lacks the user context extra, so the activity has finished itself by the end
        // of setup.
        assertTrue(noAccount.isFinishing());
    }
}
