// Written from the program's own callers: the members they use.
package com.ali.user.mobile.icbu.ui.widget;

public class TextDrawable {
    public static void builder() {}
}
