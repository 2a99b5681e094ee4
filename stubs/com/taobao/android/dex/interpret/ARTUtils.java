// Stand-in for the outside library com.taobao.android.dex.interpret (not served by a registry): only the members the program calls, written from its callers.
package com.taobao.android.dex.interpret;

import android.app.Application;

public class ARTUtils {
    public static void init(Application arg0) {}
    public static void setVerificationEnabled(boolean arg0) {}
}
