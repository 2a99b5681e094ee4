/*
 * Keeps one integer counter in a private preferences file named diva_sp, through a lazily created
 * shared instance. Callers read it with getGEInitCrashTimes and move it up or down by one. Each
 * change reads the current value (0 when the key is absent) and writes back the adjusted value.
 */
package com.taobao.android.diva.core.helper;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

/**
 * Persists how many times GE native initialization has crashed.
 */
public class GESharedPreference {
    private static final String KEY_CRASH_TIMES = "diva_crash_times";

    private static GESharedPreference sInstance;

    private SharedPreferences mSharedPreferences;

    private GESharedPreference(Context context){
        mSharedPreferences = context.getSharedPreferences("diva_sp",Context.MODE_PRIVATE);
    }

    /**
     * Only the first call's context builds the instance; later calls ignore their context
     * argument.
     */
    public static GESharedPreference getInstance(Context context){
        if(sInstance == null){
            sInstance = new GESharedPreference(context);
        }
        return sInstance;
    }

    public int getGEInitCrashTimes(){
        // Returns 0 until a value has been written.
        return mSharedPreferences.getInt(KEY_CRASH_TIMES,0);
    }

    /**
     * Written with commit, which blocks until stored; a stored 0 becomes 1.
     */
    public void incrementGEInitCrashTimes(){
        int nativeCrashTimes = getGEInitCrashTimes();
        Log.i("diva_GESharedPreference", "incrementGEInitCrashTimes,nativeCrashTimes: " + nativeCrashTimes);
        mSharedPreferences.edit().putInt(KEY_CRASH_TIMES,nativeCrashTimes + 1).commit();
    }

    public void decrementGEInitCrashTimes(){
        int nativeCrashTimes = getGEInitCrashTimes();
        Log.i("diva_GESharedPreference","decrementGEInitCrashTimes,nativeCrashTimes: " + nativeCrashTimes);
        // A stored 0 becomes -1, because nothing here clamps the count at zero.
        mSharedPreferences.edit().putInt(KEY_CRASH_TIMES,nativeCrashTimes - 1).commit();
    }
}
