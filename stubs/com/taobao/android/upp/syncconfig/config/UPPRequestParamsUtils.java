// Stand-in for the outside library com.taobao.android.upp.syncconfig.config (not served by a registry): only the members the program calls, written from its callers.
package com.taobao.android.upp.syncconfig.config;

public class UPPRequestParamsUtils {
    public static String getRequestParams(Object arg0) throws RequestParamsException {
        return null;
    }
}
