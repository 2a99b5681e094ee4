package com.alibaba.openatm.model;

/**
 * Role of a member inside a tribe (group chat). The int value is what a parcel carries.
 */
public enum ImTribeMemberRoleType {
    UNKNOWN(0),
    OWNER(1),
    ADMIN(2),
    NORMAL(3);

    private final int value;

    ImTribeMemberRoleType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * Maps a stored int back to its role; a value no role has gives UNKNOWN.
     */
    public static ImTribeMemberRoleType forValue(int value) {
        for (ImTribeMemberRoleType type : values()) {
            if (type.value == value) {
                return type;
            }
        }
        return UNKNOWN;
    }
}
