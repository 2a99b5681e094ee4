// Stand-in for the OpenIM (mobileim) SDK: YWTribeRole, written from what the program's callers use.
package com.alibaba.mobileim.gingko.model.tribe;

/**
 * The role of a member in a group; description is the role text a member record carries.
 */
public enum YWTribeRole {
    TRIBE_HOST("TRIBE_HOST"),
    TRIBE_MANAGER("TRIBE_MANAGER");

    public final String description;

    YWTribeRole(String description) {
        this.description = description;
    }
}
