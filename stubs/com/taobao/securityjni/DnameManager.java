// Stand-in for the security guard JNI SDK: no native signing is available; it answers empty results. Only the members the program calls, written from its callers.
package com.taobao.securityjni;

public class DnameManager {
    public static void RegisterName(String[] arg0) {}
}
