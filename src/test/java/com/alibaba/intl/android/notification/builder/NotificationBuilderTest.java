/*
 * Builds a notification with a null context and checks that the result exists and carries the
 * given title, so NotificationBuilder has to fall back to the application context.
 */
package com.alibaba.intl.android.notification.builder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Notification;

import com.alibaba.icbu.app.seller.app.MainAppStartTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** A notification built without a context of its own uses the application's. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class NotificationBuilderTest {

    @Test
    public void aBuilderWithoutAContextBuildsWithTheApplications() {
        // The null first argument is the case under test. The second and third arguments are the
        // title and the text.
        Notification notification = new NotificationBuilder(null, "New inquiry", "A buyer asks for a quote").build();

        assertNotNull(notification);
        assertEquals("New inquiry", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
    }
}
