// Stand-in for the A/B test SDK: no experiment server is reached, so every activated experiment
// has no variation values and callers get their defaults; activations are written to the log.
package com.alibaba.ut.abtest;

import android.content.Context;
import android.util.Log;

import java.util.Collections;

public class UTABTest {

    private static final String TAG = "UTABTest";

    public static UTABConfiguration.Builder newConfigurationBuilder() {
        return new UTABConfiguration.Builder();
    }

    public static void initialize(Context context, UTABConfiguration configuration) {
        Log.i(TAG, "initialized: " + configuration.environment + ", " + configuration.method
                + (configuration.debugEnable ? ", debug" : ""));
    }

    public static VariationSet activate(String component, String module) {
        Log.i(TAG, "activate " + component + "/" + module + ": no experiment");
        return new VariationSet(Collections.<String, String>emptyMap());
    }
}
