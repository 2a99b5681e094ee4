/*
 * Online-status enum whose constants carry integer codes, with two lookups from a code back to a
 * constant.
 */
package com.alibaba.icbu.alisupplier.coreapi.login;

/**
 * 在线状态
 *
 */
public enum WWOnlineStatus {
    ONLINE(1), BUSY(3), HIDDEN(2), OFFLINE(0), LOGINING(4); //三个提供给用户的状态以及离线和登录中的状态

    private int code;

    WWOnlineStatus(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    /**
     * Scans every constant; a null or unmatched code gives null, e.g. 3 gives BUSY, 9 gives null.
     */
    public static WWOnlineStatus valueOfCode(Integer statuus) {
        if (statuus != null) {
            int iStatus = statuus.intValue();
            for (WWOnlineStatus status : values()) {
                if (status.code == iStatus) {
                    return status;
                }
            }
        }
        return null;
    }

    /**
     * Maps only 1 and 2 directly; default shares the case 0 branch, so 3, 4 and unknown codes give
     * OFFLINE.
     */
    public static WWOnlineStatus valueOf(int code) {
        switch (code) {
            case 1:
                return ONLINE;
            case 2:
                return HIDDEN;
            default:
            case 0:
                return OFFLINE;
        }
    }
}
