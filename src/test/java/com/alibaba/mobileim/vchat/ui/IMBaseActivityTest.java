/*
 * Builds IMBaseActivity directly from intents. Without the UserContext extra it must finish, which
 * is checked only while IMChannel.DEBUG is false. With the extra, the context must survive a
 * saved-state round trip in which the new instance gets a bare intent and only the saved Bundle.
 */
package com.alibaba.mobileim.vchat.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;

import com.alibaba.icbu.app.seller.app.MainAppStartTest;
import com.alibaba.mobileim.channel.IMChannel;
import com.alibaba.mobileim.utility.UserContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** The call screens' base: it takes the account's user context from the intent, keeps it when recreated and closes without one. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class IMBaseActivityTest {

    @Test
    public void withoutAUserContextAReleaseBuildClosesTheScreen() {
        // The test name ties closing to a release build, so the debug flag is asserted first and
        // the test fails outright when it is set.
        assertFalse(IMChannel.DEBUG);
        IMBaseActivity page = Robolectric.buildActivity(IMBaseActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), IMBaseActivity.class)).setup().get();
        assertTrue(page.isFinishing());
    }

    @Test
    public void theUserContextOfTheIntentIsRestoredFromTheSavedState() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), IMBaseActivity.class)
                .putExtra(UserContext.EXTRA_USER_CONTEXT_KEY, new UserContext("enaliintseller", "enaliint"));
        ActivityController<IMBaseActivity> controller = Robolectric.buildActivity(IMBaseActivity.class, intent).setup();
        assertEquals("enaliintseller", controller.get().mUserContext.getShortUserId());
        Bundle saved = new Bundle();
        // The state is saved before teardown, as the system does before destroying an activity, so
        // the bundle holds what onSaveInstanceState wrote.
        controller.saveInstanceState(saved);
        controller.pause().stop().destroy();

        // restarted by the system with an intent that no longer carries it
        IMBaseActivity restored = Robolectric.buildActivity(IMBaseActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), IMBaseActivity.class)).setup(saved).get();
        assertEquals("enaliintseller", restored.mUserContext.getShortUserId());
        assertFalse(restored.isFinishing());
    }
}
