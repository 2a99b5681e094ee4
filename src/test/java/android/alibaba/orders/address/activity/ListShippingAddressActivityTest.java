/*
 * Robolectric tests of the address-list page, opened through the router with selectedId=a1 in the
 * link. open() builds the page and then passes addresses to showAddresses directly, so each test
 * knows the list's exact contents and order. The tests call the page's tap, add, edit, result and
 * delete handlers directly. They then read started intents, toasts and the result intent. A test
 * member is signed in before each test and signed out after it.
 */
package android.alibaba.orders.address.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.alibaba.orders.R;
import android.alibaba.orders.address.sdk.pojo.ShippingAddressInfo;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.nirvana.core.bus.route.Router;

import com.alibaba.hermes.im.HermesSignedInMember;
import com.alibaba.icbu.app.seller.app.MainAppStartTest;

import java.util.ArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The route "shippingAddressList": a tapped address is the result; adding opens the add page below five addresses only; editing opens the edit page; deleting drops the row once the server agrees. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class ListShippingAddressActivityTest {

    @Before
    public void signIn() {
        HermesSignedInMember.signIn("ali7");
    }

    @After
    public void signOut() {
        HermesSignedInMember.signOut();
    }

    /**
     * The contact name carries the id too, but rows are identified in the tests only by addressId.
     */
    static ShippingAddressInfo address(String id) {
        ShippingAddressInfo info = new ShippingAddressInfo();
        info.addressId = id;
        info.contactPerson = "Ann " + id;
        info.city = "Austin";
        return info;
    }

    /**
     * Makes addresses with ids a0 up to a(count-1); a count of zero adds none.
     */
    private static ListShippingAddressActivity open(int count) {
        Application app = RuntimeEnvironment.getApplication();
        Router.getInstance().getRouteApi().jumpPage(app, "enalibaba://shippingAddressList?selectedId=a1");
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(ListShippingAddressActivity.class.getName(), intent.getComponent().getClassName());
        ListShippingAddressActivity page = Robolectric.buildActivity(ListShippingAddressActivity.class, intent).setup().get();
        ArrayList<ShippingAddressInfo> list = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            list.add(address("a" + i));
        }
        // Fills the list directly, so positions follow the order of the list built here.
        page.showAddresses(list);
        return page;
    }

    @Test
    public void aTappedAddressIsTheResult() {
        ListShippingAddressActivity page = open(2);
        assertEquals(page.getString(R.string.wholesale_place_order_shipping_address), page.getSupportActionBar().getTitle().toString());

        // Position 1 is the address with id a1; the tap finishes the page with RESULT_OK and that
        // address as the result.
        page.onItemClick(null, 1);
        assertTrue(page.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
        assertEquals("a1", ((ShippingAddressInfo) shadowOf(page).getResultIntent().getSerializableExtra("shippingAddress")).addressId);
    }

    @Test
    public void addingOpensTheAddPageBelowFiveAddressesOnly() {
        // Four addresses leave room for one more, so adding starts the add page.
        ListShippingAddressActivity page = open(4);
        page.onAddAddress();
        Intent add = shadowOf(page).getNextStartedActivity();
        assertEquals(AddShippingAddressActivity.class.getName(), add.getComponent().getClassName());

        // At five addresses, adding starts nothing and shows the address tip toast instead.
        ListShippingAddressActivity full = open(5);
        full.onAddAddress();
        assertEquals(null, shadowOf(full).getNextStartedActivity());
        assertEquals(full.getString(R.string.wholesale_address_tip), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void editingOpensTheEditPageWithTheAddressAndItsSavedAddressIsTheResult() {
        ListShippingAddressActivity page = open(2);
        // The address to edit reaches the edit page under "shippingAddress".
        page.onEditAddress(address("a0"));
        Intent edit = shadowOf(page).getNextStartedActivity();
        assertEquals(EditShippingAddressActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals("a0", ((ShippingAddressInfo) edit.getSerializableExtra("shippingAddress")).addressId);

        // Delivers an OK result carrying address a9 with request code 320; the page then finishes
        // and passes that address on as its own result.
        page.onActivityResult(320, Activity.RESULT_OK, new Intent().putExtra("shippingAddress", address("a9")));
        assertTrue(page.isFinishing());
        assertEquals("a9", ((ShippingAddressInfo) shadowOf(page).getResultIntent().getSerializableExtra("shippingAddress")).addressId);
    }

    @Test
    public void aRefusedDeletionIsToldAndADoneOneDropsTheRow() throws Exception {
        // Starts empty and then shows three addresses, so the deletion works on the known list a0,
        // a1, a2.
        ListShippingAddressActivity page = open(0);
        ArrayList<ShippingAddressInfo> list = new ArrayList<>();
        list.add(address("a0"));
        list.add(address("a1"));
        list.add(address("a2"));
        page.showAddresses(list);
        ShadowToast.reset();
        // Deleting a1 is expected to end in the server error toast, which is polled for as in the
        // other tests.
        page.onDeleteAddress(list.get(1));
        for (int i = 0; i < 100 && ShadowToast.getLatestToast() == null; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(page.getString(R.string.order_detail_action_server_error_tip), ShadowToast.getTextOfLatestToast());

        // Reporting the deletion as done shows the success toast and drops the row, so position 1
        // then holds a2.
        page.onActionSuccess(list.get(1), "a1");
        assertEquals(page.getString(R.string.wholesale_address_delete_success), ShadowToast.getTextOfLatestToast());
        page.onItemClick(null, 1);
        assertEquals("a2", ((ShippingAddressInfo) shadowOf(page).getResultIntent().getSerializableExtra("shippingAddress")).addressId);
    }
}
