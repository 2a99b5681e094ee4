// Stand-in for the account sign-in SDK (com.ali.user): no sign-in service is reachable, so it answers "not signed in" and opens nothing. Only the members the program calls, written from its callers.
package com.ali.user.open.core;

import android.content.Context;
import com.ali.user.open.core.callback.InitResultCallback;

public class AliMemberSDK {
    public static void init(Context arg0, InitResultCallback arg1) {}
    public static void setMasterSite(String arg0) {}
}
