// Stand-in for the outside library com.alibaba.support.onetouch.django (not served by a registry): only the members the program calls, written from its callers.
package com.alibaba.support.onetouch.django;

public class DjangoUtils {
    public static boolean isDjangoAvailable() {
        return false;
    }
}
