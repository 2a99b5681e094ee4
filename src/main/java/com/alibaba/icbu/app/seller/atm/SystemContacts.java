package com.alibaba.icbu.app.seller.atm;

/**
 * Ids of system conversations, not people: their profile offers no contact actions.
 */
final class SystemContacts {
    static final String[] ACCOUNT_IDS = {"sysfrdreq"};

    private SystemContacts() {
    }
}
