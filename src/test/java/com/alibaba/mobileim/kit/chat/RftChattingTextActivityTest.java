/*
 * Starts RftChattingTextActivity with HTML in Intent.EXTRA_TEXT and reads the WebView inside
 * container through its Robolectric shadow. The last loadDataWithBaseURL call must carry the text
 * unchanged as "text/html; charset=utf-8", and a click on the container must then finish the
 * activity.
 */
package com.alibaba.mobileim.kit.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.app.seller.app.MainAppStartTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowWebView;

/** A rich chat text shown full screen, opened as the chat history opens a one-page message: rendered as HTML, a tap closes. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class RftChattingTextActivityTest {

    @Test
    public void rendersTheTextAsHtmlAndATapCloses() {
        Activity history = Robolectric.buildActivity(Activity.class).setup().get();
        Intent intent = new Intent(history, RftChattingTextActivity.class).putExtra(Intent.EXTRA_TEXT, "<b>MOQ</b> 500");
        RftChattingTextActivity page = Robolectric.buildActivity(RftChattingTextActivity.class, intent).setup().get();

        // The WebView is expected as the container's first child, and any other child there would
        // break the cast below.
        FrameLayout container = page.findViewById(R.id.container);
        // ShadowWebView records the arguments of loadDataWithBaseURL instead of rendering, so the
        // data and the MIME type can be compared as strings.
        ShadowWebView.LoadDataWithBaseURL shown = Shadows.shadowOf((WebView) container.getChildAt(0)).getLastLoadDataWithBaseURL();
        // The markup arrives as given, so the tags are left for the WebView to render.
        assertEquals("<b>MOQ</b> 500", shown.data);
        assertEquals("text/html; charset=utf-8", shown.mimeType);

        // The click goes to the container, not the WebView, so the container's own listener is
        // what finishes the page.
        container.performClick();
        assertTrue(page.isFinishing());
    }
}
