/*
 * Checks two start-up outcomes of the hot-product gallery under Robolectric. Each test builds the
 * activity from a hand-made intent, and `setup()` runs it through create, start and resume. The
 * load test then polls the main looper until a toast shows up. The other test passes no extras and
 * reads `isFinishing()` right after setup.
 */
package android.alibaba.products.overview.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.alibaba.products.R;
import android.content.Intent;

import com.alibaba.icbu.app.seller.app.MainAppStartTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** A company's hot products, opened from a chat card: a failed load is told; without a company the gallery closes at once. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class HotProductGalleryActivityTest {

    @Test
    public void aFailedLoadIsTold() throws Exception {
        // ShadowToast keeps its toasts across tests, so the reset keeps an older toast from
        // stopping the poll below early or from being read by the assert.
        ShadowToast.reset();
        // The company id "42" and login id "seller1" are enough to start a load. The test relies
        // on that load ending in the error toast in this environment.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HotProductGalleryActivity.class)
                .putExtra("_company_id", "42").putExtra("_name_login_id", "seller1");
        HotProductGalleryActivity page = Robolectric.buildActivity(HotProductGalleryActivity.class, intent).setup().get();
        // Polls at most 100 times with a 20 ms sleep each, about 2 seconds, and stops at the first
        // toast. Each idle runs the callbacks posted to the main looper, so a result handed back
        // from another thread gets handled.
        for (int i = 0; i < 100 && ShadowToast.getLatestToast() == null; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        // Fails if no toast appeared within the polling window, or if the latest toast has any
        // text other than the common error string.
        assertEquals(page.getString(R.string.common_error), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void closesWithoutACompany() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HotProductGalleryActivity.class);
        // With no extras, `isFinishing()` is true only if the activity itself called finish during
        // create, start or resume.
        assertTrue(Robolectric.buildActivity(HotProductGalleryActivity.class, intent).setup().get().isFinishing());
    }
}
