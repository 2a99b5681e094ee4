/*
 * Opens the trade-focus page with a "url" extra and checks four things: it is titled as a product
 * detail, the WebView loads exactly that URL, JavaScript is off, and the user agent ends with the
 * seller platform suffix. The back button finishes the page.
 */
package com.alibaba.icbu.openatm.activity.seller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.alibaba.icbu.app.seller.app.MainAppStartTest;
import com.alibaba.icbu.openatm.IdRes;
import com.alibaba.icbu.openatm.StringIds;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

/** The trade-focus page loads the intent's url, titled as a product detail, with JavaScript off and the seller tag in its user agent. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class AtmTradeFocusActivityTest {

    @Test
    public void loadsTheUrlWithScriptsOffUnderTheProductTitle() {
        // The "url" extra is the address the page loads, unchanged.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AtmTradeFocusActivity.class)
                .putExtra("url", "https://localhost/trade/1");
        AtmTradeFocusActivity page = Robolectric.buildActivity(AtmTradeFocusActivity.class, intent).setup().get();

        assertEquals(page.getString(StringIds.atm_product_detail),
                ((TextView) page.findViewById(IdRes.title)).getText().toString());
        WebView web = page.findViewById(IdRes.web_view);
        // Robolectric's shadow records the last URL passed to loadUrl, so the test can check it
        // without a network fetch.
        assertEquals("https://localhost/trade/1", Shadows.shadowOf(web).getLastLoadedUrl());
        assertFalse(web.getSettings().getJavaScriptEnabled());
        // The suffix starts with a space, so it is appended to the existing user agent rather than
        // replacing it.
        assertTrue(web.getSettings().getUserAgentString().endsWith(" app-seller platform-android"));

        // The back view finishes the page.
        page.findViewById(IdRes.back).performClick();
        assertTrue(page.isFinishing());
    }
}
