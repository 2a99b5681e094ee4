// Stand-in for the outside library com.tmall.android.dai.adapter (not served by a registry): only the members the program calls, written from its callers.
package com.tmall.android.dai.adapter;

/** Tells the engine who the user and device are. */
public interface DAIUserAdapter {
    String getUserId();

    String getUtdid();

    String getTtid();
}
