/*
 * On API 30 and up it flips the light-status-bar appearance bit through the insets controller. On
 * API 23 to 29 it sets or clears the light-status-bar flag in the decor view's visibility. Below
 * 23 it changes nothing.
 */
package com.alibaba.icbu.alisupplier.common.utils

import android.os.Build
import android.view.View
import android.view.Window

/**
 * Makes the status bar's icons dark (for a light bar) or light (for a dark bar).
 */
fun Window.setDarkStatusIcon(dark: Boolean) {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
        // With no insets controller it returns and leaves the bar as it is.
        val controller = insetsController ?: return
        val flag = android.view.WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS
        // The mask limits the change to that one appearance bit.
        controller.setSystemBarsAppearance(if (dark) flag else 0, flag)
    } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
        @Suppress("DEPRECATION")
        val visibility = decorView.systemUiVisibility
        @Suppress("DEPRECATION")
        decorView.systemUiVisibility = if (dark) {
            visibility or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        } else {
            // ANDing with the inverse clears only that flag and keeps the others.
            visibility and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.inv()
        }
    }
}
