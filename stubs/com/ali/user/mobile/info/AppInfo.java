// Stand-in for the outside library com.ali.user.mobile.info (not served by a registry): only the members the program calls, written from its callers.
package com.ali.user.mobile.info;

public class AppInfo {
    private static final AppInfo INSTANCE = new AppInfo();
    public static AppInfo getInstance() {
        return INSTANCE;
    }
}
