/*
 * Calls the Flutter router plugin's "finish" method directly, with no page attached, and collects
 * whatever the result callback receives. Success values and error codes go into one list.
 */
package com.alibaba.android.darkportal.router;

import static org.junit.Assert.assertEquals;

import com.alibaba.android.darkportal.DarkPortalPlugin;
import com.alibaba.icbu.app.seller.app.MainAppStartTest;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The Flutter router's calls: a page that closes answers its caller. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class DpRouterPluginTest {

    @Test
    public void aSuccessfulFinishIsAnsweredWhenNoPageIsAttached() {
        // The router is built on a new DarkPortalPlugin, which is the case with no page attached.
        DpRouterPlugin router = new DpRouterPlugin(new DarkPortalPlugin());
        HashMap<String, Object> arguments = new HashMap<>();
        arguments.put("success", true);
        List<Object> answers = new ArrayList<>();
        router.onMethodCall(new MethodCall("finish", arguments), new MethodChannel.Result() {
            @Override
            public void success(Object result) {
                answers.add(result);
            }

            @Override
            public void error(String errorCode, String errorMessage, Object errorDetails) {
                answers.add(errorCode);
            }

            @Override
            public void notImplemented() {
            }
        });
        // List.of(true) equals only a list holding exactly one Boolean true, so no answer, an
        // error code, a second answer or notImplemented (which adds nothing) all fail.
        assertEquals(List.of(true), answers);
    }
}
