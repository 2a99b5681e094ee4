/*
 * Checks that MyQrWpHybridCommonActivity commits a MyQrWpHybridCommonFragment into
 * activity_container_view when launched with a "url" extra. It passes that URL on through the
 * fragment's arguments, and the fragment's WebView loads it. Without the extra the container stays
 * empty. webView walks the fragment's view tree to reach the WebView.
 */
package com.alibaba.icbu.app.seller.activity.qrcode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.app.seller.app.MainAppStartTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The QR code web page screen: it hosts its web fragment for the "url" extra, and nothing without one. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class MyQrWpHybridCommonActivityTest {

    @Test
    public void hostsTheWebFragmentForItsUrl() {
        MyQrWpHybridCommonActivity page = Robolectric.buildActivity(MyQrWpHybridCommonActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MyQrWpHybridCommonActivity.class)
                        .putExtra("url", "https://m.alibaba.com/qrcode/card.htm")).setup().get();
        Fragment web = page.getSupportFragmentManager().findFragmentById(R.id.activity_container_view);
        assertTrue(web instanceof MyQrWpHybridCommonFragment);
        // The activity copies the intent extra into the fragment's arguments under the same "url"
        // key.
        assertEquals("https://m.alibaba.com/qrcode/card.htm", web.getArguments().getString("url"));
        // Under Robolectric, WebView.getUrl reports the last URL passed to loadUrl. This shows the
        // fragment loaded its argument once its view was created.
        assertEquals("https://m.alibaba.com/qrcode/card.htm", webView(web.getView()).getUrl());
    }

    @Test
    public void withoutAUrlHostsNothing() {
        MyQrWpHybridCommonActivity page = Robolectric.buildActivity(MyQrWpHybridCommonActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MyQrWpHybridCommonActivity.class)).setup().get();
        // A null lookup means no fragment was committed at all, not merely one with an empty URL.
        assertNull(page.getSupportFragmentManager().findFragmentById(R.id.activity_container_view));
    }

    /**
     * Same pre-order, depth-first search as a generic view finder: the first WebView found wins. A
     * null result, including for a null view, makes the caller's getUrl throw
     * NullPointerException.
     */
    private static WebView webView(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                WebView found = webView(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
