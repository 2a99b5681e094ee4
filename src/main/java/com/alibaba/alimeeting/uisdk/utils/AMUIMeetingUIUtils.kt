/*
 * Top-level helpers shared by the meeting UI: screen metrics, dp conversion, status-bar styling,
 * toasts, avatars, names, clipboard and mute checks. initScreenSize fills the four screen fields,
 * which stay 0 until it runs. Avatar, chat, invite and detail actions first offer the work to
 * AliMeetingUIManager.uiController. They fall back to built-in behaviour only when that controller
 * is null or does not return true. Client names and avatar URLs are read from client attributes,
 * and the name depends on the default locale.
 */
package com.alibaba.alimeeting.uisdk.utils

import android.app.Activity
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.graphics.Color
import android.os.Build
import androidx.annotation.ColorInt
import androidx.annotation.IntRange
import androidx.annotation.StringRes
import androidx.fragment.app.FragmentActivity
import android.text.TextUtils
import android.util.DisplayMetrics
import android.view.Gravity
import android.view.Surface
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.Toast

import com.alibaba.alimeeting.uisdk.AMUIMeetingDetail
import com.alibaba.alimeeting.uisdk.api.AMUIMeetingJoinConfig
import com.alibaba.alimeeting.uisdk.AMUIMeetingUserInfo
import com.alibaba.alimeeting.uisdk.api.AliMeetingUIManager
import com.alibaba.alimeeting.uisdk.core.AMUISessionManager
import com.alibaba.alimeeting.uisdk.detail.plugins.AMUIMeetingInviteFragment
import com.alibaba.alimeeting.uisdk.detail.utils.AMUIMeetingUtils
import com.alibaba.alimeeting.uisdk.widget.AMUIAvatarLayout
import com.alibaba.icbu.app.seller.R
import com.obravex.meeting.api.member.AMSDKClientType
import com.obravex.meeting.api.member.AMSDKMeetingClient

import java.util.Locale

import kotlin.math.max
import kotlin.math.min
import kotlin.math.roundToInt

/**
 * 屏幕高度
 */
var screenHeight: Int = 0
    private set

/**
 * 屏幕宽度
 */
var screenWith: Int = 0
    private set

/**
 * 短边 单位:像素
 */
var screenMinPixels: Int = 0
    private set

/**
 * 长边 单位:像素
 */
var screenMaxPixels: Int = 0
    private set

/**
 * dp 转换成 px, 默认按照 application 的 displaySize 计算
 *
 * @param dps dp
 * @return px
 */
fun Context?.dpToPx(dps: Float): Int {
    // A null receiver falls back to the top activity's application; with no context at all a
    // density of 1.5 is assumed, so 10dp gives 15px, while at density 2.0 it gives 20px.
    val context = this ?: AMUISDKAppStateMonitor.getInstance().topActivity.application
    context?.let {
        return (context.resources.displayMetrics.density * dps).roundToInt()
    }
    return (dps * 1.5f).roundToInt()
}

/**
 * dp 转换成 px，默认按照 application 的 displaySize 计算
 *
 * @param dps dp
 * @return px
 */
fun Context?.dpToPx(dps: Int): Int {
    val context = this ?: AMUISDKAppStateMonitor.getInstance().topActivity.application
    context?.let {
        return (context.resources.displayMetrics.density * dps).roundToInt()
    }
    return (dps * 1.5f).roundToInt()
}

/**
 * 初始化 ScreenParam
 */
fun initScreenSize(context: Context) {
    // Safe cast: if the service is not a WindowManager the fields keep their previous values.
    val manager =
        context.getSystemService(Context.WINDOW_SERVICE) as? WindowManager
    manager?.let {
        val outMetrics = DisplayMetrics()
        manager.defaultDisplay.getMetrics(outMetrics)

        screenHeight = outMetrics.heightPixels
        screenWith = outMetrics.widthPixels
        // For a 1080x2340 display the short edge is 1080 and the long edge 2340, whatever the
        // current orientation.
        screenMinPixels = min(outMetrics.widthPixels, outMetrics.heightPixels)
        screenMaxPixels = max(outMetrics.widthPixels, outMetrics.heightPixels)
    }
}

/**
 * Cache of the last measured height, returned unchanged (initially 0) when no app context is set.
 */
private var virtualBarHeight = 0
fun getVirtualBarHeight(): Int {
    AliMeetingUIManager.appContext?.let {
        // Re-measured on every call while appContext exists, so rotation or bar changes are picked
        // up.
        virtualBarHeight = it.checkVirtualBarHeight()
    }
    return virtualBarHeight
}

fun getStatusBarHeight(context: Context): Int {
    val resourceId = context.resources
        .getIdentifier("status_bar_height", "dimen", "android")
    // Reads the framework's own status_bar_height dimension in pixels.
    return context.resources.getDimensionPixelSize(resourceId)
}

