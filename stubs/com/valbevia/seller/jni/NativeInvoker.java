// Stand-in for the outside library com.valbevia.seller.jni (not served by a registry): only the members the program calls, written from its callers.
package com.valbevia.seller.jni;

import android.app.Application;

public class NativeInvoker {
    public static int CommitSecStorage(String arg0) {
        return 0;
    }
    public static byte[] GetDataFromSecStorage(String arg0, int arg1) {
        return null;
    }
    public static void InitNativeModule(Application arg0, String arg1) {}
    public static int PutDataIntoSecStorage(String arg0, int arg1, byte[] arg2) {
        return 0;
    }
    public static int RemoveSecStorage(String arg0) {
        return 0;
    }
}
