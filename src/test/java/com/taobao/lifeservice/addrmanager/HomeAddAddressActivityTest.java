/*
 * Opens HomeAddAddressActivity with a VIEW intent for the add-address link and addressAutoFill set
 * to false, and checks that the contact field starts empty. It then taps the place field and plays
 * the search page's answer through callOnActivityResult, with request code 1114 and an
 * ArriveAddressInfo under deliverSearch. The picked name then fills the place field, and the save
 * button, hidden until then, becomes visible.
 */
package com.taobao.lifeservice.addrmanager;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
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

/** The new-address page (location_component_addaddress.htm): opens blank for the book and shows the place picked on the search page. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class HomeAddAddressActivityTest {

    @Test
    public void showsThePlacePickedOnTheSearchPage() {
        Bundle extras = new Bundle();
        extras.putBoolean("addressAutoFill", false);
        // setClass points the intent straight at the activity, while the link stays on it as data
        // for the page to read.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://m.taobao.com/awp/mtb/location_component_addaddress.htm"))
                .setClass(Robolectric.buildActivity(Activity.class).setup().get(), HomeAddAddressActivity.class).putExtras(extras);
        HomeAddAddressActivity page = Robolectric.buildActivity(HomeAddAddressActivity.class, intent).setup().get();
        assertEquals("", ((TextView) page.findViewById(R.id.home_add_address_contact_person_edit)).getText().toString());

        TextView place = page.findViewById(R.id.home_add_address_select_loc);
        // The tap comes before the result is delivered, in the same order the page sees when it is
        // in use.
        place.performClick();
        View save = page.findViewById(R.id.home_address_book_add_newaddr_btn);
        // With no place picked yet, the save button is hidden.
        assertEquals(View.GONE, save.getVisibility());

        DeliverAddressProvider.ArriveAddressInfo picked = new DeliverAddressProvider.ArriveAddressInfo();
        picked.name = "West Lake Tower";
        picked.city = "Hangzhou";
        picked.lon = "120.15";
        picked.lat = "30.27";
        Bundle result = new Bundle();
        result.putSerializable("deliverSearch", picked);
        // 1114 is the request code the page handles for a search pick; only with RESULT_OK does
        // the picked place fill the field.
        Shadows.shadowOf(page).callOnActivityResult(1114, Activity.RESULT_OK,
                new Intent().putExtras(result));

        assertEquals("West Lake Tower", place.getText().toString());
        assertEquals(View.VISIBLE, save.getVisibility());
    }
}
