/*
 * Reads the device address book into a cached list of entries holding id, name, phone numbers and
 * email addresses, and filters that list by name. queryAddressBook clears the cache and walks
 * every contact, querying that contact's phone rows and email rows by contact id. searchContacts
 * fills the cache on first use and returns the entries whose name contains the input. Both methods
 * share the addressBookItems list, and queryAddressBook returns it by reference, so a caller holds
 * the same list that a later query clears and refills.
 */
package com.taobao.daldafen.biz.common;

import android.content.ContentResolver;
import android.database.Cursor;
import android.provider.ContactsContract;

import com.alibaba.icbu.alisupplier.bizbase.base.BaseManager;
import com.alibaba.icbu.alisupplier.config.AppContext;
import com.alibaba.icbu.alisupplier.utils.LogUtil;
import com.alibaba.icbu.alisupplier.utils.StringUtils;
import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.daldafen.controller.protocol.AddressBookPickController;

import java.util.ArrayList;

public class ContactsManager extends BaseManager {
    /**
     * Projection for email rows: contact id, display name and the address stored in DATA.
     */
    private static final String[] emailProjection = new String[]{

            ContactsContract.CommonDataKinds.Email.CONTACT_ID,ContactsContract.Contacts.DISPLAY_NAME,
            ContactsContract.CommonDataKinds.Email.DATA

    };

    static {
        ReportUtil.by(-2029242337);
    }

    /**
     * Cache of the last query, reused by searchContacts.
     */
    private ArrayList<AddressBookPickController.SimpleAddressBookItem> addressBookItems = new ArrayList<>();
    public ArrayList<AddressBookPickController.SimpleAddressBookItem> queryAddressBook() {
        // Clearing before the walk makes a repeated call replace the entries instead of appending
        // to them.
        if (addressBookItems != null && addressBookItems.size() != 0) {
            addressBookItems.clear();
        }
        Cursor personCur = null;
        Cursor phoneCur = null;
        Cursor emailCur = null;
        try {
            ContentResolver resolver = AppContext.getInstance().getContext().getContentResolver();
            personCur = resolver.query(ContactsContract.Contacts.CONTENT_URI, null, null, null, null);
            String person_id;
            String person_name;
            ArrayList<String> person_emails;
            ArrayList<String> person_phones;
            AddressBookPickController.SimpleAddressBookItem addressBookItem;

            // Each contact costs two further queries, one for phones and one for emails, both
            // filtered by contact id.
            if (personCur.getCount() > 0) {
                while (personCur.moveToNext()) {
                    person_id = personCur.getString(personCur.getColumnIndex(ContactsContract.Contacts._ID));
                    phoneCur = resolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?", new String[]{person_id}, null);
                    emailCur = resolver.query(
                            ContactsContract.CommonDataKinds.Email.CONTENT_URI,
                            emailProjection,
                            ContactsContract.CommonDataKinds.Email.CONTACT_ID + " = ?",
                            new String[]{person_id},
                            null);
                    // The name is taken from the display name on the phone rows, so a contact with
                    // no phone rows keeps an empty name.
                    person_name = "";
                    person_emails = new ArrayList<String>();
                    person_phones = new ArrayList<String>();
                    // A contact is added only when its phone query returned a cursor; with zero
                    // phone rows it is still added, with an empty name and an empty phone list.
                    if (phoneCur != null) {
                        while (phoneCur.moveToNext()) {
                            person_name = phoneCur.getString(phoneCur.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
                            person_phones.add(phoneCur.getString(phoneCur.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER)));
                        }
                        if (emailCur == null) {
                            addressBookItem = new AddressBookPickController.SimpleAddressBookItem(Long.parseLong(person_id), person_name, person_emails, person_phones);
                            addressBookItems.add(addressBookItem);
                        } else {
                            int indexEmail = emailCur.getColumnIndex(ContactsContract.CommonDataKinds.Email.DATA);
                            while (emailCur.moveToNext()) {
                                String address = emailCur.getString(indexEmail);
                                // Blank email addresses are skipped.
                                if (StringUtils.isNotBlank(address)) {
                                    person_emails.add(address);
                                }
                            }
                            emailCur.close();
                            addressBookItem = new AddressBookPickController.SimpleAddressBookItem(Long.parseLong(person_id), person_name, person_emails, person_phones);
                            addressBookItems.add(addressBookItem);
                        }
                        phoneCur.close();
                    }
                }
            }
        } catch (Exception e) {
            // Any error is logged, and the entries gathered up to that point are returned.
            LogUtil.e("ContactsManager", e.getMessage(), e);
        } finally {
            // Closes the cursors left open when an exception stops the loop midway.
            if (personCur != null) {
                personCur.close();
            }
            if (phoneCur != null) {
                phoneCur.close();
            }
            if (emailCur != null) {
                emailCur.close();
            }
        }
        return addressBookItems;
    }

    public ArrayList<AddressBookPickController.SimpleAddressBookItem> searchContacts(String inputText) {

        // An empty cache triggers a full query, so on a device with no contacts every search
        // queries the address book again.
        if (addressBookItems.size() == 0) {
            queryAddressBook();
        }
        ArrayList<AddressBookPickController.SimpleAddressBookItem> searchAddressBookItems = new ArrayList<AddressBookPickController.SimpleAddressBookItem>();
        if (addressBookItems.size() > 0) {
            for (AddressBookPickController.SimpleAddressBookItem item : addressBookItems) {
                if (item != null) {
                    // The match is a case-sensitive substring test on the name; an empty inputText
                    // matches every entry.
                    if (item.name.contains(inputText)) {
                        searchAddressBookItems.add(item);
                    }
                }
            }
        }
        return searchAddressBookItems;


    }
}
