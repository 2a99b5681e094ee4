/*
 * Opens the category search screen with the intent that its static getIntent builds from a
 * category name and id, then checks the action bar title and waits for the first search to end in
 * a toast. It then goes through the filter screen and back: the filter result is delivered with
 * receiveResult, and the next filter tap must pass on the chosen region, so a newly built filter
 * screen shows its display name.
 */
package com.alibaba.icbu.app.seller.activity.rfq;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.app.seller.app.LocalGateway;
import com.alibaba.icbu.app.seller.app.MainAppStartTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** The RFQs of one category, opened as the sub-category list opens it: titled with the category, a failed search says why, and the filters open with the ones in force. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class RFQCateogrySearchActivityTest {

    @Test
    public void titledWithTheCategoryAndTheFiltersOpenWithTheOnesInForce() throws Exception {
        // A plain started Activity provides the context that getIntent needs.
        Activity subCategories = Robolectric.buildActivity(Activity.class).setup().get();
        RFQCateogrySearchActivity page = Robolectric.buildActivity(RFQCateogrySearchActivity.class,
                RFQCateogrySearchActivity.getIntent(subCategories, "Shoes", "12")).setup().get();
        assertEquals("Shoes", page.getSupportActionBar().getTitle().toString());
        // Only the presence of a toast is checked, not its text; the search is expected to fail in
        // this setup.
        assertTrue(LocalGateway.await(() -> ShadowToast.getLatestToast() != null));

        // onOptionsItemSelected is called directly with the item from the shadow's options menu,
        // because no toolbar click takes place.
        page.onOptionsItemSelected(Shadows.shadowOf(page).getOptionsMenu().findItem(R.id.menu_filter));
        ShadowActivity.IntentForResult filters = Shadows.shadowOf(page).getNextStartedActivityForResult();
        assertEquals(RFQSearchFiltersActivity.class.getName(), filters.intent.getComponent().getClassName());
        RFQSearchWidget.SearchFilterOptions chosen = new RFQSearchWidget.SearchFilterOptions();
        chosen.region = "AS";
        // Returns region "AS" with the display name "Asia", as the filter screen would after a
        // choice.
        Shadows.shadowOf(page).receiveResult(filters.intent, Activity.RESULT_OK, new Intent()
                .putExtra(RFQSearchFiltersActivity.EXTRA_FILTER_OPTIONS, chosen)
                .putExtra(RFQSearchFiltersActivity.EXTRA_DISPLAY_REGION, "Asia"));

        page.onOptionsItemSelected(Shadows.shadowOf(page).getOptionsMenu().findItem(R.id.menu_filter));
        // A new filter screen is built from the second intent; if its region text reads "Asia",
        // the search screen passed on the last result it received.
        RFQSearchFiltersActivity again = Robolectric.buildActivity(RFQSearchFiltersActivity.class,
                Shadows.shadowOf(page).getNextStartedActivityForResult().intent).setup().get();
        assertEquals("Asia", ((TextView) again.findViewById(R.id.rfq_region_info)).getText().toString());
    }
}
