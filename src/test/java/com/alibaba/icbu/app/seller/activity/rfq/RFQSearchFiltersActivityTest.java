/*
 * Drives the RFQ search-filter screen under Robolectric. Each test builds the launch intent with
 * the activity's own getIntent helper, as a caller would, then clicks views and reads back the
 * result intent. The open helper always sets region key "AS", country key "CN" and attachments on,
 * and only the two quantity strings change. The tests check what the page shows, the ordered
 * quantities returned on confirm, the toast shown when only one bound is given, and how a region
 * picked in the picker and the reset menu item change what is shown and returned.
 */
package com.alibaba.icbu.app.seller.activity.rfq;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.app.seller.app.MainAppStartTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** The RFQ search filters, opened as the category search opens them: shows the given filters and returns the edited ones. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class RFQSearchFiltersActivityTest {

    private static RFQSearchFiltersActivity open(String min, String max) {
        // A bare Activity set up by Robolectric only serves as the caller that getIntent needs; it
        // starts nothing itself.
        Activity search = Robolectric.buildActivity(Activity.class).setup().get();
        RFQSearchWidget.SearchFilterOptions options = new RFQSearchWidget.SearchFilterOptions();
        options.region = "AS";
        options.country = "CN";
        options.hasAttachment = true;
        // "China" ends up as the country label and "Asia" as the region label, as the first test
        // asserts; the last two arguments are the min and max quantity text.
        Intent intent = RFQSearchFiltersActivity.getIntent(search, options, "China", "Asia", "", "", min, max);
        return Robolectric.buildActivity(RFQSearchFiltersActivity.class, intent).setup().get();
    }

    /**
     * Reads the shown text of any TextView-based view by id, so each assertion can compare plain
     * strings.
     */
    private static String text(Activity page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheGivenFiltersAndReturnsThemWithTheQuantitiesInOrder() {
        // Min "50" is above max "10.7": confirm returns min "10" and max "50", so the bounds come
        // back swapped into order and "10.7" comes back as "10".
        RFQSearchFiltersActivity page = open("50", "10.7");
        assertEquals(page.getString(R.string.rfq_more_filters), page.getSupportActionBar().getTitle().toString());
        assertEquals("Asia", text(page, R.id.rfq_region_info));
        assertEquals("China", text(page, R.id.rfq_country_info));
        assertTrue(((CheckBox) page.findViewById(R.id.rfq_attachments)).isChecked());
        // Tapping the photo option makes the returned options carry hasPhoto true, while isVip
        // stays false because nothing sets it.
        page.findViewById(R.id.rfq_photo).performClick();

        page.findViewById(R.id.rfq_confirm).performClick();

        assertTrue(page.isFinishing());
        // getResultIntent returns the intent the page passed to setResult before finishing.
        Intent result = Shadows.shadowOf(page).getResultIntent();
        assertEquals("10", result.getStringExtra(RFQSearchFiltersActivity.EXTRA_QUANTITY_MIN));
        assertEquals("50", result.getStringExtra(RFQSearchFiltersActivity.EXTRA_QUANTITY_MAX));
        // The region label is read with getCharSequenceExtra, the type it is stored as here.
        assertEquals("Asia", result.getCharSequenceExtra(RFQSearchFiltersActivity.EXTRA_DISPLAY_REGION).toString());
        RFQSearchWidget.SearchFilterOptions back = result.getParcelableExtra(RFQSearchFiltersActivity.EXTRA_FILTER_OPTIONS);
        assertEquals("CN", back.country);
        assertTrue(back.hasAttachment);
        assertTrue(back.hasPhoto);
        assertFalse(back.isVip);
    }

    @Test
    public void oneQuantityAloneAsksForTheOther() {
        // Only a min of "5" with an empty max: confirm must show the rfq_max_tip toast and leave
        // the page open.
        RFQSearchFiltersActivity page = open("5", "");

        page.findViewById(R.id.rfq_confirm).performClick();

        assertEquals(page.getString(R.string.rfq_max_tip), ShadowToast.getTextOfLatestToast());
        assertFalse(page.isFinishing());
    }

    @Test
    public void aNewRegionResetsTheCountryAndResetClearsAll() {
        RFQSearchFiltersActivity page = open("", "");
        page.findViewById(R.id.rfq_region).performClick();
        // The region row starts the region/country picker for a result and passes the current
        // region key "AS" as EXTRA_SELECT_KEYS.
        ShadowActivity.IntentForResult picker = Shadows.shadowOf(page).getNextStartedActivityForResult();
        assertEquals(RFQRegionCountryActivity.class.getName(), picker.intent.getComponent().getClassName());
        assertEquals("AS", picker.intent.getStringExtra(RFQRegionCountryActivity.EXTRA_SELECT_KEYS));

        // Hands the picker's answer straight back to the page as a RESULT_OK result, with the new
        // key "EU" and the label "Europe".
        Shadows.shadowOf(page).receiveResult(picker.intent, Activity.RESULT_OK, new Intent()
                .putExtra(RFQRegionCountryActivity.EXTRA_SELECT_KEYS, "EU")
                .putExtra(RFQRegionCountryActivity.EXTRA_DISPLAYNAME_LIST, "Europe"));
        assertEquals("Europe", text(page, R.id.rfq_region_info));
        // A new region replaces the old country with the rfq_all_country label.
        assertEquals(page.getString(R.string.rfq_all_country), text(page, R.id.rfq_country_info));
        page.findViewById(R.id.rfq_country).performClick();
        Intent countries = Shadows.shadowOf(page).getNextStartedActivityForResult().intent;
        // The country picker receives the new region key under the literal extra name
        // "extra_regenInfo".
        assertEquals("EU", countries.getStringExtra("extra_regenInfo"));

        Menu menu = Shadows.shadowOf(page).getOptionsMenu();
        MenuItem reset = null;
        // The reset item is found by its title, and if several items share it the last one wins.
        for (int i = 0; i < menu.size(); i++) {
            if (page.getString(R.string.rfq_reset).contentEquals(menu.getItem(i).getTitle())) {
                reset = menu.getItem(i);
            }
        }
        // Calls the handler directly, which has the same effect as the user picking the item.
        page.onOptionsItemSelected(reset);

        assertEquals(page.getString(R.string.rfq_all_region), text(page, R.id.rfq_region_info));
        assertFalse(((CheckBox) page.findViewById(R.id.rfq_attachments)).isChecked());
        // Reset also empties the compute_left_number field.
        assertEquals("", ((EditText) page.findViewById(R.id.compute_left_number)).getText().toString());
        page.findViewById(R.id.rfq_confirm).performClick();
        RFQSearchWidget.SearchFilterOptions back = Shadows.shadowOf(page).getResultIntent()
                .getParcelableExtra(RFQSearchFiltersActivity.EXTRA_FILTER_OPTIONS);
        // After reset the returned options carry an empty region key and attachments off.
        assertEquals("", back.region);
        assertFalse(back.hasAttachment);
    }
}
