// Stand-in for the outside library com.tmall.android.dai.model (not served by a registry): only the members the program calls, written from its callers.
package com.tmall.android.dai.model;

public class DAIModel {
    private String name;

    public String getName() {
        return name;
    }
}
