// Stand-in for the outside library com.alibaba.sdk.android.media.httpdns (not served by a registry): only the members the program calls, written from its callers.
package com.alibaba.sdk.android.media.httpdns;

import android.content.Context;

public class HttpDNS {
    public static void init(Context arg0) {}
    public static void isExpiredIpEnable() {}
    public static void setEnable(boolean arg0) {}
}