private fun Context.checkVirtualBarHeight(): Int {
    val windowManager = this.getSystemService(Context.WINDOW_SERVICE) as WindowManager
    val display = windowManager.defaultDisplay
    val point = DisplayMetrics()
    var barHeight = 0
    try {
        val displayClass = Class.forName("android.view.Display")
        // getRealMetrics is reached through reflection; any failure is printed and the height
        // stays 0.
        val method = displayClass.getMethod("getRealMetrics", DisplayMetrics::class.java)
        method.isAccessible = true
        method.invoke(display, point)
        // The real full height minus the height reported by display.height, e.g. 2340 - 2214 =
        // 126px.
        barHeight = point.heightPixels - display.height
    } catch (throwable: Throwable) {
        throwable.printStackTrace()
    }

    return barHeight
}


fun showMeetingToast(context: Context, @StringRes resId: Int) {
    showMeetingToast(context, context.getString(resId))
}

/**
 * The throwable is not inspected; the no-network message is shown for every error.
 */
fun showMeetingToast(context: Context, throwable: Throwable?) {
    showMeetingToast(context, context.getString(R.string.meeting_error_no_network))
}

fun setFullScreen(activity: Activity) {
    val window = activity.window
    if (window != null) {
        // Lollipop and later: translucent flags are cleared and the layout flags let content draw
        // under a transparent status bar; KitKat only gets a translucent status bar; older
        // versions are left unchanged.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.clearFlags(
                WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS or WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION
            )
            val decorView = window.decorView
            decorView.systemUiVisibility =
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            window.statusBarColor = Color.TRANSPARENT
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        }
    }

}

fun setColor(activity: Activity, @ColorInt color: Int) {
    // 112 is the default darkening amount passed through to calculateStatusColor.
    setColor(activity, color, 112)
}

fun setColor(
    activity: Activity,
    @ColorInt color: Int,
    @IntRange(from = 0, to = 255) statusBarAlpha: Int
) {
    val alpha = statusBarAlpha
    // Below API 21 the status bar colour cannot be set, so nothing happens.
    if (Build.VERSION.SDK_INT >= 21) {
        activity.window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        activity.window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        activity.window.statusBarColor = calculateStatusColor(color, alpha)
    }
}

fun showMeetingToast(context: Context, tips: String) {
    // A Toast has to be created on a thread with a Looper, so off-main callers go through
    // scheduleMain.
    if (isInMainThread()) {
        Toast.makeText(context, tips, Toast.LENGTH_SHORT).apply {
            setGravity(Gravity.CENTER, 0, 0)
            show()
        }
    } else {
        scheduleMain {
            Toast.makeText(context, tips, Toast.LENGTH_SHORT).apply {
                setGravity(Gravity.CENTER, 0, 0)
                show()
            }
        }
    }
}

fun bindClientAvatar(client: AMSDKMeetingClient, view: AMUIAvatarLayout) {
    // Only an explicit true from the controller counts as handled; a null controller or false
    // falls back to the default drawable.
    if (AliMeetingUIManager.uiController?.loadAvatar(
            view,
            getClientAvatarUrl(client),
            client,
            getClientName(client)
        ) != true
    ) {
        (view.contentView() as? ImageView)?.let {
            // Skipped when the avatar layout's content view is not an ImageView.
            bindDefaultUserAvatar(client, it)
        }
    }
}

/**
 * The extension compiles to the same JVM signature as the top-level bindClientAvatar, so it needs
 * a different JVM name.
 */
@JvmName("bindClientAvatarOf")
fun AMSDKMeetingClient.bindClientAvatar(view: AMUIAvatarLayout) {
    bindClientAvatar(this, view)
}

fun loadMeetingChat(
    view: View,
    activity: FragmentActivity,
    chatPermission: Boolean,
    meetingDetail: AMUIMeetingDetail?
): Boolean {
    // Without a controller, chat is reported as not loaded.
    return AliMeetingUIManager.uiController?.loadMeetingChat(view, activity, chatPermission)
        ?: false
}

fun onInviteAction(view: View, activity: FragmentActivity, detail: AMUIMeetingDetail?) {
    // The controller receives the current session's join-config detail, but the fallback uses the
    // detail passed in.
    val hasDone = AliMeetingUIManager.uiController?.onInviteAction(
        view,
        activity,
        AMUISessionManager.curJoinConfig?.meetingDetail
    )
    if (hasDone == true) {
        return
    }
    showMeetingDetailInternal(activity, detail)
}

fun showMeetingDetail(
    view: View,
    activity: FragmentActivity,
    detail: AMUIMeetingDetail?
) {
    val hasDone = AliMeetingUIManager.uiController?.showMeetingDetail(
        view,
        activity,
        AMUISessionManager.curJoinConfig?.meetingDetail
    )
    if (hasDone == true) {
        return
    }
    showMeetingDetailInternal(activity, detail)
}

