// Stand-in for the OpenIM (mobileim) SDK: WXProvider, written from what the program's callers use.
package com.alibaba.mobileim.gingko.model.provider;

public class WXProvider {
    public static void initAuthorityUri(android.app.Application arg0) {}
}
