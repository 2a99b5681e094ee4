/*
 * Opens ActCompanyProfile with a company id and a product id in the extras and checks the title.
 * It then polls the profile name view until it shows the common not-found string. The wait is
 * bounded at about 100 rounds of 20 ms, each draining the main looper so the failed load's
 * callback can run.
 */
package android.alibaba.products.overview.activity;

import static org.junit.Assert.assertEquals;

import android.alibaba.products.R;
import android.content.Intent;
import android.widget.TextView;

import com.alibaba.icbu.app.seller.app.MainAppStartTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/** A company's profile, opened from the minisite's "more info" card: a company that can't be loaded is told as not found. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class ActCompanyProfileTest {

    @Test
    public void aCompanyThatCannotBeLoadedIsNotFound() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActCompanyProfile.class)
                .putExtra("_company_id", "42").putExtra("_product_id", "p1");
        ActCompanyProfile page = Robolectric.buildActivity(ActCompanyProfile.class, intent).setup().get();
        assertEquals(page.getString(R.string.company_profile_title), page.getSupportActionBar().getTitle().toString());
        // On a failed load the not-found text lands in the name view itself, so the name is what
        // the test watches.
        TextView name = page.findViewById(R.id.id_company_profile_name);
        String notFound = page.getString(R.string.common_company_not_found);
        for (int i = 0; i < 100 && !notFound.equals(name.getText().toString()); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        // After the loop, a mismatch here means the failure did not show within about two seconds.
        assertEquals(notFound, name.getText().toString());
    }
}
