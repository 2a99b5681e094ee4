// Stand-in for the device-id SDK: the device id is a random UUID made on first use and kept in
// the app's SharedPreferences, so it stays the same for this install on this device.
package com.ta.utdid2.device;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class UTUtdid {

    private static final String PREFS = "utdid";
    private static final String KEY = "utdid";
    private static UTUtdid instance;

    private final Context context;
    private String value;

    private UTUtdid(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static synchronized UTUtdid instance(Context context) {
        if (instance == null) {
            instance = new UTUtdid(context);
        }
        return instance;
    }

    public synchronized String getValue() {
        if (value == null) {
            SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
            value = prefs.getString(KEY, null);
            if (value == null) {
                value = UUID.randomUUID().toString().replace("-", "");
                prefs.edit().putString(KEY, value).apply();
            }
        }
        return value;
    }
}
