/*
 * Robolectric tests of the add-address page, reached through the router rather than built
 * directly, so the route table is exercised too. Each test opens the page with open() and fills
 * fields with type(), then clicks submit and reads field errors, toasts or the result intent. The
 * save is expected to fail and show the common error toast, so the test polls for that toast. A
 * successful save is driven by calling onActionSuccess directly. The country test starts a
 * LocalGateway that answers the country-list API, drives the picker activity itself and hands its
 * result back to the page.
 */
package android.alibaba.orders.address.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.alibaba.orders.R;
import android.alibaba.orders.address.sdk.pojo.ShippingAddressInfo;
import android.app.Application;
import android.content.Intent;
import android.nirvana.core.bus.route.Router;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ali.user.mobile.icbu.register.RegisterComponent;
import com.ali.user.mobile.icbu.register.ui.countrylist.AliUserRegisterCountryListActivity;
import com.alibaba.hermes.im.HermesSignedInMember;
import com.alibaba.icbu.app.seller.app.LocalGateway;
import com.alibaba.icbu.app.seller.app.MainAppStartTest;
import com.google.android.material.textfield.TextInputLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The route "addShippingAddress": a new address starts in the United States, a short name or missing fields are marked, a refused save is told, a saved address is the result, the country row picks from the gateway's countries. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class AddShippingAddressActivityTest {

    /**
     * Runs before each test so the page sees a signed-in member; signOut after each test keeps
     * that sign-in from reaching other tests.
     */
    @Before
    public void signIn() {
        HermesSignedInMember.signIn("ali7");
    }

    @After
    public void signOut() {
        HermesSignedInMember.signOut();
    }

    /**
     * The router only records the start on the shadow application. The recorded intent is checked
     * for the right class and then used to build the page through setup, so the page gets whatever
     * the route put into the intent.
     */
    private static AddShippingAddressActivity open() {
        Application app = RuntimeEnvironment.getApplication();
        Router.getInstance().getRouteApi().jumpPage(app, "enalibaba://addShippingAddress");
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(AddShippingAddressActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(AddShippingAddressActivity.class, intent).setup().get();
    }

    /**
     * Sets text straight into the view found by id; a cast failure follows if that id is not an
     * EditText.
     */
    private static void type(AddShippingAddressActivity page, int id, String text) {
        ((EditText) page.findViewById(id)).setText(text);
    }

    @Test
    public void aShortNameAndMissingFieldsAreMarkedAndNothingIsSent() {
        AddShippingAddressActivity page = open();
        assertEquals(page.getString(R.string.wholesale_place_order_add_a_shipping_address), page.getSupportActionBar().getTitle().toString());
        // A new address starts with the United States shown before anything is picked.
        assertEquals("United States", ((TextView) page.findViewById(R.id.activity_add_shipping_address_country_region_selected_tv)).getText().toString());
        // One letter is too short for a contact name while the street is filled, so below the name
        // gets its error, the empty mobile gets one too, and the street gets none.
        type(page, R.id.activity_add_shipping_address_contact_name_et, "A");
        type(page, R.id.activity_add_shipping_address_street_addr_et, "1 Main St");

        page.findViewById(R.id.activity_add_shipping_address_submit_btn).performClick();
        assertEquals(page.getString(R.string.wholesale_order_address_contact_name_error_hint),
                ((TextInputLayout) page.findViewById(R.id.activity_add_shipping_address_contact_name_til)).getError().toString());
        assertEquals(page.getString(R.string.wholesale_order_address_mobile_error_hint),
                ((TextInputLayout) page.findViewById(R.id.activity_add_shipping_address_mobile_til)).getError().toString());
        assertNull(((TextInputLayout) page.findViewById(R.id.activity_add_shipping_address_street_addr_til)).getError());
        // A form that fails its checks keeps the page open.
        assertFalse(page.isFinishing());
    }

    @Test
    public void aFullAddressIsSentARefusalIsToldAndASavedOneIsTheResult() throws Exception {
        AddShippingAddressActivity page = open();
        type(page, R.id.activity_add_shipping_address_contact_name_et, "Ann Lee");
        type(page, R.id.activity_add_shipping_address_street_addr_et, "1 Main St");
        type(page, R.id.activity_add_shipping_address_city_et, "Austin");
        type(page, R.id.activity_add_shipping_address_state_et, "TX");
        type(page, R.id.activity_add_shipping_address_zip_code_et, "73301");
        type(page, R.id.activity_add_shipping_address_mobile_et, "5550100");
        // Clears earlier toasts so the wait below can end only on a toast from this submit.
        ShadowToast.reset();

        page.findViewById(R.id.activity_add_shipping_address_submit_btn).performClick();
        // Polls up to 100 times with 20 ms sleeps, about two seconds, idling the main looper each
        // round so a reply posted from another thread is delivered; it stops as soon as any toast
        // appears.
        for (int i = 0; i < 100 && ShadowToast.getLatestToast() == null; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        // The refused save shows the common error toast, and the page stays open.
        assertEquals(page.getString(R.string.common_error), ShadowToast.getTextOfLatestToast());
        assertFalse(page.isFinishing());

        // Success is fed straight into onActionSuccess with the "add" action; the page finishes
        // and returns the saved address under the "shippingAddress" extra.
        ShippingAddressInfo saved = new ShippingAddressInfo();
        saved.addressId = "new1";
        page.onActionSuccess(saved, "add");
        assertTrue(page.isFinishing());
        assertEquals("new1", ((ShippingAddressInfo) shadowOf(page).getResultIntent().getSerializableExtra("shippingAddress")).addressId);
    }

    @Test
    public void theCountryRowListsTheGatewaysCountriesAndThePickedOneIsShown() throws Exception {
        AddShippingAddressActivity page = open();
        // Tapping the country row starts the country list for a result; the recorded request is
        // kept so its answer can be handed back later.
        page.findViewById(R.id.activity_add_shipping_address_country_region_view).performClick();
        ShadowActivity.IntentForResult opened = shadowOf(page).getNextStartedActivityForResult();
        // try-with-resources closes the gateway once the picker is done, before the shown country
        // is checked.
        try (LocalGateway gateway = new LocalGateway()) {
            // Answers the country-list API with two countries, France listed before Brazil.
            gateway.answer(RegisterComponent.COUNTRY_LIST_API, "{\"countryList\":["
                    + "{\"countryCode\":\"FR\",\"countryName\":\"France\"},{\"countryCode\":\"BR\",\"countryName\":\"Brazil\"}]}");
            AliUserRegisterCountryListActivity list = Robolectric.buildActivity(AliUserRegisterCountryListActivity.class, opened.intent).setup().get();
            // The first fragment's root view is taken as the RecyclerView of countries.
            RecyclerView rows = (RecyclerView) list.getSupportFragmentManager().getFragments().get(0).getView();
            // Waits until the adapter holds both countries, since the list fills after an
            // asynchronous load.
            assertTrue(LocalGateway.await(() -> rows.getAdapter().getItemCount() == 2));
            // Measures and lays out the list at 480 by 800 pixels so view holders exist;
            // findViewHolderForAdapterPosition gives null for rows that were never laid out.
            rows.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
            rows.layout(0, 0, 480, 800);
            // sorted by name: Brazil, France
            rows.findViewHolderForAdapterPosition(1).itemView.performClick();
            // Picking a country finishes the list.
            assertTrue(list.isFinishing());
            // Passes the list's result code and intent to the add page as the answer to its
            // recorded request.
            shadowOf(page).receiveResult(opened.intent, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
        }
        // The page now shows the country picked at position 1.
        assertEquals("France", ((TextView) page.findViewById(R.id.activity_add_shipping_address_country_region_selected_tv)).getText().toString());
    }
}
