/*
 * open builds a VIEW intent for the search link with zero coordinates, and search_address_intry
 * tells whether the edit page or the add page called; title reads the text from the action bar's
 * custom view. The edit-mode test plays the map page's answer with request code 1115 and an
 * ArriveAddressInfo under deliverMap. It expects the same place to be handed back under
 * deliverSearch with RESULT_OK, and the page to finish. The add-mode test only compares the title.
 */
package com.taobao.lifeservice.addrmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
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

/** The place search (location_component_searchaddress.htm): titled for editing or adding, and a place set on the map goes back as the search's pick. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class HomeAddressSearchActivityTest {

    private static HomeAddressSearchActivity open(boolean fromEditPage) {
        Bundle extras = new Bundle();
        extras.putDouble("search_address_lon", 0);
        extras.putDouble("search_address_lat", 0);
        // true means the edit page called, which selects the editing title; false selects the
        // adding title.
        extras.putBoolean("search_address_intry", fromEditPage);
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://m.taobao.com/awp/mtb/location_component_searchaddress.htm"))
                .setClass(Robolectric.buildActivity(Activity.class).setup().get(), HomeAddressSearchActivity.class).putExtras(extras);
        return Robolectric.buildActivity(HomeAddressSearchActivity.class, intent).setup().get();
    }

    private static String title(HomeAddressSearchActivity page) {
        // The title is not the action bar's own title but a text view in its custom view.
        return ((TextView) page.getSupportActionBar().getCustomView()
                .findViewById(R.id.gethome_home_actionbar_address_text)).getText().toString();
    }

    @Test
    public void theEditPagesSearchIsTitledForEditingAndPassesTheMapPickBack() {
        HomeAddressSearchActivity page = open(true);
        // The editing title string, expected when search_address_intry is true.
        assertEquals("修改地址", title(page));

        DeliverAddressProvider.ArriveAddressInfo onMap = new DeliverAddressProvider.ArriveAddressInfo();
        onMap.name = "Gate 3, Science Park";
        onMap.lon = "120.1";
        onMap.lat = "30.2";
        Bundle result = new Bundle();
        result.putSerializable("deliverMap", onMap);
        // 1115 is the request code the page handles for a map pick.
        Shadows.shadowOf(page).callOnActivityResult(1115, Activity.RESULT_OK, new Intent().putExtras(result));

        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(page).getResultCode());
        DeliverAddressProvider.ArriveAddressInfo back = (DeliverAddressProvider.ArriveAddressInfo)
                Shadows.shadowOf(page).getResultIntent().getSerializableExtra("deliverSearch");
        assertEquals("Gate 3, Science Park", back.name);
        assertEquals("120.1", back.lon);
        assertTrue(page.isFinishing());
    }

    @Test
    public void theAddPagesSearchIsTitledForAdding() {
        // The adding title string, expected when search_address_intry is false.
        assertEquals("添加新地址", title(open(false)));
    }
}
