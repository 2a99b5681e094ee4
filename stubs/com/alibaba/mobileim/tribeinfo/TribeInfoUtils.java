// Stand-in for the OpenIM (mobileim) SDK: TribeInfoUtils, written from what the program's callers use.
package com.alibaba.mobileim.tribeinfo;

public class TribeInfoUtils {
    public static void showCreateTribeDialog(Object arg0, boolean arg1, java.util.ArrayList<String> arg2, Object arg3) {}
}
