package com.alibaba.icbu.app.seller.activity.contact;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;

import com.alibaba.icbu.app.seller.activity.mail.MailUtil;

import java.util.ArrayList;

/**
 * Picks a contact's phone number from the phone book. The result carries the extra "contact": a
 * list with "name,number" when the number picked is a mobile number, else an empty list; a cancel
 * gives RESULT_CANCELED without data.
 */
public class ContactListActivity extends Activity {

    private static final int REQUEST_PICK = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            Intent pick = new Intent(Intent.ACTION_PICK, ContactsContract.CommonDataKinds.Phone.CONTENT_URI);
            try {
                startActivityForResult(pick, REQUEST_PICK);
            } catch (ActivityNotFoundException e) {
                setResult(RESULT_CANCELED);
                finish();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_PICK) {
            return;
        }
        if (resultCode != RESULT_OK || data == null || data.getData() == null) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        ArrayList<String> contact = new ArrayList<String>();
        String entry = readContact(data.getData());
        if (entry != null) {
            contact.add(entry);
        }
        Intent result = new Intent();
        result.putStringArrayListExtra("contact", contact);
        setResult(RESULT_OK, result);
        finish();
    }

    /** "name,number" of the picked phone row, or null when it is no mobile number. */
    private String readContact(Uri uri) {
        String[] projection = {ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                ContactsContract.CommonDataKinds.Phone.NUMBER};
        Cursor cursor = null;
        try {
            cursor = getContentResolver().query(uri, projection, null, null, null);
            if (cursor == null || !cursor.moveToFirst()) {
                return null;
            }
            String name = cursor.getString(0);
            String number = cursor.getString(1);
            if (!MailUtil.checkPhoneNumber(number)) {
                return null;
            }
            // The confirm screen splits the entry at the comma into user and contact.
            String user = name == null ? "" : name.replace(",", " ");
            return user + "," + number.replaceAll("[\\s-]", "");
        } catch (SecurityException e) {
            return null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }
}
