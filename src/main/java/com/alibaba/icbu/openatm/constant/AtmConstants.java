package com.alibaba.icbu.openatm.constant;

/**
 * Constants of the IM screens of this package.
 */
public final class AtmConstants {

    /**
     * How items came into a list: a first load, a pull-to-refresh, one sent (or just arrived).
     */
    public enum MessageActionType {
        INIT_LOAD, REFRESH, SEND
    }

    private AtmConstants() {
    }
}
