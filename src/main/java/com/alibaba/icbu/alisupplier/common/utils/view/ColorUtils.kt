/*
 * Extension that resolves a color resource id to a color int for this context through
 * ContextCompat.
 */
package com.alibaba.icbu.alisupplier.common.utils.view

import android.content.Context
import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat

fun Context.getColorCompat(@ColorRes colorRes: Int): Int {
    return ContextCompat.getColor(this, colorRes)
}
