/*
 * Stand-in for the WindVane hybrid web container (android.taobao.windvane.permission): a plain replacement that lets the
 * program's code run; written from what its callers use.
 */
package android.taobao.windvane.permission;

public class PermissionRule {
    public Object config;

    public PermissionRule find(String p0) {
        return this;
    }

    public boolean isEnabled() {
        return false;
    }
}
