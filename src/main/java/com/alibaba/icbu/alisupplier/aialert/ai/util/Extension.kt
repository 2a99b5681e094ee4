/*
 * View extension functions that report to BusinessTrackInterface. bindTrackInfo attaches page and
 * spm tracking and, by default, registers automatic exposure; bindViewOnClick reports a click.
 */
package com.alibaba.icbu.alisupplier.aialert.ai.util

import android.alibaba.support.analytics.UTPageTrackInfo
import android.alibaba.track.base.BusinessTrackInterface
import android.view.View
import java.util.HashMap

fun View.bindTrackInfo(pageName: String,
                       spmC: String,
                       spmD: String = "1",
                       args: HashMap<String, String>? = null,
                       autoTrackExpose: Boolean = true) {
    // spmD defaults to "1" and args may be null.
    BusinessTrackInterface.getInstance().bindUTTrack(this, UTPageTrackInfo(pageName),  spmC, spmD, args)
    if (autoTrackExpose) {
        // Exposure is registered only when autoTrackExpose is true, which is the default.
        BusinessTrackInterface.getInstance().onAutoExpoEvent(this)
    }
}

fun View.bindViewOnClick(clickJump: Boolean = true) {
    // clickJump is passed through unchanged, defaulting to true.
    BusinessTrackInterface.getInstance().onClickEvent(this, clickJump)
}
