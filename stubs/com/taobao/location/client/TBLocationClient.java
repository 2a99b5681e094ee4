/*
 * Stand-in for the location service (com.taobao.location.client): a plain replacement that lets the
 * program's code run; written from what its callers use.
 */
package com.taobao.location.client;

import android.os.Looper;
import com.taobao.location.common.TBLocationOption;

public class TBLocationClient {
    public static TBLocationClient newInstance(Object p0) {
        return new TBLocationClient();
    }

    /** No location engine here: no fix ever comes, so the callback is never called. */
    public void onLocationChanged(TBLocationOption p0, TBLocationCallback p1, Looper p2) {
    }
}
