package com.alibaba.hermes.im.ui.contactlist;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.nirvana.core.bus.route.Router;
import android.os.Looper;

import com.alibaba.hermes.im.fragment.ContactsFragment;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.app.seller.app.MainAppStartTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

/** The contacts page opened by the route "contacts" shows the contact list of the account the link names. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class ContactsActivityTest {

    @Test
    public void theRouteOpensTheContactListOfTheNamedAccount() {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        Router.getInstance().getRouteApi().jumpPage(from, "enalibaba://contacts?selfAliId=220001");
        Intent intent = Shadows.shadowOf(from).getNextStartedActivity();
        assertEquals(ContactsActivity.class.getName(), intent.getComponent().getClassName());

        ContactsActivity page = Robolectric.buildActivity(ContactsActivity.class, intent).setup().get();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertEquals(page.getString(R.string.messenger_contacts_title), page.getSupportActionBar().getTitle().toString());
        ContactsFragment list = (ContactsFragment) page.getSupportFragmentManager().findFragmentById(R.id.id_hermes_common_container);
        assertEquals("220001", list.getSelfAliId());
    }
}
