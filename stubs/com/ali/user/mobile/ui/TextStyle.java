// Stand-in for the outside library com.ali.user.mobile.ui (not served by a registry): only the members the program calls, written from its callers.
package com.ali.user.mobile.ui;

public class TextStyle {
    public int textBackground;
    public Object textColor;
}
