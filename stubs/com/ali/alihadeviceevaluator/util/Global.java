/*
 * Stand-in for the device evaluator SDK: its global application context.
 */
package com.ali.alihadeviceevaluator.util;

import android.content.Context;

public class Global {
    public static Context context;
}
