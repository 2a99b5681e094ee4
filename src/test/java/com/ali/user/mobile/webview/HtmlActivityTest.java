/*
 * One test opens the SDK's plain web page from an intent holding the URL and TITLE extras. It
 * finds the WebView and checks that the given url was loaded. It then asks the WebViewClient about
 * two links: an https link loads in place, while a mailto link is overridden, handed to the system
 * as ACTION_VIEW, and followed by the page finishing.
 */
package com.ali.user.mobile.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.ViewGroup;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.app.seller.app.MainAppStartTest;
import com.uc.webview.export.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/** The account SDK's plain web page: loads the url it is given, and hands a link of another scheme to the system and closes. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class HtmlActivityTest {

    @Test
    public void loadsTheUrlAndHandsAnAppLinkToTheSystem() {
        // The intent names no component, since buildActivity fills in the activity class.
        Intent intent = new Intent().putExtra(HtmlActivity.URL, "https://passport.example/agreement")
                .putExtra(HtmlActivity.TITLE, "Agreement");
        HtmlActivity page = Robolectric.buildActivity(HtmlActivity.class, intent).setup().get();
        ViewGroup frame = page.findViewById(R.id.relativeLayout_webview);
        // The WebView is the frame's last child, and its core view's shadow records the loaded
        // url.
        WebView web = (WebView) frame.getChildAt(frame.getChildCount() - 1);
        assertEquals("https://passport.example/agreement",
                Shadows.shadowOf((android.webkit.WebView) web.getCoreView()).getLastLoadedUrl());

        // An https link is not overridden and the page stays open.
        assertFalse(web.getWebViewClient().shouldOverrideUrlLoading(web, "https://passport.example/terms"));
        assertFalse(page.isFinishing());

        // A mailto link is overridden and restarted as an ACTION_VIEW intent with the same data
        // string.
        assertTrue(web.getWebViewClient().shouldOverrideUrlLoading(web, "mailto:help@example.com"));
        Intent view = Shadows.shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("mailto:help@example.com", view.getDataString());
        // The page is only seen as finishing after the main looper idles, so the close is posted
        // rather than run inside the callback.
        ShadowLooper.idleMainLooper();
        assertTrue(page.isFinishing());
    }
}
