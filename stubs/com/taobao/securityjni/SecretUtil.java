// Stand-in for the outside library com.taobao.securityjni (not served by a registry): only the members the program calls, written from its callers.
package com.taobao.securityjni;

import android.content.Context;
import com.taobao.securityjni.tools.DataContext;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.TreeMap;

public class SecretUtil {
    public SecretUtil(Context arg0) {}

    public void getExternalSign(LinkedHashMap<String, String> arg0, DataContext arg1) {}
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
