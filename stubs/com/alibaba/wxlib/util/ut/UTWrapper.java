// Stand-in for the wxlib support library of the IM SDK: UTWrapper, written from what the program's callers use.
package com.alibaba.wxlib.util.ut;

public class UTWrapper {
    public static void controlClick(String arg0, String arg1) {}
    public static void controlClick(String arg0, String arg1, Object arg2, Object arg3, java.util.Map<String,String> arg4) {}
    public static void enterPage(Object arg0, String arg1) {}
    public static void enterPage(Object arg0) {}
    public static void leavePage(Object arg0) {}
    public static void setEnableInitUT(boolean arg0) {}
    /** Analytics stand-in: the signed-in user is only written to the log. */
    public static void updateUserInfo(String nick, String userId, boolean openIm) {
        android.util.Log.d("UTWrapper", "updateUserInfo " + nick + " " + userId + " openIm=" + openIm);
    }
}
