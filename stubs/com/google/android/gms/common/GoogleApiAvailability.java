// Stand-in for the outside library com.google.android.gms.common (not served by a registry): only the members the program calls, written from its callers.
package com.google.android.gms.common;

import android.content.Context;

public class GoogleApiAvailability {
    private static final GoogleApiAvailability INSTANCE = new GoogleApiAvailability();
    public static GoogleApiAvailability getInstance() {
        return INSTANCE;
    }
    public int isGooglePlayServicesAvailable(Context arg0) {
        return 0;
    }
}
