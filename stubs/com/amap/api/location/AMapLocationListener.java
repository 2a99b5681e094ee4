/*
 * Stand-in for the AMap maps and location SDK (com.amap.api.location): a plain replacement that lets the
 * program's code run; written from what its callers use.
 */
package com.amap.api.location;

import android.content.Intent;

public interface AMapLocationListener {
    default void onActivityResult(int p0, int p1, Intent p2) {
    }

    default void onDestroy() {
    }

    default void onRequestPermissionsResult(int p0, String[] p1, int[] p2) {
    }
}
