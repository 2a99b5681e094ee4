/*
 * Drives the company category screen under Robolectric with the consented app. open builds an
 * Intent carrying the company id extra and runs the activity through setup, and state reads the
 * status text view. The single test polls that text until it matches the network error string,
 * then checks the no-company case.
 */
package android.alibaba.products.category.activity;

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

/** A company's product groups, opened from its minisite: a failed load is told, and without a company there is nothing to show. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class ActCompanyCategoryTest {

    /**
     * Passing null still puts the key into the extras with a null value, which is how the second
     * half of the test reaches the no-company case.
     */
    private static ActCompanyCategory open(String companyId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActCompanyCategory.class)
                .putExtra("_name_company_id_search_company_product", companyId);
        return Robolectric.buildActivity(ActCompanyCategory.class, intent).setup().get();
    }

    private static String state(ActCompanyCategory page) {
        return ((TextView) page.findViewById(R.id.id_company_category_state)).getText().toString();
    }

    @Test
    public void aFailedLoadIsToldAndNoCompanyShowsNothing() throws Exception {
        ActCompanyCategory page = open("42");
        assertEquals(page.getString(R.string.company_category_title), page.getSupportActionBar().getTitle().toString());
        String failed = page.getString(R.string.messenger_businesscard_networkerror);
        // Polls at most 100 times, sleeping 20 ms and then draining the main looper, so the failed
        // load has about two seconds to post its text; a timeout shows up as a mismatch in the
        // assertion after the loop.
        for (int i = 0; i < 100 && !failed.equals(state(page)); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(failed, state(page));

        // No wait is needed here: the empty text is expected straight after setup.
        ActCompanyCategory none = open(null);
        assertEquals(none.getString(R.string.company_category_empty), state(none));
    }
}
