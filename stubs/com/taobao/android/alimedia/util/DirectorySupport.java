// Stand-in for the outside library com.taobao.android.alimedia.util (not served by a registry): only the members the program calls, written from its callers.
package com.taobao.android.alimedia.util;

import android.content.Context;
import java.io.File;

public class DirectorySupport {
    public static File findCachePath(Context arg0, String arg1) {
        return null;
    }
}
