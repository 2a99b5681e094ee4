/*
 * Checks the live plugin's "pushToLive" method through the route the app registers for it. Each
 * test calls the plugin with a bare caller activity and a JSON parameter object. It reads the
 * query parameters of the intent that was started for the live room. A non-empty uuid is forwarded
 * and the live is not one-click. An empty uuid is replaced with a generated one and the live is
 * marked one-click.
 */
package com.alibaba.icbu.alisupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.icbu.alisupplier.alivepush.export.AlivePushPlugin;
import com.alibaba.icbu.alisupplier.alivepush.live4anchor.NewArcLiveActivity;
import com.alibaba.icbu.app.seller.app.MainAppStartTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

/** The live route that the router task registers takes the live plugin's "pushToLive" to the live room with the live's parameters. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class AliSupplierAlivePushRouteProviderTest {

    @Test
    public void pushToLiveOpensTheLiveRoomWithTheLivesParameters() {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        JSONObject param = new JSONObject();
        param.put("uuid", "live-42");
        param.put("selectProductUrl", "https://seller.test/products");
        // onMethodCall returns true for the handled method. The result callback is a no-op because
        // only the started intent is checked.
        assertTrue(new AlivePushPlugin().onMethodCall(caller, "pushToLive", param, result -> { }));

        Intent intent = Shadows.shadowOf(caller).getNextStartedActivity();
        assertEquals(NewArcLiveActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("live-42", intent.getData().getQueryParameter("uuid"));
        // selectProductUrl is given in the parameters but is expected not to appear as a query
        // parameter of the live room link.
        assertNull(intent.getData().getQueryParameter("selectProductUrl"));
        assertEquals("false", intent.getData().getQueryParameter("isOneClickStartLive"));
    }

    @Test
    public void aLiveWithoutUuidStartsAsOneClickLiveWithANewUuid() {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        JSONObject param = new JSONObject();
        // An empty uuid, not a missing one, is what triggers the one-click path here.
        param.put("uuid", "");
        new AlivePushPlugin().onMethodCall(caller, "pushToLive", param, result -> { });

        Intent intent = Shadows.shadowOf(caller).getNextStartedActivity();
        assertEquals("true", intent.getData().getQueryParameter("isOneClickStartLive"));
        // The generated uuid is new on every call, so only its presence is checked, not its value.
        assertTrue(!intent.getData().getQueryParameter("uuid").isEmpty());
    }
}
