/*
 * Opens the country and region pickers through their intent factories and checks the default
 * choice and the done action. Each open waits until the country load fails with its toast, so the
 * list is settled before assertions. The country picker with no chosen keys checks its first row,
 * all countries, and done returns RESULT_OK with no selected keys; the region picker with an empty
 * key string, after its first row is tapped, refuses done with a toast and stays open.
 */
package com.alibaba.icbu.app.seller.activity.rfq;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.CheckedTextView;
import android.widget.ListView;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.app.seller.app.LocalGateway;
import com.alibaba.icbu.app.seller.app.MainAppStartTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

/** The country and region pickers, opened as the RFQ search filters open them: "all" is chosen when nothing was, and done needs a choice. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class RFQRegionCountryActivityTest {

    private static RFQRegionCountryActivity open(Intent intent) throws Exception {
        RFQRegionCountryActivity page = Robolectric.buildActivity(RFQRegionCountryActivity.class, intent).setup().get();
        // The country request fails here and its toast marks the end of loading; await polls for
        // it and must return true.
        assertTrue(LocalGateway.await(() -> "get country error".equals(ShadowToast.getTextOfLatestToast())));
        return page;
    }

    /** The done item of menu_done; the base activity shows that menu only in material design. */
    private static void done(RFQRegionCountryActivity page) {
        // A fake menu item calls the handler directly, whether or not the menu is shown.
        page.onOptionsItemSelected(new RoboMenuItem(R.id.menu_done));
    }

    @Test
    public void countryPickerStartsWithAllChosenAndReturnsIt() throws Exception {
        Activity filters = Robolectric.buildActivity(Activity.class).setup().get();
        // A null selection means no country was chosen yet.
        RFQRegionCountryActivity page = open(RFQRegionCountryActivity.getCountryIntent(filters, null, "Asia"));
        assertEquals(page.getString(R.string.rfq_country), page.getSupportActionBar().getTitle().toString());
        ListView list = page.findViewById(R.id.list);
        CheckedTextView all = (CheckedTextView) list.getAdapter().getView(0, null, list);
        assertEquals(page.getString(R.string.rfq_all_country), all.getText().toString());
        // With nothing chosen, row 0, the all-countries entry, starts checked.
        assertTrue(list.isItemChecked(0));

        done(page);

        assertTrue(page.isFinishing());
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(page).getResultCode());
        // Choosing all returns no key string rather than a list of every country.
        assertNull(Shadows.shadowOf(page).getResultIntent().getStringExtra(RFQRegionCountryActivity.EXTRA_SELECT_KEYS));
    }

    @Test
    public void regionPickerWithNothingChosenAsksForARegion() throws Exception {
        Activity filters = Robolectric.buildActivity(Activity.class).setup().get();
        RFQRegionCountryActivity page = open(RFQRegionCountryActivity.getRegionIntent(filters, ""));
        assertEquals(page.getString(R.string.rfq_region), page.getSupportActionBar().getTitle().toString());
        ListView list = page.findViewById(R.id.list);

        // After row 0 is tapped, done finds no region chosen, shows the choose-region toast and
        // keeps the page open.
        Shadows.shadowOf(list).performItemClick(0);
        done(page);

        assertEquals(page.getString(R.string.rfq_choose_region), ShadowToast.getTextOfLatestToast());
        assertFalse(page.isFinishing());
    }
}
