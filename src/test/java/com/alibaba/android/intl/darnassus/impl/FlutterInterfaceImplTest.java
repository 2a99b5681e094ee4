/*
 * Gets the registered FlutterInterface singleton and feeds getFlutterRouterResponse intents built
 * by hand. The page's reply sits in an "ActivityResult" map extra with a "success" flag and a
 * "result" map, and the plain extras of the intent are merged with it.
 */
package com.alibaba.android.intl.darnassus.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.alibaba.android.intl.teldrassil.base.FlutterInterface;
import com.alibaba.android.intl.teldrassil.base.inter.FlutterRouterResponse;
import com.alibaba.icbu.app.seller.app.MainAppStartTest;

import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The Flutter service that the start registers: it reads what a Flutter page hands back, its own result over the plain extras. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class FlutterInterfaceImplTest {

    @Test
    public void readsTheFlutterPagesResultOverThePlainExtras() {
        FlutterInterface flutter = FlutterInterface.getInstance();
        assertTrue(flutter instanceof FlutterInterfaceImpl);

        HashMap<String, Object> pageResult = new HashMap<>();
        pageResult.put("musicId", "m-2");
        HashMap<String, Object> activityResult = new HashMap<>();
        activityResult.put("success", true);
        activityResult.put("result", pageResult);
        // musicId appears twice, m-1 as a plain extra and m-2 in the page result, so the expected
        // m-2 shows which side wins; "from" appears only as a plain extra.
        Intent data = new Intent().putExtra("musicId", "m-1").putExtra("from", "music").putExtra("ActivityResult", activityResult);

        FlutterRouterResponse response = flutter.getFlutterRouterResponse(data);
        assertTrue(response.success);
        assertEquals("m-2", response.result.get("musicId"));
        assertEquals("music", response.result.get("from"));
        // The ActivityResult wrapper itself is not copied into the merged result.
        assertFalse(response.result.containsKey("ActivityResult"));

        // The string "true" does not count as success; only a Boolean true does.
        activityResult.put("success", "true");
        assertFalse(flutter.getFlutterRouterResponse(new Intent().putExtra("ActivityResult", activityResult)).success);
        // An intent with no extras gives success false and a null result, not an empty map.
        FlutterRouterResponse none = flutter.getFlutterRouterResponse(new Intent());
        assertFalse(none.success);
        assertNull(none.result);
    }
}
