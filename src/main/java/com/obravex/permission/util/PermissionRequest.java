/*
 * Holds one queued permission check in final fields: the request code that PermissionUtil hands
 * out from 1 to 0xffff, the permissions and the listener.
 */
package com.obravex.permission.util;

import com.obravex.permission.listener.PermissionListener;

/** One queued permission check: its request code, the permissions and who hears the answer. */
public class PermissionRequest {
    private final int id;
    private final String[] permissions;
    private final PermissionListener permissionListener;

    public PermissionRequest(int id, String[] permissions, PermissionListener permissionListener) {
        this.id = id;
        this.permissions = permissions;
        this.permissionListener = permissionListener;
    }

    public int getId() {
        return id;
    }

    /**
     * Returns the very array the request was made with, not a copy.
     */
    public String[] getPermissions() {
        return permissions;
    }

    public PermissionListener getPermissionListener() {
        return permissionListener;
    }
}
