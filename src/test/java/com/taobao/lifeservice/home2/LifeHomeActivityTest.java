/*
 * Launches the life home from a view intent with its page URL and clicks the current-address text.
 * It checks that a change-location page was started for result with request code 1111. It then
 * feeds back a result with an address object under the key address and checks that the same text
 * view shows that object's address string. A reflective @After hook resets three static fields of
 * LocationHelper.
 */
package com.taobao.lifeservice.home2;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.TextView;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.app.seller.app.MainAppStartTest;
import com.taobao.lifeservice.addrsearch.DeliverAddressProvider;
import com.taobao.lifeservice.addrsearch.activity.ChangeLocationAddressActivity;
import com.taobao.lifeservice.home2.library.location.LocationHelper;

import java.lang.reflect.Field;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

/** The life-service home: its address bar opens the change-location page and shows the address that page sends back. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class LifeHomeActivityTest {

    /** The location helper keeps the chosen address in statics; later tests start without it. */
    @After
    public void forgetTheChosenAddress() throws Exception {
        // The two address fields hold object references and are set to null. The success flag is
        // written with setBoolean to false in a separate step below.
        for (String name : new String[] {"s_current_address_info", "s_last_arrive_address_info"}) {
            Field field = LocationHelper.class.getDeclaredField(name);
            // setAccessible lets the write go through whatever access modifier the field declares.
            field.setAccessible(true);
            field.set(null, null);
        }
        Field located = LocationHelper.class.getDeclaredField("s_is_location_successed");
        located.setAccessible(true);
        located.setBoolean(null, false);
    }

    @Test
    public void theAddressBarOpensTheChangePageAndShowsItsAnswer() {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://h5.m.taobao.com/locallife/fruit/index.html"))
                .setClass(Robolectric.buildActivity(Activity.class).setup().get(), LifeHomeActivity.class);
        LifeHomeActivity page = Robolectric.buildActivity(LifeHomeActivity.class, intent).setup().get();

        TextView address = page.findViewById(R.id.home_current_address);
        address.performClick();
        // getNextStartedActivityForResult hands back the request the click queued, with both its
        // intent and its request code.
        ShadowActivity.IntentForResult change = Shadows.shadowOf(page).getNextStartedActivityForResult();
        assertEquals(ChangeLocationAddressActivity.class.getName(), change.intent.getComponent().getClassName());
        assertEquals(1111, change.requestCode);

        DeliverAddressProvider.ArriveAddressInfo chosen = new DeliverAddressProvider.ArriveAddressInfo();
        chosen.addressid = "57";
        chosen.address = "8 Lake Road";
        chosen.city = "Hangzhou";
        Bundle result = new Bundle();
        result.putSerializable("address", chosen);
        // receiveResult matches the given intent to that earlier request and calls the home's
        // onActivityResult with its request code, 1111.
        Shadows.shadowOf(page).receiveResult(change.intent, Activity.RESULT_OK, new Intent().putExtras(result));

        // The text shows the chosen object's address field, not its city.
        assertEquals("8 Lake Road", address.getText().toString());
    }
}
