// Stand-in for the account sign-in SDK (com.ali.user): no sign-in service is reachable, so it answers "not signed in" and opens nothing. Only the members the program calls, written from its callers.
// Whether the sign-in SDK runs in debug mode; it does when the app is a debuggable build.
package com.ali.user.mobile.app.init;

public class Debuggable {
    public static boolean isDebug() {
        android.content.Context context = com.ali.user.mobile.app.dataprovider.DataProviderFactory.getApplicationContext();
        return context != null
                && (context.getApplicationInfo().flags & android.content.pm.ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }
}
