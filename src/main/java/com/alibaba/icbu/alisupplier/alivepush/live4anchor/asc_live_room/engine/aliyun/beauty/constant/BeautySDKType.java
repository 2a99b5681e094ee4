/*
 * Enumerates beauty SDK types, each bound to the class name of its manager; QUEEN is the only
 * constant and takes its name from BeautyConstant.
 */
package com.alibaba.icbu.alisupplier.alivepush.live4anchor.asc_live_room.engine.aliyun.beauty.constant;

public enum BeautySDKType {
    QUEEN(BeautyConstant.BEAUTY_QUEEN_MANAGER_CLASS_NAME);

    private final String managerClassName;

    BeautySDKType(String className) {
        managerClassName = className;
    }

    public String getManagerClassName() {
        return managerClassName;
    }
}
