package com.alibaba.icbu.app.seller.provider.datamanager;

import android.alibaba.openatm.ImContextFactory;
import android.alibaba.openatm.model.ImUser;
import android.alibaba.openatm.util.ImUtils;

import com.alibaba.icbu.app.seller.atm.data.ContactInfo;

/**
 * Contacts as the IM service keeps them on the device.
 */
public final class ContactDataManager {
    private ContactDataManager() {
    }

    /**
     * The IM service's copy of the user (an IM account or login id), or null when it has none.
     */
    public static ContactInfo getContact(String userId) {
        if (userId == null) {
            return null;
        }
        try {
            ImUser user = ImContextFactory.getInstance().with().getUser(ImUtils.getLoginIdByLongId(userId));
            return user == null ? null : new ContactInfo(user);
        } catch (RuntimeException e) {
            return null;
        }
    }
}
