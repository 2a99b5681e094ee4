/*
 * Launches the dispatcher with the intent a marketing push carries, whose
 * INTENT_EXTRA_SC_NATIVE_SCHEMA extra holds the link. The boot flag lives on the shared
 * SourcingBase runtime context, so each test saves it before and restores it after. The first test
 * holds the flag false to show that the dispatcher waits, then sets it. The second sets the flag
 * first and checks how a bare path becomes a full link. openedUrl reads the link from the
 * HybridRequest inside the started intent.
 */
package com.alibaba.intl.android.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.alibaba.support.hybird.CommonHybridActivity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.alibaba.android.intl.hybrid.models.HybridRequest;
import com.alibaba.android.sourcingbase.RuntimeContext;
import com.alibaba.android.sourcingbase.SourcingBase;
import com.alibaba.icbu.app.seller.app.MainAppStartTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

/** A tap on a marketing push: once the boot has finished, the dispatcher opens the push's web link and closes. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class ActivityMarketNotificationDispatcherTest {

    /**
     * The boot flag as it was before the test, put back afterward.
     */
    private boolean bootFinished;

    @Before
    public void keepBootState() {
        bootFinished = SourcingBase.getInstance().getRuntimeContext().isBootFinish();
    }

    /**
     * Restores the flag so a later test in the same process sees the state it would have had
     * without this one.
     */
    @After
    public void restoreBootState() {
        SourcingBase.getInstance().getRuntimeContext().setBootFinish(bootFinished);
    }

    /** The intent that the push displayer puts behind a marketing notification. */
    private static Intent tap(Application app, String link) {
        return new Intent(app, ActivityMarketNotificationDispatcher.class)
                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP)
                .putExtra("msgId", "m1").putExtra("msgType", "marketing").putExtra("tag", "").putExtra("im_tag", "")
                .putExtra("is_fullscreen_notification", false)
                .putExtra(ActivityMarketNotificationDispatcher.INTENT_EXTRA_SC_NATIVE_SCHEMA, link);
    }

    /**
     * Fails unless the started activity is the hybrid web screen, then returns the url of the
     * request that intent carries.
     */
    private static String openedUrl(ActivityMarketNotificationDispatcher page) {
        Intent opened = Shadows.shadowOf(page).getNextStartedActivity();
        assertEquals(CommonHybridActivity.class.getName(), opened.getComponent().getClassName());
        return ((HybridRequest) opened.getParcelableExtra("_extra_hybrid_request")).mUrl;
    }

    @Test
    public void waitsForTheBootThenOpensTheWebLinkAndCloses() {
        RuntimeContext runtime = SourcingBase.getInstance().getRuntimeContext();
        runtime.setBootFinish(false);
        ActivityMarketNotificationDispatcher page = Robolectric.buildActivity(ActivityMarketNotificationDispatcher.class,
                tap(RuntimeEnvironment.getApplication(), "https://example.com/deal")).setup().get();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        // With the boot unfinished, idling the looper changes nothing: the dispatcher stays open
        // and starts nothing.
        assertFalse(page.isFinishing());
        assertNull(Shadows.shadowOf(page).getNextStartedActivity());

        runtime.setBootFinish(true);
        // Setting the flag and idling the looper is enough for the dispatcher to open the link and
        // finish.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertEquals("https://example.com/deal", openedUrl(page));
        assertTrue(page.isFinishing());
    }

    @Test
    public void aBarePathBecomesAnHttpsLinkOnTheMobileSite() {
        SourcingBase.getInstance().getRuntimeContext().setBootFinish(true);
        ActivityMarketNotificationDispatcher page = Robolectric.buildActivity(ActivityMarketNotificationDispatcher.class,
                tap(RuntimeEnvironment.getApplication(), "deal/123")).setup().get();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        String url = openedUrl(page);
        // Only the https prefix and the path after ".com" are fixed; the host between them is not
        // checked. The url doubles as the failure message.
        assertTrue(url, url.startsWith("https://") && url.endsWith(".com/deal/123"));
    }
}
