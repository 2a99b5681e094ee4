/*
 * Tests that startAc routes a scheme link through ActivityH5SchemaDispatcher, and that the
 * dispatcher starts the linked screen and finishes itself. The dispatcher's intent is captured
 * from the starting activity and then run on its own.
 */
package android.alibaba.support.hybird;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.alibaba.icbu.app.seller.activity.setting.FeedChooseActivity;
import com.alibaba.icbu.app.seller.app.MainAppStartTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

/** A native link from a web page goes through the schema dispatcher, which opens the linked screen and closes. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class ActivityH5SchemaDispatcherTest {

    @Test
    public void opensTheLinkedScreenAndCloses() {
        Activity web = Robolectric.buildActivity(Activity.class).setup().get();
        // The feedback link is not opened directly; the first hop is always the dispatcher.
        ActivityH5SchemaDispatcher.startAc(web, "enalibaba://feedback");
        Intent intent = Shadows.shadowOf(web).getNextStartedActivity();
        assertEquals(ActivityH5SchemaDispatcher.class.getName(), intent.getComponent().getClassName());

        // Only create() is run, so the dispatcher must start the target and finish within
        // onCreate.
        ActivityH5SchemaDispatcher page = Robolectric.buildActivity(ActivityH5SchemaDispatcher.class, intent).create().get();
        assertTrue(page.isFinishing());
        Intent opened = Shadows.shadowOf(page).getNextStartedActivity();
        // The feedback link resolves to FeedChooseActivity.
        assertEquals(FeedChooseActivity.class.getName(), opened.getComponent().getClassName());
    }
}
