/*
 * Builds the launch intent with MCMessageListActivity.startForResult, as the category folder does,
 * adds push extras to it, and checks whether the opened list finishes. An "openPlugin" push is
 * handed on and the list closes. An "openWebsite" push whose data has no url leaves the list open.
 */
package com.daldafen.mc.bussiness.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.alibaba.icbu.alisupplier.api.circles.entity.FMCategory;
import com.alibaba.icbu.app.seller.app.MainAppStartTest;

import java.time.Duration;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

/** The message list of one category, opened as the category folder opens it (startForResult with its checked list). */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class MCMessageListActivityTest {

    /**
     * Records the launch on a plain caller activity and returns its intent, after checking the
     * request code the list is started with.
     */
    private static Intent fromCategoryFolder() {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        MCMessageListActivity.startForResult(caller, "cntaobaoshop:bob", "order_msg", true, new ArrayList<FMCategory>());
        ShadowActivity.IntentForResult started = Shadows.shadowOf(caller).getNextStartedActivityForResult();
        assertEquals(MCMessageListActivity.ACTIVITY_REQUEST_MESSAGE_LIST, started.requestCode);
        return started.intent;
    }

    @Test
    public void aNotificationOpenPluginIsForwardedAndClosesButAWebsiteWithoutUrlStays() {
        // All three biz extras are needed for the page to treat the start as a push to act on.
        Intent plugin = fromCategoryFolder().putExtra("bizFrom", "push").putExtra("bizEventName", "openPlugin")
                .putExtra("bizData", "{\"appkey\":\"2100\"}");
        MCMessageListActivity forwarded = Robolectric.buildActivity(MCMessageListActivity.class, plugin).setup().get();
        // The forward and close happen on the main looper within 400 ms.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        assertTrue(forwarded.isFinishing());

        Intent website = fromCategoryFolder().putExtra("bizFrom", "push").putExtra("bizEventName", "openWebsite")
                .putExtra("bizData", "{\"title\":\"no url\"}");
        MCMessageListActivity kept = Robolectric.buildActivity(MCMessageListActivity.class, website).setup().get();
        // The same wait as above, so the list's staying open is not just a matter of too short a
        // wait.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        assertFalse(kept.isFinishing());
    }
}
