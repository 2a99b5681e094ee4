/*
 * Drives the plugin's onMethodCall directly, passing a MethodCall and a Result that records every
 * reply as a list entry. It then drains the main looper, so replies posted there are also captured
 * before the list is read. A member is signed in before the AI switch query and signed out after
 * each test. An unknown method, an empty method name and arguments that are not a map all end in
 * notImplemented, not in an error.
 */
package android.alibaba.im.common.alisourcing_im_common;

import static org.junit.Assert.assertEquals;

import android.os.Looper;

import com.alibaba.hermes.im.HermesSignedInMember;
import com.alibaba.icbu.app.seller.app.MainAppStartTest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

/** The IM plugin of the Flutter pages ("alisourcing_im_common"): answers a signed-in member's AI switch query, and turns away calls it has no module for. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class AlisourcingImCommonPluginTest {

    /**
     * Records success as the result object itself, error as "error " plus its code, and
     * notImplemented as a fixed phrase. The list's toString then shows each reply in order: an
     * empty list means no reply, and two entries mean the plugin replied twice.
     */
    private static List<Object> call(String method, Object arguments) {
        final List<Object> answers = new ArrayList<>();
        new AlisourcingImCommonPlugin().onMethodCall(new MethodCall(method, arguments), new MethodChannel.Result() {
            @Override
            public void success(Object result) {
                answers.add(result);
            }

            @Override
            public void error(String code, String message, Object details) {
                answers.add("error " + code);
            }

            @Override
            public void notImplemented() {
                answers.add("not implemented");
            }
        });
        // Runs whatever the plugin posted to the main thread, so a reply delivered there is
        // recorded before the list is returned.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        return answers;
    }

    @After
    public void signOut() {
        // Clears the member after every test, so the signed-in state from one test cannot carry
        // into another in the same process.
        HermesSignedInMember.signOut();
    }

    @Test
    public void answersTheAiSwitchAndTurnsAwayUnknownCalls() {
        HermesSignedInMember.signIn("2001");
        Map<String, Object> args = new HashMap<>();
        args.put("selfAliId", "2001");
        args.put("service", "summary");
        // A one-entry map prints as {isAiEnabled=false} and the list wraps it in brackets, so this
        // also checks that exactly one reply arrived.
        assertEquals("[{isAiEnabled=false}]", call("isAiEnabled", args).toString());

        assertEquals("[not implemented]", call("noSuchMethod", args).toString());
        assertEquals("[not implemented]", call("", args).toString());
        assertEquals("[not implemented]", call("isAiEnabled", "not a map").toString());
    }
}
