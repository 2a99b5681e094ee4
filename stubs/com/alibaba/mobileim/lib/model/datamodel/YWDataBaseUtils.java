// Stand-in for the OpenIM (mobileim) SDK: YWDataBaseUtils, written from what the program's callers use.
package com.alibaba.mobileim.lib.model.datamodel;

public class YWDataBaseUtils {
    public static java.util.List<com.alibaba.mobileim.conversation.YWMessage> queryMsg(Object arg0, String arg1, String[] arg2, String arg3) { return null; }
}
