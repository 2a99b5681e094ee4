// Stand-in for the outside library com.taobao.android.alinnkit.core (not served by a registry): only the members the program calls, written from its callers.
package com.taobao.android.alinnkit.core;

public class AliNNFlipType {
    public static final String FLIP_Y = "flip_y";
}
