/*
 * Robolectric test of the edit-address page, opened through the router with a serialized address
 * in the route's bundle. It checks that the form is filled from that address. With the remaining
 * fields filled, a submit ends in the common error toast and the page stays open. A success passed
 * to onActionSuccess finishes the page with the address as its result.
 */
package android.alibaba.orders.address.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.alibaba.orders.R;
import android.alibaba.orders.address.sdk.pojo.ShippingAddressInfo;
import android.content.Intent;
import android.os.Bundle;
import android.nirvana.core.bus.route.Router;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.hermes.im.HermesSignedInMember;
import com.alibaba.icbu.app.seller.app.MainAppStartTest;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The route "editShippingAddress" with the address that the address list hands on: the form shows it, a refused save is told, a saved address is the result. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class EditShippingAddressActivityTest {

    /**
     * Runs even when the test fails, so the member signed in inside the test never outlasts it.
     */
    @After
    public void signOut() {
        HermesSignedInMember.signOut();
    }

    @Test
    public void theFormShowsTheAddressAndASavedOneIsTheResult() throws Exception {
        // Sign-in happens inside the test rather than in a Before method; the After method still
        // signs out.
        HermesSignedInMember.signIn("ali7");
        ShippingAddressInfo info = new ShippingAddressInfo();
        info.contactPerson = "Ann Lee";
        info.address = "1 Main St";
        info.city = "Austin";
        info.zip = "73301";
        // The country name is what the form shows, as checked below.
        info.country = "Canada";
        info.countryCode = "CA";
        Bundle args = new Bundle();
        // The address is passed under "shippingAddress", the same key the page uses for its
        // result.
        args.putSerializable("shippingAddress", info);
        Router.getInstance().getRouteApi().jumpPage(RuntimeEnvironment.getApplication(), "enalibaba://editShippingAddress", args);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(EditShippingAddressActivity.class.getName(), intent.getComponent().getClassName());

        // setup runs the page through create and resume, so the form is already filled from the
        // extra when it is read below.
        EditShippingAddressActivity page = Robolectric.buildActivity(EditShippingAddressActivity.class, intent).setup().get();
        assertEquals(page.getString(R.string.wholesale_place_order_change_shipping_address), page.getSupportActionBar().getTitle().toString());
        assertEquals("Ann Lee", ((EditText) page.findViewById(R.id.activity_add_shipping_address_contact_name_et)).getText().toString());
        assertEquals("1 Main St", ((EditText) page.findViewById(R.id.activity_add_shipping_address_street_addr_et)).getText().toString());
        assertEquals("73301", ((EditText) page.findViewById(R.id.activity_add_shipping_address_zip_code_et)).getText().toString());
        assertEquals("Canada", ((TextView) page.findViewById(R.id.activity_add_shipping_address_country_region_selected_tv)).getText().toString());

        ((EditText) page.findViewById(R.id.activity_add_shipping_address_state_et)).setText("TX");
        ((EditText) page.findViewById(R.id.activity_add_shipping_address_mobile_et)).setText("5550100");
        // Clears old toasts so the polling stops only on a toast from this submit.
        ShadowToast.reset();
        page.findViewById(R.id.activity_add_shipping_address_submit_btn).performClick();
        // Up to 100 rounds of 20 ms, idling the main looper each round so a posted failure reaches
        // the toast.
        for (int i = 0; i < 100 && ShadowToast.getLatestToast() == null; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(page.getString(R.string.common_error), ShadowToast.getTextOfLatestToast());
        assertFalse(page.isFinishing());

        // Reports success with the "update" action and the original address, so the contact name
        // in the result matches the one put in.
        page.onActionSuccess(info, "update");
        assertTrue(page.isFinishing());
        assertEquals("Ann Lee", ((ShippingAddressInfo) shadowOf(page).getResultIntent().getSerializableExtra("shippingAddress")).contactPerson);
    }
}
