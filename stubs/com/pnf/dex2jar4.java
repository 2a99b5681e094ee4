// Stand-in for the outside library com.pnf (not served by a registry): only the members the program calls, written from its callers.
package com.pnf;

public class dex2jar4 {
    public static boolean a() {
        return false;
    }
    public static void b(int arg0) {}
}
