/*
 * Checks one hand-off. The page is started with a delivery address id and then fed a result from
 * the address book on request code 1113 under the key deliverManager. It is expected to pass the
 * address on under the key address and finish. Only addressid and address are checked to carry
 * over, while name comes back null, so the forwarded object does not keep every field of the
 * chosen one.
 */
package com.taobao.lifeservice.addrsearch.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.alibaba.icbu.app.seller.app.MainAppStartTest;
import com.taobao.lifeservice.addrsearch.DeliverAddressProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

/** The change-location page opened by the life home: an address chosen in the book goes back to the home as its "address". */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class ChangeLocationAddressActivityTest {

    @Test
    public void anAddressChosenInTheBookGoesBackToTheHome() {
        Bundle extras = new Bundle();
        // The launch id "41" differs from the chosen "57", so the check on addressid shows the
        // result comes from the book and not from the launch extras.
        extras.putString("deliverAddressId", "41");
        Intent intent = new Intent(Robolectric.buildActivity(Activity.class).setup().get(), ChangeLocationAddressActivity.class)
                .putExtras(extras);
        ChangeLocationAddressActivity page = Robolectric.buildActivity(ChangeLocationAddressActivity.class, intent).setup().get();

        DeliverAddressProvider.ArriveAddressInfo chosen = new DeliverAddressProvider.ArriveAddressInfo();
        chosen.addressid = "57";
        chosen.name = "Li Wei";
        chosen.address = "8 Lake Road";
        chosen.city = "Hangzhou";
        Bundle result = new Bundle();
        result.putSerializable("deliverManager", chosen);
        // callOnActivityResult invokes the page's onActivityResult directly, as if the book page
        // had returned with RESULT_OK on request code 1113.
        Shadows.shadowOf(page).callOnActivityResult(1113, Activity.RESULT_OK, new Intent().putExtras(result));

        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(page).getResultCode());
        DeliverAddressProvider.ArriveAddressInfo home = (DeliverAddressProvider.ArriveAddressInfo)
                Shadows.shadowOf(page).getResultIntent().getSerializableExtra("address");
        assertEquals("57", home.addressid);
        assertEquals("8 Lake Road", home.address);
        // The chosen address had a name set, but the result has name null, so that field is not
        // carried over.
        assertNull(home.name);
        assertTrue(page.isFinishing());
    }
}
