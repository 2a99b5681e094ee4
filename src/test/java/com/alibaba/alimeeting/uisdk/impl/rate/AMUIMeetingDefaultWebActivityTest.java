/*
 * Calls handleRatePageInternal with a meeting id, a member id containing a space and a rating
 * link, reads back the activity intent it recorded, and builds AMUIMeetingDefaultWebActivity from
 * that intent. The WebView's last loaded URL shows the ids appended as query parameters after the
 * link's own. The title bar's first child acts as back. A second test opens the page with no link.
 * The app context is set for the helper and cleared in @After.
 */
package com.alibaba.alimeeting.uisdk.impl.rate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.webkit.WebView;

import com.alibaba.alimeeting.uisdk.api.AliMeetingUIManager;
import com.alibaba.alimeeting.uisdk.detail.AMUIGlobalInteractionManagerKtKt;
import com.alibaba.alimeeting.uisdk.widget.AMUIStandardTitleBar;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.app.seller.app.MainAppStartTest;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

/** The meeting rating page, opened by the rate-page helper: loads the rating link with the meeting and member ids, scripts off, and its back closes it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class AMUIMeetingDefaultWebActivityTest {

    @After
    public void noContext() {
        AliMeetingUIManager.setAppContext(null);
    }

    @Test
    public void loadsTheRatingLinkWithTheIdsAndBackCloses() {
        Application app = RuntimeEnvironment.getApplication();
        // The context is set before the helper runs, because the page is started from it.
        AliMeetingUIManager.setAppContext(app);
        AMUIGlobalInteractionManagerKtKt.handleRatePageInternal("M1", "U 2", "https://localhost/rate?a=1");
        Intent intent = Shadows.shadowOf(app).getNextStartedActivity();
        assertEquals(AMUIMeetingDefaultWebActivity.class.getName(), intent.getComponent().getClassName());

        AMUIMeetingDefaultWebActivity page = Robolectric.buildActivity(AMUIMeetingDefaultWebActivity.class, intent).setup().get();
        WebView web = page.findViewById(R.id.rateWebView);
        // The ids are joined with &, since the link already has a query, and they are encoded: U 2
        // becomes U%202.
        assertEquals("https://localhost/rate?a=1&meetingUuid=M1&memberUuid=U%202", Shadows.shadowOf(web).getLastLoadedUrl());
        assertFalse(web.getSettings().getJavaScriptEnabled());

        ((AMUIStandardTitleBar) page.findViewById(R.id.rateTitleBar)).getChildAt(0).performClick();
        // Clicking the title bar's first child, its back control, must leave the page finishing.
        assertTrue(page.isFinishing());
    }

    @Test
    public void withoutALinkThePageCloses() {
        // An intent that carries no link makes the page finish during setup.
        assertTrue(Robolectric.buildActivity(AMUIMeetingDefaultWebActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), AMUIMeetingDefaultWebActivity.class)).setup().get().isFinishing());
    }
}
