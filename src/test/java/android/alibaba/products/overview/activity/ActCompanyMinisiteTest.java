/*
 * Opens ActCompanyMinisite from the minisite_native link for company 42 and checks the action bar
 * title. It then clicks the footer's two chat entries by their label strings straight after setup,
 * without running the looper. Because the site has not loaded by then, neither click is expected
 * to start any activity.
 */
package android.alibaba.products.overview.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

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

/** A company's minisite from its link "minisite_native?companyId=": titled, with contact and chat in its footer, which wait for the site to load. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class ActCompanyMinisiteTest {

    @Test
    public void theFooterWaitsForTheSiteToLoad() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActCompanyMinisite.class)
                .setData(Uri.parse("enalibaba://minisite_native?companyId=42"));
        ActCompanyMinisite page = Robolectric.buildActivity(ActCompanyMinisite.class, intent).setup().get();
        assertEquals(page.getString(R.string.suppliersearch_suppliermap_minisite), page.getSupportActionBar().getTitle().toString());

        // The footer handler takes the clicked label as a string, so both chat labels are passed
        // from their resources.
        page.onFooterActionBarClicked(page.getString(R.string.detail_chat_now));
        page.onFooterActionBarClicked(page.getString(R.string.ta_orderdetail_chat));
        // No queued start: both clicks were ignored while the site had not loaded.
        assertNull(shadowOf(page).getNextStartedActivity());
    }
}
