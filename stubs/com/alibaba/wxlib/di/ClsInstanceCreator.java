// Stand-in for the wxlib support library of the IM SDK: ClsInstanceCreator, a base that makes a
// plugin object from its class name, written from what the program's callers use.
package com.alibaba.wxlib.di;

import android.util.Log;

public class ClsInstanceCreator {

    /**
     * Makes an instance of the named class through its no-argument constructor; null when the
     * class is not in this build or cannot be made.
     */
    protected Object createInstance(String className) {
        if (className == null || className.length() == 0) {
            return null;
        }
        try {
            return Class.forName(className).getDeclaredConstructor().newInstance();
        } catch (Throwable e) {
            Log.w("ClsInstanceCreator", "no plugin " + className + ": " + e);
            return null;
        }
    }
}
