package com.alibaba.analytics.core;

import android.content.Context;

/**
 * Access to the analytics variables for the code that reads them through this name; they are held
 * by SimpleVariables.
 */
public class Variables {

    private static final Variables INSTANCE = new Variables();

    public static Variables getInstance() {
        return INSTANCE;
    }

    public Context getContext() {
        return SimpleVariables.getInstance().getContext();
    }
}
