/*
 * Re-enables video on the current session's publisher when its video flag is on. With no manager
 * or publisher, or with the flag off, it does nothing.
 */
package com.alibaba.alimeeting.uisdk.detail

import com.alibaba.alimeeting.uisdk.core.AMUISessionManager

internal object BackgroundToForegroundAction : () -> Unit {
    override fun invoke() {
        AMUISessionManager.curManager?.publisherClient?.run {
            if (isVideoOn) {
                enableVideo(true, null)
            }
        }
    }
}
