package com.taobao.daldafen.ui.protocol;

import android.view.View;

import com.taobao.daldafen.controller.protocol.AddressBookPickController.SimpleAddressBookItem;

/**
 * The multi-picker host as its lists see it: a tap on a contact, whether a contact is already
 * chosen, and a request to open the search view.
 */
public interface IAddressBookItemSelectedCallback {

    void clickItem(View v, SimpleAddressBookItem item);

    boolean isAdded(SimpleAddressBookItem item);

    void openSearchView();
}
