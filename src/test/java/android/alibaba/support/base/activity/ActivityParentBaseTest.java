/*
 * Swaps in a BusinessTrackInterface that records Page_Performance events and turns on
 * PerformanceTracker's app monitor, both by reflection on shared fields. It then drives
 * ActivityParentBase and the tracker through a page's load stages. The before-hook saves the
 * original values and the after-hook writes them back, because both objects outlive a single test.
 */
package android.alibaba.support.base.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.alibaba.support.analytics.PerformanceTracker;
import android.alibaba.track.base.BusinessTrackInterface;
import android.alibaba.track.base.model.TrackMap;
import android.alibaba.track.impl.BusinessTrackInterfaceImpl;
import android.content.Intent;

import com.alibaba.icbu.app.seller.app.MainAppStartTest;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The older screen base times the page it opens next: the page's load stages are reported once it finishes, while a screen without a performance name reports nothing. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class ActivityParentBaseTest {

    private final List<TrackMap> reported = new ArrayList<>();
    private Field trackField;
    private Field monitorField;
    private Object savedTrack;
    private Object savedMonitor;

    @Before
    public void recordPerformanceEvents() throws Exception {
        // sInstance is a static field, so get(null) and set(null, ...) read and replace the shared
        // instance.
        trackField = BusinessTrackInterface.class.getDeclaredField("sInstance");
        trackField.setAccessible(true);
        savedTrack = trackField.get(null);
        trackField.set(null, new BusinessTrackInterfaceImpl() {
            @Override
            public void onCustomEvent(String eventID, TrackMap trackMap) {
                // Other custom events are ignored, so only performance reports land in reported.
                if ("Page_Performance".equals(eventID)) {
                    reported.add(trackMap);
                }
            }
        });
        monitorField = PerformanceTracker.class.getDeclaredField("mEnableAppMonitor");
        monitorField.setAccessible(true);
        // The flag is read through the field on the singleton before it is changed, so the
        // after-hook can restore it through the same field.
        savedMonitor = monitorField.get(PerformanceTracker.getInstance());
        PerformanceTracker.getInstance().setEnableAppMonitor(true);
    }

    @After
    public void reset() throws Exception {
        trackField.set(null, savedTrack);
        monitorField.set(PerformanceTracker.getInstance(), savedMonitor);
    }

    @Test
    public void theNextPageIsTimedUntilItFinishes() {
        ActivityParentBase page = Robolectric.buildActivity(ActivityParentBase.class, new Intent()).setup().get();

        // onNextPageStart names the next page OrderDetail, and later tracker calls refer to it by
        // that name.
        page.onNextPageStart("OrderDetail");
        // this screen has no performance name, so its own stages report nothing
        page.onRequestNetStart();
        page.onPageLoadFinished();
        // None of the calls so far have produced a report.
        assertTrue(reported.isEmpty());

        // The tracker itself receives ready and then finished for OrderDetail. Only after finished
        // is exactly one event expected, carrying the page name and both stage keys.
        PerformanceTracker.getInstance().onCorePageReady("OrderDetail");
        PerformanceTracker.getInstance().onCorePageFinished("OrderDetail");
        assertEquals(1, reported.size());
        assertEquals("OrderDetail", reported.get(0).get("pageName"));
        assertTrue(reported.get(0).containsKey("ready"));
        assertTrue(reported.get(0).containsKey("finished"));
    }
}
