/*
 * Stand-in for the AMap maps and location SDK (com.amap.api.services.core): a plain replacement that lets the
 * program's code run; written from what its callers use.
 */
package com.amap.api.services.core;

public class PoiItem {
    public String getTitle() {
        return null;
    }

    public String getSnippet() {
        return null;
    }
}
