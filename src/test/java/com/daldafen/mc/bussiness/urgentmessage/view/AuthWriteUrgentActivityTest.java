/*
 * Opens AuthWriteUrgentActivity the way callers do, through startAuthWriteUrgentActivity from a
 * plain host activity, and then builds the page from the intent that was captured. It checks that
 * agree writes one phone contact through three content-provider inserts and closes the page, while
 * skip only closes it. contactInserts keeps only the recorded inserts addressed to the contacts
 * authority.
 */
package com.daldafen.mc.bussiness.urgentmessage.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.app.seller.app.MainAppStartTest;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowContentResolver;

/** The urgent-contact request, opened through its start helper: agree writes the contact and closes. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class AuthWriteUrgentActivityTest {

    /**
     * The helper starts the page from the caller. getNextStartedActivity captures that intent
     * instead of launching it, and building from it keeps whatever extras the helper set.
     */
    private static AuthWriteUrgentActivity open() {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        AuthWriteUrgentActivity.startAuthWriteUrgentActivity(caller);
        Intent intent = Shadows.shadowOf(caller).getNextStartedActivity();
        return Robolectric.buildActivity(AuthWriteUrgentActivity.class, intent).setup().get();
    }

    /** The inserts into the phone's contacts (the app's own preferences are written through a provider too). */
    private static List<ShadowContentResolver.InsertStatement> contactInserts(Activity page) {
        // Inserts keep their recorded order, so callers can pick the raw contact, name and phone
        // rows by position.
        List<ShadowContentResolver.InsertStatement> inserts = new ArrayList<>();
        for (ShadowContentResolver.InsertStatement insert : Shadows.shadowOf(page.getContentResolver()).getInsertStatements()) {
            if (ContactsContract.AUTHORITY.equals(insert.getUri().getAuthority())) {
                inserts.add(insert);
            }
        }
        return inserts;
    }

    @Test
    public void agreeAddsTheUrgentContactWithItsMobileNumberAndSkipOnlyCloses() {
        AuthWriteUrgentActivity page = open();
        page.findViewById(R.id.urgent_auth_agree_btn).performClick();
        List<ShadowContentResolver.InsertStatement> inserts = contactInserts(page);
        // The expected sequence is a raw contact first, then the structured-name row, then the
        // phone row, and the indices below depend on that order.
        assertEquals(3, inserts.size());
        assertEquals(ContactsContract.RawContacts.CONTENT_URI, inserts.get(0).getUri());
        ContentValues name = inserts.get(1).getContentValues();
        assertEquals(StructuredName.CONTENT_ITEM_TYPE, name.getAsString(ContactsContract.Data.MIMETYPE));
        assertEquals(page.getString(R.string.mc_urgent_phone_contact), name.getAsString(StructuredName.DISPLAY_NAME));
        ContentValues phone = inserts.get(2).getContentValues();
        assertEquals(page.getString(R.string.mc_urgent_phone_number), phone.getAsString(Phone.NUMBER));
        assertEquals(Integer.valueOf(Phone.TYPE_MOBILE), phone.getAsInteger(Phone.TYPE));
        // Both data rows must reference the same raw contact id, so the name and the number belong
        // to one contact.
        assertEquals(name.getAsLong(ContactsContract.Data.RAW_CONTACT_ID), phone.getAsLong(ContactsContract.Data.RAW_CONTACT_ID));
        assertTrue(page.isFinishing());

        AuthWriteUrgentActivity skipped = open();
        skipped.findViewById(R.id.urgent_auth_agree_skip).performClick();
        assertTrue(skipped.isFinishing());
        // The count is still three: within this test the recorded inserts still include the
        // earlier agree's three, so skip must have added none.
        assertEquals(3, contactInserts(skipped).size());
    }
}
