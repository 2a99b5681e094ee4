package com.alibaba.mobileim.ui.multi.common;

/** Told by the gallery adapter each time an item's checked state changes. */
public interface OnCheckChangedListener {
    void OnCheckChanged();
}
