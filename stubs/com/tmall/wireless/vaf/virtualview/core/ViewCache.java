// Stand-in for the outside library com.tmall.wireless.vaf.virtualview.core (not served by a registry): only the members the program calls, written from its callers.
package com.tmall.wireless.vaf.virtualview.core;

public class ViewCache {
    private final java.util.List<Object[]> items = new java.util.ArrayList<>();

    /** Keeps a value of a view's attribute (by key and value type) that is bound to data later. */
    public void put(ViewBase view, int key, String value, int valueType) {
        items.add(new Object[]{view, key, value, valueType});
    }
}
