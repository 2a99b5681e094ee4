/*
 * Opens HomeAddressBookActivity from a VIEW intent for the address-book link; its query parameters
 * and extras change how a tap on a row is answered. showRow fills the page's AddressBookAdapter
 * with one address parsed from ROW by Gson and builds that row's view, standing in for the address
 * service's answer. The tests check that a tap returns the whole row under deliverManager, returns
 * separate string extras when bookReturnFields=true, does nothing when canselect=no, and that a
 * store id that is not a number still leaves the book open and empty.
 */
package com.taobao.lifeservice.addrmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.app.seller.app.MainAppStartTest;
import com.google.gson.Gson;
import com.taobao.lifeservice.addrmanager.adapter.AddressBookAdapter;
import com.taobao.lifeservice.addrsearch.model.DeliverAddressInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

import java.util.Collections;

/** The address book (location_component_addressbook.htm): a tapped row goes back to the caller, whole or field by field as the link asks. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class HomeAddressBookActivityTest {

    /**
     * The assertions below read x back as the latitude (30.27) and y as the longitude (120.15).
     */
    private static final String ROW = "{\"id\":\"41\",\"name\":\"Li Wei\",\"mobile\":\"13800000000\","
            + "\"address\":\"8 Lake Road\",\"city\":\"Hangzhou\",\"cityCode\":\"330100\",\"x\":\"30.27\",\"y\":\"120.15\"}";

    /**
     * setClass needs a Context, which a throwaway activity supplies; the link and any extras stay
     * on the intent.
     */
    private static HomeAddressBookActivity open(Intent intent) {
        intent.setClass(Robolectric.buildActivity(Activity.class).setup().get(), HomeAddressBookActivity.class);
        return Robolectric.buildActivity(HomeAddressBookActivity.class, intent).setup().get();
    }

    /** The address service's answer as the page's list shows it; the row's own view is tapped. */
    private static View showRow(HomeAddressBookActivity page) {
        // setData replaces the adapter's list, so the page shows exactly this one row.
        AddressBookAdapter adapter = (AddressBookAdapter) page.mAddressList.getAdapter();
        adapter.setData(Collections.singletonList(new Gson().fromJson(ROW, DeliverAddressInfo.class)));
        // A null convertView makes the adapter build a new view, and the FrameLayout gives it a
        // parent to inflate against.
        View row = adapter.getView(0, null, new FrameLayout(page));
        assertEquals("Li Wei", ((TextView) row.findViewById(R.id.home_address_book_content_address_name)).getText().toString());
        return row;
    }

    @Test
    public void aTappedRowGoesBackWhole() {
        Bundle extras = new Bundle();
        // An empty defaultAddressId marks no address as the default.
        extras.putString("defaultAddressId", "");
        HomeAddressBookActivity page = open(new Intent(Intent.ACTION_VIEW,
                Uri.parse("http://m.taobao.com/awp/mtb/location_component_addressbook.htm")).putExtras(extras));
        showRow(page).performClick();

        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(page).getResultCode());
        Intent result = Shadows.shadowOf(page).getResultIntent();
        // The fully qualified name is needed because this nested class is not imported in this
        // file.
        com.taobao.lifeservice.addrsearch.DeliverAddressProvider.ArriveAddressInfo picked =
                (com.taobao.lifeservice.addrsearch.DeliverAddressProvider.ArriveAddressInfo) result.getSerializableExtra("deliverManager");
        // The row's id comes back as addressid, x as lat and y as lon.
        assertEquals("41", picked.addressid);
        assertEquals("30.27", picked.lat);
        assertEquals("120.15", picked.lon);
        // The page sets its result and then finishes, so the caller receives the pick.
        assertTrue(page.isFinishing());
    }

    @Test
    public void aLinkAskingForFieldsGetsThemOneByOne() {
        HomeAddressBookActivity page = open(new Intent(Intent.ACTION_VIEW,
                Uri.parse("http://m.taobao.com/awp/mtb/location_component_addressbook.htm?bookReturnFields=true")));
        showRow(page).performClick();

        Intent result = Shadows.shadowOf(page).getResultIntent();
        // With bookReturnFields=true the whole object is left out and only single fields are sent.
        assertNull(result.getSerializableExtra("deliverManager"));
        assertEquals("41", result.getStringExtra("addressid"));
        assertEquals("Li Wei", result.getStringExtra("name"));
        // The row's mobile comes back under tel.
        assertEquals("13800000000", result.getStringExtra("tel"));
        assertEquals("Hangzhou", result.getStringExtra("city"));
    }

    @Test
    public void aLinkWithCanSelectNoHidesTheUseButtonAndIgnoresTaps() {
        HomeAddressBookActivity page = open(new Intent(Intent.ACTION_VIEW,
                Uri.parse("http://m.taobao.com/awp/mtb/location_component_addressbook.htm?canselect=no")));
        View row = showRow(page);
        // canselect=no hides the use-address button on each row.
        assertEquals(View.GONE, row.findViewById(R.id.home_address_book_use_address_btn).getVisibility());
        row.performClick();
        // The result stays at the default RESULT_CANCELED, which shows the tap set nothing.
        assertEquals(Activity.RESULT_CANCELED, Shadows.shadowOf(page).getResultCode());
    }

    @Test
    public void aStoreIdThatIsNotANumberStillOpensTheBook() {
        Bundle extras = new Bundle();
        // "store-12" cannot be read as a number; the page must still open.
        extras.putString("defaultStoreId", "store-12");
        HomeAddressBookActivity page = open(new Intent(Intent.ACTION_VIEW,
                Uri.parse("http://m.taobao.com/awp/mtb/location_component_addressbook.htm")).putExtras(extras));
        assertFalse(page.isFinishing());
        // No rows have been loaded, so the list is empty.
        assertEquals(0, page.mAddressList.getAdapter().getCount());
    }
}
