/*
 * Creates the service with Robolectric, takes its binder as a NotifyServer and calls it as a
 * client would. It then reads the platform's notification list through ShadowNotificationManager.
 */
package com.alibaba.intl.android.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.RemoteException;

import com.alibaba.icbu.app.seller.app.MainAppStartTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNotificationManager;

/** The notification host service posts and cancels the notifications that a bound client hands it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class NotificationServiceTest {

    @Test
    public void postsTaggedAndUntaggedNotificationsDropsANullOneAndCancels() throws RemoteException {
        Application app = RuntimeEnvironment.getApplication();
        ShadowNotificationManager shown = Shadows.shadowOf((NotificationManager) app.getSystemService(NotificationManager.class));
        Intent bind = new Intent(app, NotificationService.class);
        NotifyServer server = (NotifyServer) Robolectric.buildService(NotificationService.class, bind).create().get().onBind(bind);

        Notification chat = new Notification.Builder(app, "default").setContentTitle("New message").build();
        // Makes three posts: tag "chat" with id 7, an empty tag with id 8, and a null notification
        // with id 9.
        server.notify("chat", 7, chat);
        server.notify("", 8, chat);
        server.notify("chat", 9, null);
        assertNotNull(shown.getNotification("chat", 7));
        // The empty tag is posted as no tag, so id 8 is found under a null tag.
        assertNotNull(shown.getNotification(null, 8));
        // The count is two, not three, because the null notification for id 9 was not posted.
        assertEquals(2, shown.size());

        // Cancels by id alone, which removes the untagged id 8 and leaves "chat" 7 in place.
        server.cancel(8);
        assertNull(shown.getNotification(null, 8));
        assertEquals(1, shown.size());
    }
}
