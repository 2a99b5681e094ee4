/*
 * Checks the contacts screen reached through the "contacts" route. The first test follows the
 * selfAliId query parameter from the link into the list fragment the activity hosts. The second
 * seeds the local contact store of one account with a contact and a friend relation, then opens
 * that same account's page. It waits until a row showing the relation's remark name appears among
 * the list's children.
 */
package com.alibaba.hermes.im.ui.contactlist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.nirvana.core.bus.route.Router;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.hermes.im.fragment.ContactsFragment;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.app.seller.app.LocalGateway;
import com.alibaba.icbu.app.seller.app.MainAppStartTest;
import com.alibaba.newcontact.NewContactManager;
import com.alibaba.newcontact.db.dao.NContact;
import com.alibaba.newcontact.db.dao.NRelation;
import com.alibaba.newcontact.db.manager.NewContactDatabaseManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

import java.util.Collections;

/** The contacts page opened by the route "contacts" shows the contact list of the account the link names, a row for each friend stored for it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class ContactsActivityTest {

    @Test
    public void theRouteOpensTheContactListOfTheNamedAccount() {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        // The selfAliId parameter names whose contacts to show. The fragment below is expected to
        // carry it unchanged.
        Router.getInstance().getRouteApi().jumpPage(from, "enalibaba://contacts?selfAliId=220001");
        Intent intent = Shadows.shadowOf(from).getNextStartedActivity();
        assertEquals(ContactsActivity.class.getName(), intent.getComponent().getClassName());

        // Launches the real screen with the routed intent and drains the main looper, so the
        // fragment transaction and title setup have run before lookup.
        ContactsActivity page = Robolectric.buildActivity(ContactsActivity.class, intent).setup().get();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertEquals(page.getString(R.string.messenger_contacts_title), page.getSupportActionBar().getTitle().toString());
        // The list fragment is found by the shared container id where the activity is expected to
        // place it.
        ContactsFragment list = (ContactsFragment) page.getSupportFragmentManager().findFragmentById(R.id.id_hermes_common_container);
        assertEquals("220001", list.getSelfAliId());
    }

    @Test
    public void aStoredFriendShowsAsARowOfTheList() throws Exception {
        // Seeds the store of account 220054, the same account the route below names, so the page
        // reads these rows. A different account here would not be the store the page opens.
        NewContactDatabaseManager store = NewContactManager.getInstance("220054").getDatabaseManager();
        NContact contact = new NContact();
        contact.setAliId("330054");
        contact.setLoginId("annabuyer");
        store.updateContacts(Collections.singletonList(contact));
        // A contact row alone is not the whole setup. A relation for the same ali id is stored
        // too, with friend status "1" and a remark name. The row is expected to show the remark
        // name rather than the login id.
        NRelation relation = new NRelation();
        relation.setAliId("330054");
        relation.setFriendStatus("1");
        relation.setRemarkName("Anna Li");
        store.updateRelation(Collections.singletonList(relation));

        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        Router.getInstance().getRouteApi().jumpPage(from, "enalibaba://contacts?selfAliId=220054");
        ContactsActivity page = Robolectric.buildActivity(ContactsActivity.class,
                Shadows.shadowOf(from).getNextStartedActivity()).setup().get();

        RecyclerView list = page.findViewById(R.id.id_list_fragment_hermes_contacts);
        // Rows may be bound after setup returns, so the check is handed to LocalGateway.await
        // instead of being run once. The boolean await returns is what the test asserts.
        assertTrue(LocalGateway.await(() -> {
            for (int i = 0; i < list.getChildCount(); i++) {
                // Children without this name view give null and are skipped rather than failing
                // the scan.
                TextView name = list.getChildAt(i).findViewById(R.id.id_name_item_hermes_contacts);
                if (name != null && "Anna Li".equals(name.getText().toString())) {
                    return true;
                }
            }
            return false;
        }));
    }
}
