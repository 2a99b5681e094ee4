/*
 * Stand-in for the WindVane hybrid web container (android.taobao.windvane.permission): a plain replacement that lets the
 * program's code run; written from what its callers use. The container's rule list (fetched from its config service)
 * is not here, so no url has a rule: find gives null and the JS bridge's preprocessor allows every call.
 */
package android.taobao.windvane.permission;

public class PermissionRule {
    public Config config;

    /** The rule configured for the url; null when none is (always, here). */
    public static PermissionRule find(String url) {
        return null;
    }

    public boolean isEnabled() {
        return false;
    }

    public static class Config {
        /** "*" or a comma-separated list of "namespace.method" names. */
        public String allowedMethods = "";
    }
}
