/*
 * Extension helpers that normalize a URL string and set one compound drawable on a TextView,
 * clearing the other three sides.
 */
package com.taobao.daldafen.desktop.headline.utils

import android.graphics.drawable.Drawable
import android.widget.TextView

fun String?.appendHttpPrefix(): String =
    if (this == null) "" else if (this.startsWith("http")) this else "https:$this"

/**
 * Uses the drawable's existing bounds, so one without bounds set is not drawn; the WithBounds
 * variants apply intrinsic size and start/end placement instead.
 */
fun TextView.setDrawableLeft(left: Drawable?) {
    this.setCompoundDrawables(left, null, null, null)
}

fun TextView.setDrawableRight(right: Drawable?) {
    this.setCompoundDrawables(null, null, right, null)
}

fun TextView.setDrawableLeftWithBounds(left: Drawable?) {
    this.setCompoundDrawablesRelativeWithIntrinsicBounds(left, null, null, null)
}

fun TextView.setDrawableRightWithBounds(right: Drawable?) {
    this.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, right, null)
}
