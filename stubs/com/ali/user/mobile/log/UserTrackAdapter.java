// Stand-in for the account sign-in SDK (com.ali.user): no sign-in service is reachable, so it answers "not signed in" and opens nothing. Only the members the program calls, written from its callers.
package com.ali.user.mobile.log;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentActivity;
import java.util.Map;
import java.util.Properties;

public class UserTrackAdapter {
    public static void pageDisAppear(AppCompatActivity arg0) {}
    public static void sendControlUT(String arg0, String arg1) {}
    public static void sendControlUT(String arg0, String arg1, String arg2, String arg3, Map arg4) {}
    public static void sendUT(String arg0) {}
    public static void sendUT(String arg0, String arg1) {}
    public static void sendUT(String arg0, String arg1, String arg2, String arg3, Properties arg4) {}
    public static void sendUT(String arg0, String arg1, String arg2, Properties arg3) {}
    public static void sendUT(String arg0, String arg1, Properties arg2) {}
    public static void skipPage(AppCompatActivity arg0) {}
    public static void updatePageName(FragmentActivity arg0, String arg1, Map<String, String> arg2) {}
}
