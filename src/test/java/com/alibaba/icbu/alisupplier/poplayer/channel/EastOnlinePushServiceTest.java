/*
 * Checks that the push service turns a "notification" push into a popup over the top screen. Setup
 * uses reflection to put a fresh activity, wrapped in a WeakReference, into AppVisibleManager's
 * private topActivity field, and only then creates the service. Teardown clears that field on the
 * shared singleton. Each test feeds raw UTF-8 JSON through onData on the "icbu-smart-delivery"
 * channel and reads back the latest popup window the application shadow recorded.
 */
package com.alibaba.icbu.alisupplier.poplayer.channel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.icbu.alisupplier.system.appvisible.AppVisibleManager;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.app.seller.app.MainAppStartTest;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

/** A push of type "notification" on the smart-delivery channel shows its title and text in a popup over the top screen. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class EastOnlinePushServiceTest {

    /**
     * The reflected field is kept so teardown clears the same field that setup filled.
     */
    private Field top;
    private EastOnlinePushService service;

    @Before
    public void screenOnTop() throws Exception {
        top = AppVisibleManager.class.getDeclaredField("topActivity");
        top.setAccessible(true);
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        // The field is given a WeakReference, the form this test stores in it; the singleton lives
        // across tests, which is why teardown resets it.
        top.set(AppVisibleManager.getInstance(), new WeakReference<>(screen));
        // The service is created after the top screen is set, so a push that arrives has a screen
        // to show over.
        service = Robolectric.buildService(EastOnlinePushService.class).create().get();
    }

    @After
    public void reset() throws Exception {
        // Set back to null so no later test finds this test's activity as the top screen.
        top.set(AppVisibleManager.getInstance(), null);
    }

    @Test
    public void aNotificationPushShowsItsTitleAndText() {
        // The title and content in uiFeatureMap are what the popup must show; linkUrl rides along
        // but is not checked.
        push("{\"type\":\"notification\",\"uuid\":\"u-1\",\"uiFeatureMap\":{\"title\":\"New inquiry\","
                + "\"content\":\"A buyer asked about your lamps\",\"linkUrl\":\"https://seller.test/inquiry\"}}");

        PopupWindow popup = latestPopup();
        assertTrue(popup.isShowing());
        View content = popup.getContentView();
        assertEquals("New inquiry", ((TextView) content.findViewById(R.id.pop_notification_title)).getText().toString());
        assertEquals("A buyer asked about your lamps",
                ((TextView) content.findViewById(R.id.pop_notification_content)).getText().toString());
    }

    @Test
    public void otherTypesAndPushesWithoutUiShowNothing() {
        // This has the wrong type, so a full uiFeatureMap must still show nothing.
        push("{\"type\":\"order\",\"uiFeatureMap\":{\"title\":\"t\",\"content\":\"c\"}}");
        // This has the right type but no uiFeatureMap, so there is nothing to show.
        push("{\"type\":\"notification\",\"uuid\":\"u-2\"}");
        // The payload is not JSON; onData must swallow it, since a thrown exception would fail the
        // test.
        push("not json");
        // Null means none of the three pushes created any popup window at all.
        assertNull(latestPopup());
    }

    private void push(String json) {
        // Only the payload varies between calls; the other arguments stay fixed and the last one
        // is null in every call.
        service.onData("icbu-smart-delivery", "9001", "d-1", json.getBytes(StandardCharsets.UTF_8), null);
    }

    private static PopupWindow latestPopup() {
        // This returns null while no popup window has been created since the test began.
        return Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }
}
