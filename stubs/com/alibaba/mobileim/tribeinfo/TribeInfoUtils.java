// Stand-in for the OpenIM (mobileim) SDK: TribeInfoUtils, written from what the program's callers use.
// Creating a group needs the IM server, which this stand-in has not: asking to create one does nothing.
package com.alibaba.mobileim.tribeinfo;

public class TribeInfoUtils {
    public static void showCreateTribeDialog(Object arg0, boolean arg1, java.util.ArrayList<String> arg2, Object arg3) {}

    public static void showCreateTribe(Object activity, boolean fromChat, java.util.ArrayList<String> memberIds, Object userContext, int tribeType) {}
}
