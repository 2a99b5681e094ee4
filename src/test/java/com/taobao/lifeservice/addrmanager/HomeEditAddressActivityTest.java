/*
 * Builds a DeliverAddressInfo row from JSON, passes it as editAddressData on a VIEW intent for the
 * edit link, and checks that the form shows its name, mobile number and address. It then taps the
 * place field and delivers the search page's answer with request code 1114 under deliverSearch.
 * The picked name is expected to replace the row's address in the place field.
 */
package com.taobao.lifeservice.addrmanager;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.TextView;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.app.seller.app.MainAppStartTest;
import com.google.gson.Gson;
import com.taobao.lifeservice.addrsearch.DeliverAddressProvider;
import com.taobao.lifeservice.addrsearch.model.DeliverAddressInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

/** The edit page (location_component_editaddress.htm): fills the form from the book's row and takes a place picked on the search page. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class HomeEditAddressActivityTest {

    @Test
    public void fillsTheFormFromTheRowAndTakesThePickedPlace() {
        // The JSON uses the same field names as the address book's rows, but without coordinates.
        DeliverAddressInfo row = new Gson().fromJson("{\"id\":\"41\",\"name\":\"Li Wei\",\"mobile\":\"13800000000\","
                + "\"address\":\"8 Lake Road\",\"city\":\"Hangzhou\"}", DeliverAddressInfo.class);
        Bundle extras = new Bundle();
        extras.putSerializable("editAddressData", row);
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://m.taobao.com/awp/mtb/location_component_editaddress.htm"))
                .setClass(Robolectric.buildActivity(Activity.class).setup().get(), HomeEditAddressActivity.class).putExtras(extras);
        HomeEditAddressActivity page = Robolectric.buildActivity(HomeEditAddressActivity.class, intent).setup().get();

        assertEquals("Li Wei", ((TextView) page.findViewById(R.id.home_add_address_contact_person_edit)).getText().toString());
        assertEquals("13800000000", ((TextView) page.findViewById(R.id.home_add_address_phone_edit)).getText().toString());
        TextView place = page.findViewById(R.id.home_add_address_select_loc);
        // The place field first shows the row's address text.
        assertEquals("8 Lake Road", place.getText().toString());

        DeliverAddressProvider.ArriveAddressInfo picked = new DeliverAddressProvider.ArriveAddressInfo();
        picked.name = "West Lake Tower";
        picked.city = "Hangzhou";
        Bundle result = new Bundle();
        result.putSerializable("deliverSearch", picked);
        // As on the add page, the tap comes first and the result follows.
        place.performClick();
        // The same request code, 1114, as on the add page; RESULT_OK is needed for the pick to
        // replace the row's address.
        Shadows.shadowOf(page).callOnActivityResult(1114, Activity.RESULT_OK, new Intent().putExtras(result));
        assertEquals("West Lake Tower", place.getText().toString());
    }
}
