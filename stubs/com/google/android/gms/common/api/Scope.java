// Stand-in for the outside library com.google.android.gms.common.api (not served by a registry): only the members the program calls, written from its callers.
package com.google.android.gms.common.api;

public class Scope {
    public Scope(String arg0) {}
}
