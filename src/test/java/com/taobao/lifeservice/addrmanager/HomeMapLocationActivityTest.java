/*
 * Drives the map-location page under Robolectric. One helper builds it from a view intent carrying
 * a fixed searched place and a flag for which page started the search, and another reads the title
 * from the custom action bar. The tests click the confirm button, act on the dialog it raises, and
 * idle the main looper so posted work runs. They then read the page's result code, result intent
 * and finishing state.
 */
package com.taobao.lifeservice.addrmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.widget.TextView;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.app.seller.app.MainAppStartTest;
import com.taobao.lifeservice.addrsearch.DeliverAddressProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

/** The map page (location_component_mapaddress.htm): titled as the search page says; confirming the unmoved map sends back the searched place. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class HomeMapLocationActivityTest {

    /**
     * Builds the page as launched after a search. Longitude 120.15 and latitude 30.27 go in as
     * doubles, and the first test expects them back as the strings "120.15" and "30.27".
     * fromEditPage goes under search_address_intry and picks the title.
     */
    private static HomeMapLocationActivity open(boolean fromEditPage) {
        Bundle extras = new Bundle();
        extras.putDouble("mapAddressLon", 120.15);
        extras.putDouble("mapAddressLat", 30.27);
        extras.putString("mapAddressCity", "Hangzhou");
        extras.putString("mapAddressCityCode", "330100");
        extras.putString("mapAddresskey", "Lake Road");
        extras.putBoolean("search_address_intry", fromEditPage);
        // The intent carries both the page URL as its data and an explicit target class. The
        // context for setClass comes from a throwaway plain activity that is fully set up first.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://m.taobao.com/awp/mtb/location_component_mapaddress.htm"))
                .setClass(Robolectric.buildActivity(Activity.class).setup().get(), HomeMapLocationActivity.class).putExtras(extras);
        return Robolectric.buildActivity(HomeMapLocationActivity.class, intent).setup().get();
    }

    /**
     * Reads the text view inside the action bar's custom view, so a page without a custom view
     * makes this throw a NullPointerException instead of failing an assertion.
     */
    private static String title(HomeMapLocationActivity page) {
        return ((TextView) page.getSupportActionBar().getCustomView()
                .findViewById(R.id.gethome_home_actionbar_address_text)).getText().toString();
    }

    @Test
    public void confirmingTheUnmovedMapSendsBackTheSearchedPlace() {
        HomeMapLocationActivity page = open(true);
        assertEquals("修改地址", title(page));

        // Clicking confirm does not finish the page at once. It raises an alert dialog whose edit
        // field is prefilled with the searched key, here "Lake Road".
        page.findViewById(R.id.gethome_map_location_btn).performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Lake Road", ((TextView) confirm.findViewById(R.id.home_map_location_kuang_input_edit)).getText().toString());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The result is read only after the main looper is idled, so any work the positive button
        // posts has already run.
        Shadows.shadowOf(Looper.getMainLooper()).idle();

        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(page).getResultCode());
        DeliverAddressProvider.ArriveAddressInfo place = (DeliverAddressProvider.ArriveAddressInfo)
                Shadows.shadowOf(page).getResultIntent().getSerializableExtra("deliverMap");
        assertEquals("Lake Road", place.name);
        assertEquals("Hangzhou", place.city);
        assertEquals("120.15", place.lon);
        assertEquals("30.27", place.lat);
        assertTrue(page.isFinishing());
    }

    @Test
    public void confirmingAClearedAddressSendsNothingBack() {
        HomeMapLocationActivity page = open(true);
        page.findViewById(R.id.gethome_map_location_btn).performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        confirm.findViewById(R.id.clear_location_edit_text).performClick();
        // The clear control empties the field before confirming, which gives the empty-input case.
        assertEquals("", ((TextView) confirm.findViewById(R.id.home_map_location_kuang_input_edit)).getText().toString());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();

        // With an empty address no result is set, so the code stays at RESULT_CANCELED, Activity's
        // default, and the page stays open.
        assertEquals(Activity.RESULT_CANCELED, Shadows.shadowOf(page).getResultCode());
        assertFalse(page.isFinishing());
    }

    @Test
    public void opensTitledForAddingFromTheAddPagesSearch() {
        // With search_address_intry false the title switches to the add-new-address text instead
        // of the edit text.
        assertEquals("添加新地址", title(open(false)));
    }
}
