/*
 * Stand-in for the UC web engine (com.uc.webview.export): location permissions of web pages.
 */
package com.uc.webview.export;

public class GeolocationPermissions {
    /** Receives whether an origin may use the location, and whether to remember it. */
    public interface Callback {
        void invoke(String origin, boolean allow, boolean retain);
    }
}
