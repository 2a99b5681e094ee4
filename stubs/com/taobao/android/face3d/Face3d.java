// Stand-in for the outside library com.taobao.android.face3d (not served by a registry): only the members the program calls, written from its callers.
package com.taobao.android.face3d;

public class Face3d {
    public static void initialize() {}
}