private fun showMeetingDetailInternal(
    activity: FragmentActivity,
    meetingDetail: AMUIMeetingDetail?
) {
    // With no detail nothing is shown.
    meetingDetail ?: return
    AMUIMeetingInviteFragment.create(meetingDetail)
        .safeShow(activity, "meeting_detail")
}

fun getClientName(client: AMSDKMeetingClient?): String? {
    val meetingUserInfo = (client?.extraData) as? AMUIMeetingUserInfo

    // Never null in practice: a null client yields an empty string.
    return getClientNameByLan(client)
}

private fun isZh(): Boolean {
    val locale: Locale = Locale.getDefault()
    val lang: String = locale.language
    return lang == Locale.CHINESE.language
}

private fun getClientNameByLan(client: AMSDKMeetingClient?): String {
    // Chinese locales use the plain name; other locales prefer the displayNamePinYin attribute and
    // use the plain name only when that attribute is empty.
    return client?.let { walkClient ->
        if (isZh()) {
            walkClient.name
        } else {
            val displayNamePinYin = walkClient.getAttribute("displayNamePinYin")
            if (TextUtils.isEmpty(displayNamePinYin)) {
                walkClient.name
            } else {
                displayNamePinYin
            }
        }
    } ?: ""
}

private fun getClientAvatarUrl(client: AMSDKMeetingClient?): String? {
    val meetingUserInfo = (client?.extraData) as? AMUIMeetingUserInfo
    // Null when the client is null.
    return client?.getAttribute("avatarUrl")
}

private fun bindDefaultUserAvatar(client: AMSDKMeetingClient?, view: ImageView) {
    // The external-user check takes precedence over client type.
    if (AMUIMeetingUtils.isExternalUser(client)) {
        // 默认显示外部联系人图标
        view.setImageResource(R.drawable.ic_meeting_new_meeting_people)
        return
    }
    // A null client has no type and gets the generic user drawable.
    when (client?.clientType) {
        AMSDKClientType.TYPE_SCREEN_SHARE -> {
            view.setImageDrawable(
                view.context.getDrawable(R.drawable.ic_meeting_screen_share_default_avatar)
            )
        }
        AMSDKClientType.TYPE_MEETING_ROOM -> {
            view.setImageDrawable(view.context.getDrawable(R.drawable.ic_meeting_room_default_avatar))
        }
        else -> {
            view.setImageDrawable(
                view.context.getDrawable(R.drawable.ic_meeting_user_default_avator)
            )
        }
    }

}

fun setClipboardText(context: Context?, content: CharSequence?) {
    setClipboardText(context, "text", content)
}

private fun setClipboardText(context: Context?, label: String, content: CharSequence?) {
    context ?: return
    val cm = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
    // An empty label is replaced with "text".
    cm.primaryClip = ClipData.newPlainText(if (TextUtils.isEmpty(label)) "text" else label, content)
}

fun getUnifyAppName(context: Context, config: AMUIMeetingJoinConfig?): String {
    // A missing config or a resource id of 0 both resolve to the default app name.
    return config?.appNameRes?.let {
        if (it != 0) {
            context.getString(it)
        } else {
            context.getString(R.string.meeting_default_app_name)
        }
    } ?: context.getString(R.string.meeting_default_app_name)
}

fun shouldMuteAllClient(): Boolean {
    // True as soon as any non-publisher user or meeting-room client has audio on; no manager or an
    // empty client list gives false.
    return AMUISessionManager.curManager?.let { manager ->
        manager.allClients.let { clients ->
            if (clients.isEmpty()) {
                return false
            }
            for (client in clients) {
                if (!client.isPublisher() && (client.clientType == AMSDKClientType.TYPE_USER
                            || client.clientType == AMSDKClientType.TYPE_MEETING_ROOM) && client.isAudioOn()
                ) {
                    return true
                }
            }
            false
        }
    } ?: false
}

private fun calculateStatusColor(@ColorInt color: Int, alpha: Int): Int {
    // An alpha of 0 returns the colour untouched, including its own alpha channel.
    if (alpha == 0) {
        return color
    }
    // Each channel is scaled by 1 - alpha/255 and rounded, darkening the colour: with alpha 112, a
    // ≈ 0.561, so red 200 becomes 112.
    val a = 1 - alpha / 255f
    var red = color shr 16 and 0xff
    var green = color shr 8 and 0xff
    var blue = color and 0xff
    red = (red * a + 0.5).toInt()
    green = (green * a + 0.5).toInt()
    blue = (blue * a + 0.5).toInt()
    // The result is always fully opaque, whatever the input alpha.
    return 0xff shl 24 or (red shl 16) or (green shl 8) or blue
}
