// Stand-in for the outside library com.taobao.android.upp.syncconfig.utils (not served by a registry): only the members the program calls, written from its callers.
package com.taobao.android.upp.syncconfig.utils;

import java.io.File;

public class FileTools {
    public static byte[] readFile(File arg0) {
        return null;
    }
    public static boolean writeFile(String arg0, byte[] arg1) {
        return false;
    }
}
