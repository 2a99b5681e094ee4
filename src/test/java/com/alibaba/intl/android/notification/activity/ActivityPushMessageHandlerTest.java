/*
 * Registers a handler for a test push type, posts a push of that type through PushCenter, and
 * follows the tap intent of the posted notification into ActivityPushMessageHandler. Creating that
 * relay page from the saved intent must call the registered handler with the push, start the
 * landing intent and finish. The test changes two parts of PushCenter's singleton state, the
 * landing intent and the handler map. reset() undoes both after each test, because the singleton
 * outlives a single test.
 */
package com.alibaba.intl.android.notification.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Intent;

import com.alibaba.icbu.app.seller.app.MainAppStartTest;
import com.alibaba.intl.android.notification.PushCenter;
import com.alibaba.intl.android.notification.pojo.PushObject;

import java.lang.reflect.Field;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

/** A tap on a plain push: the relay page opens the landing page (the app being in the background), hands the push to its type's handler and closes. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class ActivityPushMessageHandlerTest {

    /**
     * Empty activity that only serves as the landing target. The test checks its class name, not
     * that it runs.
     */
    public static class Landing extends Activity {
    }

    /**
     * Clears the landing intent and removes the test's handler from PushCenter's private handler
     * map by reflection, because PushCenter offers no removal call here.
     */
    @After
    public void reset() throws ReflectiveOperationException {
        PushCenter.getInstance().setLandingIntent(null);
        Field handlers = PushCenter.class.getDeclaredField("mMessageHandlerMap");
        handlers.setAccessible(true);
        ((Map<?, ?>) handlers.get(PushCenter.getInstance())).remove("t2_landing_test");
    }

    @Test
    public void opensTheLandingPageHandsOnThePushAndCloses() {
        Application app = RuntimeEnvironment.getApplication();
        // A one-slot array lets the lambda record the push it receives, since a local captured by
        // a lambda must be effectively final.
        PushObject[] handled = new PushObject[1];
        PushCenter.getInstance().registerMessageHandler((context, push) -> {
            handled[0] = push;
            return true;
        }, "t2_landing_test");
        // The landing component names the package other.app, yet the last assertion expects the
        // application's own package for the same class. The relay page is therefore expected to
        // start the landing class under the app's package.
        PushCenter.getInstance().setLandingIntent(new Intent().setComponent(new ComponentName("other.app", Landing.class.getName())));

        PushObject push = new PushObject();
        push.title = "Your order shipped";
        push.agooMessageType = "t2_landing_test";
        // The notification is read right after this call, so the test relies on the post happening
        // before sendNotification returns.
        PushCenter.getInstance().sendNotification(app, push);
        NotificationManager manager = app.getSystemService(NotificationManager.class);
        Notification shown = Shadows.shadowOf(manager).getAllNotifications().get(0);
        // The saved intent is the one wrapped in the content PendingIntent, the one a tap would
        // deliver.
        Intent tap = Shadows.shadowOf(shown.contentIntent).getSavedIntent();
        assertEquals(ActivityPushMessageHandler.class.getName(), tap.getComponent().getClassName());

        // Only create() runs, so the relay must hand on the push, start the landing page and call
        // finish all within onCreate.
        ActivityPushMessageHandler page = Robolectric.buildActivity(ActivityPushMessageHandler.class, tap).create().get();
        assertTrue(page.isFinishing());
        assertEquals("Your order shipped", handled[0].title);
        Intent landing = Shadows.shadowOf(page).getNextStartedActivity();
        assertEquals(new ComponentName(app, Landing.class.getName()), landing.getComponent());
    }
}
