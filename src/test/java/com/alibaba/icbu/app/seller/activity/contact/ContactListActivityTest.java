/*
 * Checks the phone-book picker in three runs. On start, it asks the system for a phone pick for
 * result, then turns the chosen row into its own result. A mobile row comes back as one
 * "name,number" entry under "contact" with RESULT_OK, and a landline row comes back as an empty
 * list, still with RESULT_OK. A pick with no data finishes with no result intent. The Phones
 * provider, registered under the contacts authority, answers each row query.
 */
package com.alibaba.icbu.app.seller.activity.contact;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;

import com.alibaba.icbu.app.seller.app.MainAppStartTest;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import static org.robolectric.Shadows.shadowOf;

/** The phone-book picker, opened as the mail invite screens open it (for result). */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class ContactListActivityTest {

    /** The phone book: each row id names one phone row. */
    public static class Phones extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        /**
         * Values go into the cursor by position under whatever columns the screen asks for, so its
         * projection must list exactly two columns, name before number. MatrixCursor.addRow throws
         * if the count differs.
         */
        @Override public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
            MatrixCursor cursor = new MatrixCursor(p);
            // Row "1" gives a mobile-style entry, and every other id gives the office line.
            cursor.addRow(uri.getLastPathSegment().equals("1")
                    ? new Object[]{"Lee, Ann", "138 1234-5678"} : new Object[]{"Office", "0571 888"});
            return cursor;
        }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues v) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    /**
     * Runs one full pick: builds the screen and answers its pick request with the given row, or
     * with no data when row is null. It returns the result intent with the result code copied into
     * a "code" extra, or null when no result intent was set.
     */
    private static Intent pick(String row) {
        ContactListActivity page = Robolectric.buildActivity(ContactListActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ContactListActivity.class)).setup().get();
        ShadowActivity.IntentForResult asked = shadowOf(page).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, asked.intent.getAction());
        assertEquals(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, asked.intent.getData());
        // receiveResult routes the answer through onActivityResult with the same intent the screen
        // started, so the request code matches.
        shadowOf(page).receiveResult(asked.intent, Activity.RESULT_OK,
                row == null ? null : new Intent().setData(Uri.parse("content://com.android.contacts/data/phones/" + row)));
        assertTrue(page.isFinishing());
        // Copying the code into the intent lets the caller check both the data and the code from
        // one value.
        return shadowOf(page).getResultIntent() == null ? null
                : shadowOf(page).getResultIntent().putExtra("code", shadowOf(page).getResultCode());
    }

    @Test
    public void returnsThePickedMobileNumberOrNothing() {
        Robolectric.setupContentProvider(Phones.class, "com.android.contacts");

        Intent mobile = pick("1");
        assertEquals(Activity.RESULT_OK, mobile.getIntExtra("code", 0));
        // "Lee, Ann" and "138 1234-5678" become "Lee  Ann,13812345678". The comma in the name
        // turns into a space beside the existing one, the space and dash leave the number, and a
        // single comma joins the two parts.
        assertEquals(List.of("Lee  Ann,13812345678"), mobile.getStringArrayListExtra("contact"));

        Intent landline = pick("2");
        assertEquals(Activity.RESULT_OK, landline.getIntExtra("code", 0));
        // The office number "0571 888" is dropped, which leaves an empty list rather than no
        // extra.
        assertEquals(List.of(), landline.getStringArrayListExtra("contact"));

        // With no data, the screen finishes but sets no result intent.
        assertEquals(null, pick(null));
    }
}
