package com.alibaba.icbu.app.seller.atm.data;

import android.alibaba.openatm.model.ImUser;

/**
 * A contact of the seller IM screens: IM login id and name.
 */
public class ContactInfo {
    private final String userId;
    private final String name;

    public ContactInfo(ImUser user) {
        userId = user.getLoginId();
        name = user.getDisplayName();
    }

    public String getUserId() {
        return userId;
    }

    public String getName() {
        return name;
    }
}
