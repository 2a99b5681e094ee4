// Stand-in for the outside library com.ali.user.mobile.icbu.navigation (not served by a registry): only the members the program calls, written from its callers.
package com.ali.user.mobile.icbu.navigation;

public class NavigatorManager {
    private static final NavigatorManager INSTANCE = new NavigatorManager();
    public static NavigatorManager getInstance() {
        return INSTANCE;
    }
}
