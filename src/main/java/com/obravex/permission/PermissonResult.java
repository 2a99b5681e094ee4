package com.obravex.permission;

/** The grant state of one permission at the moment it was checked. */
public class PermissonResult {
    private final String permissionName;
    private final boolean granted;

    public PermissonResult(String permissionName, boolean granted) {
        this.permissionName = permissionName;
        this.granted = granted;
    }

    public String getPermissionName() {
        return permissionName;
    }

    public boolean isGranted() {
        return granted;
    }

    @Override
    public String toString() {
        return permissionName + (granted ? " granted" : " denied");
    }
}
