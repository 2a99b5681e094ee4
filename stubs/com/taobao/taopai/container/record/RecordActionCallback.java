/*
 * Stand-in for the Taopai video recorder and editor (com.taobao.taopai.container.record): a plain replacement that lets the
 * program's code run; written from what its callers use.
 */
package com.taobao.taopai.container.record;

import android.content.res.Configuration;

public interface RecordActionCallback {
    boolean supported = false;

    void onAction(String p0, Object p1);
    default void finish() {
    }
    default void onConfigurationChanged(Configuration p0) {
    }
    default void onRequestPermissionsResult(int p0, String[] p1, int[] p2) {
    }
}
