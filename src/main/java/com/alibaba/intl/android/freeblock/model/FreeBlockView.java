package com.alibaba.intl.android.freeblock.model;

import android.view.View;

/**
 * The view an engine made from a FreeBlock template.
 */
public class FreeBlockView {
    public View view;

    public View getView() {
        return view;
    }
}
