// Stand-in for the outside library com.taobao.android.behavix.internal (not served by a registry): only the members the program calls, written from its callers.
package com.taobao.android.behavix.internal;

public class Util {
    /** The collector's action type for a user-track event id: page view, tap, exposure, or custom. */
    public static String covertUTEventToActionType(String eventId) {
        if ("2001".equals(eventId)) {
            return "pv";
        }
        if ("2101".equals(eventId)) {
            return "tap";
        }
        if ("2201".equals(eventId)) {
            return "expose";
        }
        return "custom";
    }
}
