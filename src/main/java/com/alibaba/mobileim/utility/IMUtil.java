package com.alibaba.mobileim.utility;

public interface IMUtil {
    static String bytes2KOrM(int arg0) { return null; }
    static String bytes2KOrM(long arg0) { return null; }
    static int dip2px(androidx.fragment.app.FragmentActivity arg0, int arg1) { return 0; }
    static CharSequence formatJsonString(String arg0) { return null; }
    static android.graphics.drawable.Drawable generateDrawableByText(String arg0, String arg1, String arg2, android.widget.TextView arg3, int arg4) { return null; }
    static String getActivityPageName(androidx.fragment.app.FragmentActivity arg0) { return null; }
    static String getActivityPageName(com.alibaba.mobileim.ui.selectfriend.SelectFriendsActivity arg0) { return null; }
    static Object getFormatTimeNew(long arg0, long arg1) { return null; }
    static Object getFormatTimeWithSecs(long arg0, long arg1) { return null; }
    static java.util.Map<String, String> getPrefixFromServer(String arg0) { return null; }
    static long getSDFreeSize() { return 0; }
    static boolean isEnglishOnly(char arg0) { return false; }
    static boolean isSpecialOnly(char arg0) { return false; }
}
