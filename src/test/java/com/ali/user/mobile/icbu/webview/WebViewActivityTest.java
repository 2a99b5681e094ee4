/*
 * Tests for the account H5 check activity built from its calling intent with a url, a LoginParam
 * and optional return data. Helpers open the page, find its WebView, and ask the page's
 * WebViewClient whether it overrides a url. The tests check the loaded url gets the bridge
 * callback appended, and that a quit action on the bridge returns result code 258. They also check
 * that a new intent reloads the page and answers with its account, and that a closeAll link
 * finishes the page.
 */
package com.ali.user.mobile.icbu.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import com.uc.webview.export.WebView;

import com.ali.user.mobile.model.LoginParam;
import com.ali.user.mobile.rpc.login.model.LoginReturnData;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.app.seller.app.MainAppStartTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** The account H5 check page, opened from its calling intent: loads the url with the bridge callback, and the bridge's quit returns to the login. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class WebViewActivityTest {

    /**
     * Every page opened here uses a LoginParam with loginType "taobao" and no return data.
     */
    private static WebViewActivity open(String url) {
        Activity login = Robolectric.buildActivity(Activity.class).setup().get();
        LoginParam param = new LoginParam();
        param.loginType = "taobao";
        return Robolectric.buildActivity(WebViewActivity.class,
                WebViewActivity.getCallingIntent(login, url, param, null)).setup().get();
    }

    /**
     * The WebView is the frame's last child. Its getCoreView is the platform WebView whose shadow
     * records loaded urls.
     */
    private static WebView web(WebViewActivity page) {
        ViewGroup frame = page.findViewById(R.id.aliuser_id_webview);
        return (WebView) frame.getChildAt(frame.getChildCount() - 1);
    }

    /**
     * The client returning true means the page handled the url itself instead of letting the
     * WebView load it.
     */
    private static boolean navigate(WebViewActivity page, String url) {
        WebView web = web(page);
        return web.getWebViewClient().shouldOverrideUrlLoading(web, url);
    }

    @Test
    public void loadsTheUrlWithTheBridgeCallbackAndTheBridgeQuitReturnsToTheLogin() {
        WebViewActivity page = open("https://passport.example/iv?scene=login");
        // The url already has a query, so the callback is joined with "&". With no query, as in
        // the next test, it is joined with "?".
        assertEquals("https://passport.example/iv?scene=login&callback=https://www.alipay.com/webviewbridge",
                Shadows.shadowOf((android.webkit.WebView) web(page).getCoreView()).getLastLoadedUrl());

        // An ordinary link is not overridden, so it loads in place and the page stays open.
        assertFalse(navigate(page, "https://passport.example/iv/step2"));
        assertFalse(page.isFinishing());

        // The bridge url with action=quit is overridden, sets result code 258 and finishes the
        // page.
        assertTrue(navigate(page, "https://www.alipay.com/webviewbridge?action=quit"));
        assertEquals(258, Shadows.shadowOf(page).getResultCode());
        assertTrue(page.isFinishing());
    }

    @Test
    public void aNewRequestToThePageOnTopLoadsItsUrlAndAnswersWithItsAccount() {
        Activity login = Robolectric.buildActivity(Activity.class).setup().get();
        LoginParam param = new LoginParam();
        param.loginType = "taobao";
        // The controller is kept so that newIntent can deliver a second intent to this same
        // instance.
        ActivityController<WebViewActivity> controller = Robolectric.buildActivity(WebViewActivity.class,
                WebViewActivity.getCallingIntent(login, "https://passport.example/iv", param, null)).setup();
        LoginReturnData second = new LoginReturnData();
        second.showLoginId = "buyer2";
        // The second intent carries return data whose showLoginId should reach the result.
        controller.newIntent(WebViewActivity.getCallingIntent(login, "https://passport.example/iv2", param, second));
        WebViewActivity page = controller.get();
        assertEquals("https://passport.example/iv2?callback=https://www.alipay.com/webviewbridge",
                Shadows.shadowOf((android.webkit.WebView) web(page).getCoreView()).getLastLoadedUrl());

        assertTrue(navigate(page, "https://www.alipay.com/webviewbridge?action=quit"));
        // The quit answer carries the newest intent's showLoginId under "UrlLoginId".
        assertEquals("buyer2", Shadows.shadowOf(page).getResultIntent().getStringExtra("UrlLoginId"));
    }

    @Test
    public void aCloseAllLinkClosesThePage() {
        WebViewActivity page = open("https://passport.example/iv");
        // The closeAll query parameter closes the page even on an ordinary host.
        assertTrue(navigate(page, "https://passport.example/done?aliusersdkwindvane=closeAll"));
        assertTrue(page.isFinishing());
    }
}
