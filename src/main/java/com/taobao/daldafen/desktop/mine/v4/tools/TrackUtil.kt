/*
 * Sends a click tracking event for a page name and spm C/D position without a view; spmD defaults
 * to "1", and args are passed on unchanged.
 */
package com.taobao.daldafen.desktop.mine.v4.tools

import android.alibaba.support.analytics.UTPageTrackInfo
import android.alibaba.track.base.BusinessTrackInterface

import java.util.HashMap

object TrackUtil {
    fun trackClick(pageName: String, spmC: String, spmD: String = "1",
                   args: HashMap<String, String>? = null, clickJump: Boolean = true) {
        BusinessTrackInterface.getInstance().onClickEvent(UTPageTrackInfo(pageName), spmC, spmD, args, clickJump)
    }
}
