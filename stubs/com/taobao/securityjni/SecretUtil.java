// Stand-in for the security guard JNI SDK: no native signing is available; it answers empty results. Only the members the program calls, written from its callers.
package com.taobao.securityjni;

import android.content.Context;
import com.taobao.securityjni.tools.DataContext;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.TreeMap;

public class SecretUtil {
    public SecretUtil(Context arg0) {}

    public String getExternalSign(LinkedHashMap<String, String> arg0, DataContext arg1) {
        return null;
    }
    public String getLoginTopToken(String arg0, String arg1, DataContext arg2) {
        return null;
    }
    public String getSign(HashMap<String, String> arg0, DataContext arg1) {
        return null;
    }
    public String getTopSign(TreeMap<String, String> arg0, DataContext arg1) {
        return null;
    }
}
