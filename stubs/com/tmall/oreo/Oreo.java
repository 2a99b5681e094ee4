// Stand-in for the outside library com.tmall.oreo (not served by a registry): only the members the program calls, written from its callers.
package com.tmall.oreo;

import android.app.Application;

public class Oreo {
    private static final Oreo INSTANCE = new Oreo();
    public static Oreo getInstance() {
        return INSTANCE;
    }
    public void init(Application arg0) {}
}
