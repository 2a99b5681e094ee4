/*
 * Provides three static notification hooks for contact, blacklist and group list updates, and each
 * one ignores its listener and map and returns immediately, so calling them has no effect.
 */
package com.alibaba.newcontact;

import java.util.Map;

public final class ContactsUpdateNotifier {

    public static void notifyContactsUpdated(NewContactManager.ContactsUpdateListener contactsUpdateListener, Map map) {
        // no-op
    }

    public static void notifyBlackListUpdated(NewContactManager.ContactsUpdateListener contactsUpdateListener, Map map) {
        // no-op
    }

    public static void notifyGroupListUpdated(NewContactManager.ContactsUpdateListener contactsUpdateListener, Map map) {
        // no-op
    }
}
