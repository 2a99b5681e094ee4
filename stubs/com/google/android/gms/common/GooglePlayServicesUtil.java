// Stand-in for the outside library com.google.android.gms.common (not served by a registry): only the members the program calls, written from its callers.
package com.google.android.gms.common;

import androidx.fragment.app.FragmentActivity;

public class GooglePlayServicesUtil {
    public static int isGooglePlayServicesAvailable(FragmentActivity arg0) {
        return 0;
    }
}
