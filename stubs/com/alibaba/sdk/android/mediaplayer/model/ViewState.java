// Stand-in for the outside library com.alibaba.sdk.android.mediaplayer.model (not served by a registry): only the members the program calls, written from its callers.
package com.alibaba.sdk.android.mediaplayer.model;

import android.view.View;

/** Where a video view stands: the view, its size and its position in the window. */
public class ViewState {
    public View view;
    public int width;
    public int height;
    public int x;
    public int y;

    public ViewState() {
    }

    public ViewState(View view, int width, int height, int x, int y) {
        this.view = view;
        this.width = width;
        this.height = height;
        this.x = x;
        this.y = y;
    }
}
