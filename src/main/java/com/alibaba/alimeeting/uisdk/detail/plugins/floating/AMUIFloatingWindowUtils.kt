/*
 * Provides the helpers behind the floating window: checking and requesting the overlay permission,
 * choosing which meeting client the window shows, and building its edge insets and show config.
 * Client choice reads the online members through AMUISessionManager.curDetailPresenter and its
 * meetingManager. The two getters first ask AliMeetingUIManager.uiController and fall back to the
 * default builders only when it returns null, then log whatever was chosen.
 */
package com.alibaba.alimeeting.uisdk.detail.plugins.floating

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.provider.Settings
import com.alibaba.alimeeting.uisdk.api.AMUIEdgeInsets
import com.alibaba.alimeeting.uisdk.api.AMUIFloatingShowConfig
import com.alibaba.alimeeting.uisdk.api.AMUIFloatingType
import com.alibaba.alimeeting.uisdk.api.AMUILoggerLevel
import com.alibaba.alimeeting.uisdk.api.AliMeetingUIManager
import com.alibaba.alimeeting.uisdk.core.AMUISessionManager
import com.alibaba.alimeeting.uisdk.utils.toPx
import com.alibaba.alimeeting.uisdk.utils.AMUISDKLogger
import com.alibaba.fastjson.JSON
import com.obravex.meeting.api.member.AMSDKClientType
import com.obravex.meeting.api.member.AMSDKMeetingClient

private const val LOG_TAG = "FloatingWindowUtils"

/**
 * Below API 23 (M) no runtime overlay grant exists, so the result stays true; from M on it is
 * Settings.canDrawOverlays.
 */
fun hasFloatingWindowPermission(context: Context): Boolean {
    var result = true
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
        result = Settings.canDrawOverlays(context)
        AMUISDKLogger.d(LOG_TAG) {
            "check hasWindowPermission $result"
        }
    }
    return result
}

/**
 * Does nothing below M or when already granted; otherwise opens this package's overlay settings
 * page with request code 1, so any answer arrives through the activity's result callback. A
 * failure to start it is logged, never thrown.
 */
fun requestFloatingWindowPermission(activity: Activity) {
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
        return
    }
    if (Settings.canDrawOverlays(activity)) {
        return
    }
    try {
        activity.startActivityForResult(
            Intent(
                Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                Uri.parse("package:" + activity.packageName)
            ), 1
        )
    } catch (e: Exception) {
        AMUISDKLogger.e(LOG_TAG, e) {
            "jump to system window permission settings failed"
        }
    }
}

/**
 * With no detail presenter the suggestion comes back unchanged.
 */
fun checkFloatingClient(suggest: AMSDKMeetingClient?): AMSDKMeetingClient? {
    var client = suggest
    AMUISessionManager.curDetailPresenter?.run {
        val clientCount = getOnlineMemberCount()
        // One online member: the publisher client wins over the suggestion; if both are null the
        // final return yields null.
        if (clientCount == 1) {
            client = getPublisherClient() ?: client
            if (client != null) {
                return client
            }
        } else if (isMcu()) {
            client = meetingManager?.onlineClients?.firstOrNull {
                it.clientType == AMSDKClientType.TYPE_MCU
            }
            if (client != null) {
                return client
            } else {
                return suggest
            }
        } else if (clientCount != 2) {
            //优先使用建议的成员，否则选主讲人
            client = suggest ?: meetingManager?.onlineClients?.firstOrNull {
                it.isMainSpeaker
            }
            if (client != null) {
                return client
            } else {
                //默认选择第二个人
                client = meetingManager?.onlineClients?.firstOrNull {
                    !it.isPublisher
                }
                if (client != null) {
                    return client
                }
            }
        } else {
            client = meetingManager?.onlineClients?.firstOrNull {
                !it.isPublisher
            } ?: suggest
            if (client != null) {
                return client
            } else {
                return suggest
            }
        }
    }
    return client
}

/**
 * Both types reserve only the bottom virtual bar height; the other three sides are 0.
 */
fun defaultFloatingEdgeInsets(floatingType: AMUIFloatingType, context: Context): AMUIEdgeInsets {
    return when (floatingType) {
        AMUIFloatingType.ScreenShare -> AMUIEdgeInsets(
            0,
            0,
            0,
            AMUISessionManager.getVirtualBarHeight(context)
        )
        AMUIFloatingType.Video -> AMUIEdgeInsets(
            0,
            0,
            0,
            AMUISessionManager.getVirtualBarHeight(context)
        )
    }
}

/**
 * ScreenShare uses 72 by 64 and Video 90 by 160 in toPx units. The fourth argument is screenWidth
 * minus that width, so the window sits flush right: if toPx multiplies by 3, Video on a 1080 px
 * screen gives 1080 - 270 = 810. The fifth argument is edgeInset's top, or 32 scaled when
 * edgeInset is null.
 */
fun defaultFloatingViewShowConfig(
    context: Context,
    edgeInset: AMUIEdgeInsets?,
    floatingType: AMUIFloatingType
): AMUIFloatingShowConfig {
    return when (floatingType) {
        AMUIFloatingType.ScreenShare ->
            AMUIFloatingShowConfig(
                72.toPx(context),
                64.toPx(context),
                4.toPx(context).toFloat(),
                AMUISessionManager.screenWidth - 72.toPx(context),
                edgeInset?.top ?: 32.toPx(context)
            )
        AMUIFloatingType.Video -> {
            val width = 90.toPx(context)
            val height = 160.toPx(context)
            AMUIFloatingShowConfig(
                width,
                height,
                4.toPx(context).toFloat(),
                AMUISessionManager.screenWidth - width,
                edgeInset?.top ?: 32.toPx(context)
            )
        }
    }
}

fun getFloatingEdgeInsets(floatingType: AMUIFloatingType, context: Context): AMUIEdgeInsets {
    return (AliMeetingUIManager.uiController?.getFloatingEdgeInsets(floatingType, context)
        ?: defaultFloatingEdgeInsets(
            floatingType,
            context,
        )).also {
        AMUISDKLogger.d(LOG_TAG) { "floating edge insets, ${it.left}, ${it.top}, ${it.right}, ${it.bottom}" }
    }
}

fun getFloatingShowConfig(
    context: Context,
    edgeInset: AMUIEdgeInsets,
    floatingType: AMUIFloatingType
): AMUIFloatingShowConfig {
    // The controller override is not given edgeInset; only the default path uses it.
    return (AliMeetingUIManager.uiController?.getFloatingViewShowConfig(context, floatingType)
        ?: defaultFloatingViewShowConfig(context, edgeInset, floatingType)).also {
        AMUISDKLogger.d(LOG_TAG) { "floating show config, ${JSON.toJSONString(it)}" }
    }
}
