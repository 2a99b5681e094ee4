/*
 * Keeps the address book entries picked in a multi-select view, keyed by each item's int id in a
 * ConcurrentHashMap. Adding an item whose id is already present replaces the earlier entry, and
 * removing an absent id does nothing.
 */
package com.taobao.daldafen.controller.protocol;

import com.alibaba.icbu.alisupplier.bizbase.base.controller.BaseController;
import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.daldafen.controller.protocol.AddressBookPickController.SimpleAddressBookItem;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class AddressBookMultiPickerController extends BaseController {
    private Map<Integer, SimpleAddressBookItem> mSelectedItems = new ConcurrentHashMap<>();

    static {
        ReportUtil.by(1693239543);
    }

    public void addItem(SimpleAddressBookItem item) {
        mSelectedItems.put(item.id, item);
    }

    public void removeItem(SimpleAddressBookItem item) {
        if (mSelectedItems.containsKey(item.id)) {
            mSelectedItems.remove(item.id);
        }
    }

    public boolean containsItem(SimpleAddressBookItem item) {
        return mSelectedItems.containsKey(item.id);
    }

    public boolean isSelectedItemsEmpty() {
        return (mSelectedItems.size() == 0);
    }

    /**
     * Returns the live map, not a copy, so edits made through it change the selection.
     */
    public Map<Integer, SimpleAddressBookItem> getSelectedItems() {
        return mSelectedItems;
    }
}
