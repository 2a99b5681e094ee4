// Stand-in for the OpenIM (mobileim) SDK: DataBaseUtils, written from what the program's callers use.
package com.alibaba.mobileim.lib.model.datamodel;

public class DataBaseUtils {
    public static android.database.Cursor doContentResolverQueryWrapper(android.app.Activity arg0, android.net.Uri arg1, String arg2, String[] arg3, Object arg4, Object arg5, Object arg6) { return null; }
}
