// Stand-in for the outside library com.google.android.gms.common (not served by a registry): only the members the program calls, written from its callers.
package com.google.android.gms.common;

public class ConnectionResult {
    public static final int SUCCESS = 1;
}
