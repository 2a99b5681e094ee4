// Stand-in for the account sign-in SDK (com.ali.user): no sign-in service is reachable, so it answers "not signed in" and opens nothing. Only the members the program calls, written from its callers.
package com.ali.user.mobile.utils;

public class SiteUtil {
    /** The site signed in to when none is chosen: 0, the default site. */
    public static int getDefaultLoginSite() {
        return 0;
    }
}
