package com.alibaba.intl.android.freeblock.ext.view;

/**
 * Provides watch interface for text view.
 */
interface OnTextChangeListener {
    /**
     * Called when the text changes.
     *
     * @param text text content after change.
     */
    void onTextChanged(CharSequence text);
}
