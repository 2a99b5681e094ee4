// Stand-in for the packer marker classes (com.pnf): the program only calls them as no-op marks. Only the members the program calls, written from its callers.
package com.pnf;

public class dex2jar4 {
    public static boolean a() {
        return false;
    }
    public static void b(int arg0) {}
}
