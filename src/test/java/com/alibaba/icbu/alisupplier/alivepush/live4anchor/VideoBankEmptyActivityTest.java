/*
 * Tests of the chooseVideoBank path: the plugin opens the empty video-bank page, the page starts
 * the picker for a result, and the picked extras are returned through the Result callback given to
 * the plugin. The second test shows that the callback is kept for the chooseVideoBank caller even
 * when another plugin call is answered in between. The third shows that a cancelled pick just ends
 * the page.
 */
package com.alibaba.icbu.alisupplier.alivepush.live4anchor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.alibaba.icbu.alisupplier.alivepush.export.AlivePushPlugin;
import com.alibaba.icbu.app.seller.app.MainAppStartTest;
import com.alibaba.intl.android.container.base.Result;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

/** The live plugin's "chooseVideoBank" opens this page, which asks the video picker for a video and answers the plugin with its fields. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class VideoBankEmptyActivityTest {

    @Test
    public void thePickedVideoGoesBackToThePlugin() {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        List<Result> results = new ArrayList<>();
        // onMethodCall returns true for a method it handles, and the Result comes later through
        // results::add.
        assertTrue(new AlivePushPlugin().onMethodCall(caller, "chooseVideoBank", null, results::add));
        Intent opened = Shadows.shadowOf(caller).getNextStartedActivity();
        assertEquals(VideoBankEmptyActivity.class.getName(), opened.getComponent().getClassName());

        VideoBankEmptyActivity page = Robolectric.buildActivity(VideoBankEmptyActivity.class, opened).setup().get();
        ShadowActivity shadow = Shadows.shadowOf(page);
        // setup() alone makes the page start the picker, with no click needed.
        ShadowActivity.IntentForResult picker = shadow.getNextStartedActivityForResult();
        // The page starts the picker with request code 9216, and receiveResult below is delivered
        // for that request.
        assertEquals(9216, picker.requestCode);
        // The picker is addressed by a data URI containing videoSelect, and the URI is printed as
        // the message if the check fails.
        assertTrue(picker.intent.getDataString(), picker.intent.getDataString().contains("videoSelect"));

        // Every extra is a string, and duration comes back as the string "15" in the result JSON.
        shadow.receiveResult(picker.intent, Activity.RESULT_OK, new Intent().putExtra("coverUrl", "https://img.test/c.jpg")
                .putExtra("videoId", "v-77").putExtra("fileSize", "2048").putExtra("videoWidth", "720")
                .putExtra("duration", "15"));

        // Exactly one Result arrives, so the page answers the plugin once per pick.
        assertEquals(1, results.size());
        assertTrue(results.get(0).isSuccess());
        assertEquals("v-77", results.get(0).getResultJSONObject().getString("videoId"));
        assertEquals("https://img.test/c.jpg", results.get(0).getResultJSONObject().getString("coverUrl"));
        assertEquals("15", results.get(0).getResultJSONObject().getString("duration"));
        // Once the plugin has been answered, the page finishes itself.
        assertTrue(page.isFinishing());
    }

    @Test
    public void theVideoGoesToItsCallerAfterAnotherBridgeCall() {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        List<Result> results = new ArrayList<>();
        new AlivePushPlugin().onMethodCall(caller, "chooseVideoBank", null, results::add);
        Intent opened = Shadows.shadowOf(caller).getNextStartedActivity();
        List<Result> other = new ArrayList<>();
        // getPickedImagePath answers its own callback at once, with one Result.
        assertTrue(new AlivePushPlugin().onMethodCall(caller, "getPickedImagePath", null, other::add));
        assertEquals(1, other.size());

        VideoBankEmptyActivity page = Robolectric.buildActivity(VideoBankEmptyActivity.class, opened).setup().get();
        ShadowActivity shadow = Shadows.shadowOf(page);
        shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putExtra("videoId", "v-78"));

        // The later video result goes only to the chooseVideoBank callback, and the other list
        // stays at one entry.
        assertEquals(1, other.size());
        assertEquals(1, results.size());
        assertEquals("v-78", results.get(0).getResultJSONObject().getString("videoId"));
    }

    @Test
    public void aCancelledPickClosesThePage() {
        // The page is opened without the plugin, so there is no callback waiting to be answered.
        VideoBankEmptyActivity page = Robolectric.buildActivity(VideoBankEmptyActivity.class).setup().get();
        ShadowActivity shadow = Shadows.shadowOf(page);
        // RESULT_CANCELED with null data still finishes the page.
        shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertTrue(page.isFinishing());
    }
}
