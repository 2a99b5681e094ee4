/*
 * Builds a notification in the SMALL_IMAGE_BUTTON style with no image and checks that buildAsync
 * passes exactly one non-null notification to its callback.
 */
package com.alibaba.intl.android.notification.style;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Notification;

import com.alibaba.icbu.app.seller.app.MainAppStartTest;
import com.alibaba.intl.android.notification.builder.NotificationBuilder;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** A push in the small-image button style that carries no image is still handed on to be shown. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class NotificationStyleBuildNewSmallImageCustomTest {

    @Test
    public void aPushWithoutImagesIsHandedOn() {
        List<Notification> built = new ArrayList<>();
        // The callback collects into a list that is read right after the call, so the test relies
        // on buildAsync reporting before it returns when there is no image to load.
        new NotificationBuilder(RuntimeEnvironment.getApplication(), "Weekly deals", "New offers from your suppliers")
                .setStyleType("SMALL_IMAGE_BUTTON")
                .buildAsync(built::add);

        // Exactly one result is expected: a skipped callback or a second call would both fail
        // here.
        assertEquals(1, built.size());
        assertNotNull(built.get(0));
    }
}
