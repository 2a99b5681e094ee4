/*
 * Checks the LinkedIn sign-in round trip. LinkedinTokenHelper.requestToken starts
 * SNSLoginWebActivity for a result, and the page's WebView loads the URL from the intent. Moving
 * to the redirect address finishes the page with a result, which the helper turns into a JSON
 * string passed to the Flutter result's success. The first test reads the redirect's code as the
 * token; the second reads its error as a cancel with the decoded description.
 */
package com.alibaba.icbu.supplier.sns.plugin.token.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.icbu.app.seller.app.MainAppStartTest;
import com.alibaba.icbu.supplier.sns.plugin.token.SNSTokenResult;

import io.flutter.plugin.common.MethodChannel;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

/** The LinkedIn sign-in page: its redirect's code or error goes back through the token helper that opened it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class SNSLoginWebActivityTest {

    /**
     * Collects each value passed to success during the flow; the checks expect exactly one.
     */
    private final List<Object> answers = new ArrayList<>();

    private JSONObject signIn(String redirectQuery) {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        LinkedinTokenHelper helper = new LinkedinTokenHelper();
        helper.requestToken(from, new MethodChannel.Result() {
            public void success(Object result) { answers.add(result); }
            public void error(String code, String message, Object details) { }
            public void notImplemented() { }
        });
        ShadowActivity.IntentForResult sent = Shadows.shadowOf(from).getNextStartedActivityForResult();
        assertEquals(SNSLoginWebActivity.class.getName(), sent.intent.getComponent().getClassName());

        SNSLoginWebActivity page = Robolectric.buildActivity(SNSLoginWebActivity.class, sent.intent).setup().get();
        // The WebView is the first child of the content view.
        WebView view = (WebView) ((android.view.ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(sent.intent.getStringExtra("url"), Shadows.shadowOf(view).getLastLoadedUrl());
        // An ordinary page address returns false, so the WebView loads it itself and the page
        // stays open.
        assertFalse(Shadows.shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, "https://www.linkedin.com/login"));
        assertFalse(page.isFinishing());

        // The redirect path with its query returns true: the page takes it over and finishes with
        // a result.
        assertTrue(Shadows.shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view,
                "https://www.shop.example/linked_in/authorize?" + redirectQuery));
        assertTrue(page.isFinishing());
        // The test feeds the page's result back to the helper by hand. True means the helper
        // accepted the request code.
        assertTrue(helper.onActivityResult(sent.requestCode, Shadows.shadowOf(page).getResultCode(),
                Shadows.shadowOf(page).getResultIntent()));
        assertEquals(1, answers.size());
        return JSON.parseObject((String) answers.get(0));
    }

    @Test
    public void theRedirectCodeIsTheToken() {
        JSONObject result = signIn("code=AQT5x&state=SHOP");
        assertEquals(SNSTokenResult.CODE_SUCCESS, result.getIntValue("code"));
        assertEquals("AQT5x", result.getString("token"));
    }

    @Test
    public void aCancelledSignInAnswersCancel() {
        JSONObject result = signIn("error=user_cancelled_login&error_description=The+user+cancelled");
        assertEquals(SNSTokenResult.CODE_CANCEL, result.getIntValue("code"));
        // The "+" signs in the query must come back as spaces in the message.
        assertEquals("The user cancelled", result.getString("errorMsg"));
    }
}
