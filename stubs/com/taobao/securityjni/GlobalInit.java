// Stand-in for the outside library com.taobao.securityjni (not served by a registry): only the members the program calls, written from its callers.
package com.taobao.securityjni;

import android.content.ContextWrapper;

public class GlobalInit {
    public static void GlobalSecurityInitAsyncSo(ContextWrapper arg0) {}
}
