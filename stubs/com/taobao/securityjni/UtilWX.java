// Stand-in for the security guard JNI SDK: no native signing is available; it answers empty results. Only the members the program calls, written from its callers.
package com.taobao.securityjni;

import android.content.Context;
import com.taobao.securityjni.tools.DataContext;

public class UtilWX {
    public UtilWX(Context arg0) {}

    public String Get(String arg0, DataContext arg1) {
        return null;
    }
    public String Put(String arg0, DataContext arg1) {
        return null;
    }
}
