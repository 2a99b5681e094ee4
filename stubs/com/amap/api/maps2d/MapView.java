/*
 * Stand-in for the AMap maps and location SDK (com.amap.api.maps2d): a plain replacement that lets the
 * program's code run; written from what its callers use.
 */
package com.amap.api.maps2d;

import android.os.Bundle;

public class MapView {
    public void onCreate(Bundle p0) {
    }

    public AMap getMap() {
        return null;
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onSaveInstanceState(Bundle p0) {
    }

    public void onDestroy() {
    }
}
