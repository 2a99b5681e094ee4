// Stand-in for the outside library com.tmall.wireless.vaf.virtualview.layout (not served by a registry): only the members the program calls, written from its callers.
package com.tmall.wireless.vaf.virtualview.layout;

/** A virtual layout whose children are laid out by a native view group. */
public interface INativeLayout {
    void onLayoutMeasure(int widthMeasureSpec, int heightMeasureSpec);

    void onLayoutLayout(boolean changed, int l, int t, int r, int b);
}
