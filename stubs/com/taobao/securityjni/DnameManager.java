// Stand-in for the outside library com.taobao.securityjni (not served by a registry): only the members the program calls, written from its callers.
package com.taobao.securityjni;

public class DnameManager {
    public static void RegisterName(String[] arg0) {}
}
