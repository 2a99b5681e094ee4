// Stand-in for the outside library com.ali.user.open.core (not served by a registry): only the members the program calls, written from its callers.
package com.ali.user.open.core;

import android.content.Context;
import com.ali.user.open.core.callback.InitResultCallback;

public class AliMemberSDK {
    public static void init(Context arg0, InitResultCallback arg1) {}
    public static void setMasterSite(String arg0) {}
}
