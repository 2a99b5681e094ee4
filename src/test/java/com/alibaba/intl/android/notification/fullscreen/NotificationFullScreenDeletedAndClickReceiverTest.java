/*
 * Tests NotificationFullScreenDeletedAndClickReceiver. postFullScreenPush posts an ordinary
 * notification whose extras carry a serialized PushMessage with full-screen parameters, then asks
 * NotificationFullScreenManager to show the full-screen copy. The manager's singleton keeps the
 * tag and id that link the copy to the ordinary notification. Each test sends the receiver either
 * the click action or the delete action, then checks by tag and id whether the ordinary
 * notification is still posted.
 */
package com.alibaba.intl.android.notification.fullscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Bundle;

import com.alibaba.fastjson.JSON;
import com.alibaba.icbu.app.seller.app.MainAppStartTest;
import com.alibaba.intl.android.notification.builder.NotificationBuilder;
import com.alibaba.intl.android.notification.pojo.FullScreenParams;
import com.alibaba.intl.android.notification.pojo.PushMessage;
import com.alibaba.intl.android.notification.pojo.PushMessageExts;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowNotificationManager;

/** A tap on the full-screen copy of a push removes its normal notification; a swipe once its time is up keeps it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class,
        shadows = NotificationFullScreenDeletedAndClickReceiverTest.FullScreenAllowed.class)
public class NotificationFullScreenDeletedAndClickReceiverTest {

    /** A device on which the user lets the app show full-screen notifications. */
    @Implements(NotificationManager.class)
    public static class FullScreenAllowed extends ShadowNotificationManager {
        /**
         * The shadow reports that full-screen intents are allowed, so the manager sees that
         * permission as granted on this device.
         */
        @Implementation
        protected boolean canUseFullScreenIntent() {
            return true;
        }
    }

    /**
     * Returns the shadow so the caller can look up the ordinary notification by tag and id after
     * the receiver has run.
     */
    private static ShadowNotificationManager postFullScreenPush(Application app, String tag, int id) {
        NotificationManager manager = app.getSystemService(NotificationManager.class);
        ShadowNotificationManager shadow = Shadows.shadowOf(manager);
        FullScreenParams params = new FullScreenParams();
        params.setFullScreenEnable("true");
        // The start and end times span a whole day, so the result does not depend on the clock
        // when the test runs.
        params.setFullScreenStartTime("00:00:00");
        params.setFullScreenEndTime("23:59:59");
        params.setFullScreenFatigueTime("0");
        params.setFullScreenDismissTime("60");
        PushMessage push = new PushMessage();
        push.exts = new PushMessageExts();
        push.exts.setFullScreenParams(params);
        push.exts.setAbTestParams(Collections.singletonMap("orangeAb", "control"));
        Bundle extras = new Bundle();
        // showFullScreenNotificationIfNeed receives only the application, so the push reaches it
        // through this extra on the posted notification, stored as PushMessage JSON.
        extras.putString(NotificationBuilder.TAG_FULL_MESSAGE, JSON.toJSONString(push));
        // The ordinary notification is posted under the given tag and id. The receiver later acts
        // on exactly that pair.
        manager.notify(tag, id, new Notification.Builder(app, "default").setContentTitle("Offer").addExtras(extras).build());
        NotificationFullScreenManager.getInstance().showFullScreenNotificationIfNeed(app);
        return shadow;
    }

    @Test
    public void aTapOnTheFullScreenCopyRemovesTheNormalNotification() {
        Application app = RuntimeEnvironment.getApplication();
        ShadowNotificationManager shown = postFullScreenPush(app, "offer", 31);
        // The copy's tag is the ordinary tag plus a suffix: offer becomes offer_full_screen.
        assertEquals("offer_full_screen", NotificationFullScreenManager.getInstance().getFullScreenNotifyTag());

        // The click intent carries no extras, so the receiver has to rely on the tag and id stored
        // in the manager.
        new NotificationFullScreenDeletedAndClickReceiver().onReceive(app,
                new Intent(NotificationFullScreenDeletedAndClickReceiver.NOTIFICATION_FULLSCREEN_CLICK_ACTION));
        // After the click, the ordinary notification with tag offer and id 31 must be gone.
        assertNull(shown.getNotification("offer", 31));
    }

    @Test
    public void aSwipeOnceTheCopysTimeIsUpKeepsTheNormalNotification() {
        Application app = RuntimeEnvironment.getApplication();
        ShadowNotificationManager shown = postFullScreenPush(app, "offer", 32);

        // The delete action stands for the user swiping the copy away.
        new NotificationFullScreenDeletedAndClickReceiver().onReceive(app,
                new Intent(NotificationFullScreenDeletedAndClickReceiver.NOTIFICATION_FULLSCREEN_DELETED_ACTION));
        // After the delete action, the ordinary notification with id 32 must still be posted.
        assertNotNull(shown.getNotification("offer", 32));
        // Clears the stored tag and id, so no copy stays on record in the singleton for later
        // tests.
        NotificationFullScreenManager.getInstance().clearNotifyTagAndId();
    }
}
