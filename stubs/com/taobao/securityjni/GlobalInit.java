// Stand-in for the security guard JNI SDK: no native signing is available; it answers empty results. Only the members the program calls, written from its callers.
package com.taobao.securityjni;

import android.content.ContextWrapper;

public class GlobalInit {
    public static void GlobalSecurityInitAsyncSo(ContextWrapper arg0) {}
}
