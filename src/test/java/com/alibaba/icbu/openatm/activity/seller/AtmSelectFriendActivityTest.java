/*
 * Drives the share picker that is opened with a "shared_msg" extra. Clicking the labels switches
 * between the recent-chats tab (0) and the contacts tab (1), and the checked state moves with it.
 * Contacts are injected into contactGroups, and a search term narrows them into csGroups. Picking
 * the one match shows a confirm dialog carrying the shared text, and confirming sends it, shows a
 * toast, sets RESULT_OK and finishes. The @Before and @After pair installs an A/B implementation
 * for the send path and removes it afterwards.
 */
package com.alibaba.icbu.openatm.activity.seller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TabHost;

import android.alibaba.ab.interfaceimpl.ABTestInterfaceImpl;
import android.alibaba.ab.interfaces.ABTestInterface;

import com.alibaba.android.sourcingbase.SourcingBase;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.app.seller.app.MainAppStartTest;
import com.alibaba.icbu.openatm.IdRes;
import com.alibaba.icbu.openatm.provider.data.ContactGroup;
import com.alibaba.icbu.openatm.provider.data.ContactInfo;

import java.lang.reflect.Field;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The share picker: its two labels switch the recent and contacts tabs, the search keeps matching contacts, and a picked one confirms and sends the shared text. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class AtmSelectFriendActivityTest {

    /** The A/B service that the IM send path asks on a failed send; the program's start registers none (see the report). */
    @Before
    public void abTest() {
        // Registers the implementation as the default for ABTestInterface before the page is
        // built.
        SourcingBase.getInstance().setDefaultImpl(ABTestInterface.class, new ABTestInterfaceImpl());
    }

    @After
    public void noAbTest() throws Exception {
        // Clearing the default alone is not enough. The reflection below also nulls the
        // interface's static sInterface field, so an instance cached during this test does not
        // carry over to later tests in the same JVM.
        SourcingBase.getInstance().setDefaultImpl(ABTestInterface.class, null);
        Field cached = ABTestInterface.class.getDeclaredField("sInterface");
        cached.setAccessible(true);
        cached.set(null, null);
    }

    /**
     * Builds a contact with only its id and name set, which is all the search and the click path
     * read in this test.
     */
    private static ContactInfo contact(String id, String name) {
        ContactInfo contact = new ContactInfo();
        contact.setId(id);
        contact.setName(name);
        return contact;
    }

    /**
     * Polls a condition on the main looper. It idles, then checks only from round 6 onward, so at
     * least seven idles run before any success. Rounds are 20 ms apart, up to 100 rounds (about 2
     * s), and it throws AssertionError("timed out") if the condition never holds.
     */
    private static void waitFor(AtmSelectFriendActivity page, java.util.function.BooleanSupplier done) {
        for (int i = 0; i < 100; i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            if (i > 5 && done.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        throw new AssertionError("timed out");
    }

    @Test
    public void labelsSwitchTabsAndAPickedContactGetsTheSharedText() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AtmSelectFriendActivity.class)
                .putExtra("shared_msg", "Look at this product");
        AtmSelectFriendActivity page = Robolectric.buildActivity(AtmSelectFriendActivity.class, intent).setup().get();
        TabHost tabs = page.findViewById(IdRes.tabhost);
        assertEquals(0, tabs.getCurrentTab());
        assertTrue(page.recentChatsLabel.isChecked());

        page.contactsLabel.performClick();
        assertEquals(1, tabs.getCurrentTab());
        assertTrue(page.contactsLabel.isChecked());
        assertFalse(page.recentChatsLabel.isChecked());

        // An always-true condition simply runs seven idle rounds. This lets the page's own contact
        // loading settle before the test replaces the list, so that loading cannot overwrite the
        // injected group.
        waitFor(page, () -> true);
        ContactGroup group = new ContactGroup();
        group.getContacts().add(contact("cnalichnbuyer01", "Buyer"));
        group.getContacts().add(contact("cnalichnseller02", "Seller"));
        // The list's contents are swapped while holding its monitor, so code that synchronizes on
        // the same list never sees it half-replaced.
        synchronized (page.contactGroups) {
            page.contactGroups.clear();
            page.contactGroups.add(group);
        }
        ((EditText) page.findViewById(IdRes.search_key)).setText("BUY");
        // The search result lands in csGroups asynchronously, so the test waits until it holds
        // exactly that one contact.
        waitFor(page, () -> !page.csGroups.isEmpty() && page.csGroups.get(0).getContacts().size() == 1);
        assertEquals("Buyer", page.csGroups.get(0).getContacts().get(0).getName());
        // Group 0, child 0 is the single search match. The test passes null views, so the handler
        // must not need them.
        page.onChildClick(null, null, 0, 0, 0);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // The confirm dialog's message is the "shared_msg" text, unchanged.
        assertEquals("Look at this product", Shadows.shadowOf(dialog).getMessage().toString());

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        // Idling runs the posted send result, which shows the success toast before the result code
        // and finish are checked.
        assertEquals(page.getString(R.string.common_message_sent_successfully), ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(page).getResultCode());
        assertTrue(page.isFinishing());
    }
}
