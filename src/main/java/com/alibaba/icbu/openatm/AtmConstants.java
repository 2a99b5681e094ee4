package com.alibaba.icbu.openatm;

/**
 * Constants of the IM screens of this package.
 */
public final class AtmConstants {
    /**
     * Ids of system conversations, not people: their profile offers no contact actions.
     */
    public static final String[] RESERVED_IDS = {"sysfrdreq"};

    private AtmConstants() {
    }
}
