// Stand-in for the A/B test SDK's config fetcher (com.valbevia.abtest.cache, not served by a registry):
// the experiment back-end is not reachable from here, so no config is fetched and the cache keeps what it has.
package com.valbevia.abtest.cache;

import android.util.Log;

public class NetManager {
    private static final String TAG = "DPABTest.NetManager";

    public static void updateExpConfig(String testKey) {
        Log.d(TAG, "no experiment back-end; config of " + testKey + " not updated");
    }
}
