/*
 * Tests the loading page that blocks until a dynamic feature is installed, opened with the feature
 * name and finish type as extras. Here the feature is not installed, so the page must close at
 * once as cancelled.
 */
package android.alibaba.support.dynamicfeature;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.alibaba.icbu.app.seller.app.MainAppStartTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The block-install loading page, opened with the intent DynamicFeatureManager.blockInstall sends. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class DynamicFeatureLoadingActivityTest {

    @Test
    public void aFeatureThatIsNotInstalledClosesThePageCancelled() {
        // The finish type is passed as its value, and ON_ACTIVITY_RESULT means the outcome is
        // reported to the caller as a result code.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DynamicFeatureLoadingActivity.class)
                .putExtra("INTENT_FEATURE_NAME", "feature_meeting")
                .putExtra("INTENT_FINISH_TYPE", DynamicFeatureLoadingActivity.FinishType.ON_ACTIVITY_RESULT.getValue());
        DynamicFeatureLoadingActivity page = Robolectric.buildActivity(DynamicFeatureLoadingActivity.class, intent).setup().get();

        // The page finishes during setup() itself, and it reports RESULT_CANCELED instead of OK.
        assertTrue(page.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(page).getResultCode());
    }
}
