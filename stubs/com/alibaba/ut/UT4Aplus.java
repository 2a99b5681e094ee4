// Stand-in for the A+ tracking bridge of the analytics SDK: init is written to the log.
package com.alibaba.ut;

import android.content.Context;
import android.util.Log;

public class UT4Aplus {

    public static void init(Context context) {
        Log.i("UT4Aplus", "init");
    }
}
