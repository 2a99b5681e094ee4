/*
 * Checks that creating IcbuChannelService posts an ongoing widget notification, runs the service
 * in the foreground, and that cancelWidgetNotification takes the notification down again.
 */
package com.alibaba.icbu.app.seller.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.app.seller.app.MainAppStartTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

/** The channel service: on start it runs in the foreground and puts up the shortcut widget notification. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class IcbuChannelServiceTest {

    @Test
    public void startingPutsUpTheWidgetNotificationInTheForeground() {
        // create() runs only onCreate, so everything asserted below has to happen there, without
        // any onStartCommand.
        IcbuChannelService service = Robolectric.buildService(IcbuChannelService.class).create().get();

        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // The widget notification is looked up under id 9916 in the shadow notification manager.
        Notification widget = Shadows.shadowOf(manager).getNotification(9916);
        assertNotNull(widget);
        assertEquals(R.layout.layout_widget_notification, widget.contentView.getLayoutId());
        // FLAG_ONGOING_EVENT marks the notification as one the user can't swipe away.
        assertTrue((widget.flags & Notification.FLAG_ONGOING_EVENT) != 0);
        // The foreground id is checked on its own, against NOTIFY_ID.
        assertEquals(IcbuChannelService.NOTIFY_ID, Shadows.shadowOf(service).getLastForegroundNotificationId());

        service.cancelWidgetNotification(service);
        // After the cancel, the manager holds nothing under 9916, so the lookup returns null.
        assertEquals(null, Shadows.shadowOf(manager).getNotification(9916));
    }
}
