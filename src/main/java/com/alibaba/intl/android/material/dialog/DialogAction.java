package com.alibaba.intl.android.material.dialog;

/**
 * The three action buttons of a MaterialDialog.
 */
public enum DialogAction {
    POSITIVE,
    NEUTRAL,
    NEGATIVE
}
