/*
 * Checks that the callback context turns a bridge result into a notify call that runs in the
 * page's web view, and that the text argument in that script decodes back to the original string.
 */
package com.alibaba.icbu.iwb.strengthen.bridge.h5;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.webkit.WebView;

import com.alibaba.icbu.iwb.extension.bridge.BridgeResult;
import com.alibaba.icbu.iwb.extension.container.h5.QAPUCWebView;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The answers of the page's api calls, as the page's script receives them. */
@RunWith(RobolectricTestRunner.class)
public class WebViewCallbackContextTest {

    @Test
    public void aTextNotificationReachesThePageAsThatText() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        QAPUCWebView view = new QAPUCWebView(activity);
        BridgeResult result = new BridgeResult();
        // The apostrophe would end the single-quoted 'cb1' style of literal if it were written
        // unescaped, so this text checks that the argument is encoded.
        result.setData("Battery: it's low");

        new WebViewCallbackContext(view, "cb1").notify(result);
        // The script is evaluated through the main looper, so it is drained before the last
        // evaluated script is read.
        shadowOf(Looper.getMainLooper()).idle();

        String script = shadowOf((WebView) view.getCoreView()).getLastEvaluatedJavascript();
        String call = "__QAP__.callback.notify('cb1',";
        assertTrue(script, script.contains(call) && script.endsWith(")"));
        // Everything between the call prefix and the closing ")" is the notify argument. Wrapping
        // it in [ ] and parsing it as JSON shows that it is a valid JSON value equal to the text
        // that was sent.
        String argument = script.substring(script.indexOf(call) + call.length(), script.length() - 1);
        assertEquals("Battery: it's low", new JSONArray("[" + argument + "]").getString(0));
    }
}
