// Stand-in for the outside library com.alibaba.util (not served by a registry): only the members the program calls, written from its callers.
package com.alibaba.util;

import android.content.Context;

public class ShortVideoProtocalProcesser {
    public static void WantuSDKInit(Context arg0) {}
}
