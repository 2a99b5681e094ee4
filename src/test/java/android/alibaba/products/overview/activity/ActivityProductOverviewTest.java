/*
 * Launches ActivityProductOverview two ways. From the detail?id= link, the page stays open and a
 * failed load shows the common error toast. With an empty _product_id extra, it finishes during
 * setup.
 */
package android.alibaba.products.overview.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.alibaba.products.R;
import android.content.Intent;
import android.net.Uri;

import com.alibaba.icbu.app.seller.app.MainAppStartTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** A product's overview, from a product row or the link "detail?id=": a product that can't be loaded is told; no product id closes it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class ActivityProductOverviewTest {

    @Test
    public void aProductThatCannotBeLoadedIsTold() throws Exception {
        // Clears toasts left by earlier tests, so the wait below only ends on a toast from this
        // page.
        ShadowToast.reset();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityProductOverview.class)
                .setData(Uri.parse("enalibaba://detail?id=p1"));
        ActivityProductOverview page = Robolectric.buildActivity(ActivityProductOverview.class, intent).setup().get();
        // Polls up to 100 rounds of 20 ms, draining the main looper each time, until any toast
        // appears.
        for (int i = 0; i < 100 && ShadowToast.getLatestToast() == null; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        // A failed load keeps the page open; in this test, only the missing id closes it.
        assertFalse(page.isFinishing());
        assertEquals(page.getString(R.string.common_error), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void closesWithoutAProduct() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityProductOverview.class)
                .putExtra("_product_id", "");
        assertTrue(Robolectric.buildActivity(ActivityProductOverview.class, intent).setup().get().isFinishing());
    }
}
