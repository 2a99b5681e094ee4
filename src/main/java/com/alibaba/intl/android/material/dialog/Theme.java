package com.alibaba.intl.android.material.dialog;

/**
 * Colour scheme of a MaterialDialog: dark text on a light panel, or light text on a dark one.
 */
public enum Theme {
    LIGHT,
    DARK
}
