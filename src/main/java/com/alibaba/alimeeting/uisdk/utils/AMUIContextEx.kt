/*
 * Helpers for sizing, system-bar, toast, dialog and clipboard work in the meeting UI. The
 * bottom-sheet height comes from a dp target, which toPx converts, plus a navigation bar height.
 * That bar height is the display's real size minus its usable size, less the status bar height
 * unless the window draws full screen. Status-bar coloring darkens the requested color through
 * calculateStatusColor. Toasts and dialogs resolve string resources on the given context and route
 * non-main-thread toasts through scheduleMain.
 */
@file:JvmName("AMUIContextEx")

package com.alibaba.alimeeting.uisdk.utils

import android.app.Activity
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.graphics.Color
import android.graphics.Point
import android.os.Build
import android.text.TextUtils
import android.view.Display
import android.view.Gravity
import android.view.Surface
import android.view.View
import android.view.WindowManager
import android.widget.Toast
import androidx.annotation.ColorInt
import androidx.annotation.StringRes
import androidx.fragment.app.FragmentActivity
import com.alibaba.alimeeting.uisdk.api.AMUIMeetingJoinConfig
import com.alibaba.alimeeting.uisdk.api.AliMeetingUIManager
import com.alibaba.alimeeting.uisdk.core.AMUISessionManager
import com.alibaba.alimeeting.uisdk.core.skeleton.AMUIAlertDialogFragment
import com.alibaba.alimeeting.uisdk.core.skeleton.AMUIConfirmDialogFragment
import com.alibaba.alimeeting.uisdk.core.skeleton.IAMUIDismissListener
import com.alibaba.alimeeting.uisdk.detail.AMUIMeetingDetailActivity
import com.alibaba.icbu.app.seller.R
import kotlin.math.roundToInt

fun Float.toPx(context: Context?): Int {
    // With no context, falls back to the top activity's application; if that is also missing, uses
    // a fixed density of 1.5, so 10f becomes 15.
    val c = context ?: AMUIAppStateManager.instance.topActivity?.application
    return if (c != null) {
        (this * c.resources.displayMetrics.density).roundToInt()
    } else {
        (this * 1.5f).roundToInt()
    }
}

fun Int.toPx(context: Context?): Int {
    // Same fallback as the Float version: 8 with no context and no top activity gives 12.
    val c = context ?: AMUIAppStateManager.instance.topActivity?.application
    return if (c != null) {
        (this * c.resources.displayMetrics.density).roundToInt()
    } else {
        (this * 1.5f).roundToInt()
    }
}

fun getBottomSheetHeight(context: Context, expectDpHeight: Int): BottomSheetParam {
    return getBottomSheetHeight(context, expectDpHeight, context.getNavigationBarHeight())
}

@JvmName("getContextBottomSheetHeight")
fun Context.getBottomSheetHeight(expectDpHeight: Int): BottomSheetParam {
    return getBottomSheetHeight(this, expectDpHeight)
}

private fun getBottomSheetHeight(context: Context, expectDpHeight: Int, navigationBarHeight: Int): BottomSheetParam {
    // Example at density 2, navigation bar 100 px, heightPixels 1000: 500 dp gives 1100, the cap
    // is 100 + 800 = 900, so finalHeight is 900 and isFullHeight is true; 400 dp gives 900, which
    // is not capped.
    val expectPxHeight = expectDpHeight.toPx(context) + navigationBarHeight
    val maxPxHeight = (navigationBarHeight + (context.resources.displayMetrics.heightPixels * (4f / 5))).toInt()
    val finalHeight = maxPxHeight.coerceAtMost(expectPxHeight)
    val isFullHeight = finalHeight != expectPxHeight
    val windowDisplayOrientation = getWindowDisplayOrientation()
    // At rotation 0 or 180 the cap is skipped and the sheet always gets the full expected height
    // with isFullHeight false; only 90 or 270 apply the 4/5-of-screen limit.
    return if (windowDisplayOrientation == 0 || windowDisplayOrientation == 180) {
        BottomSheetParam(expectPxHeight, false)
    } else {
        BottomSheetParam(finalHeight, isFullHeight)
    }
}


/**
 * @Description 获取当前context状态栏的高度，px为单位
 */
fun Context.getStatusBarHeight(defaultHeightDp: Int = 48): Int {
    // Reads the platform's own status bar dimension by name; if it is absent or unreadable,
    // defaultHeightDp is converted instead, and 0 returns 0 without calling toPx.
    val resId = resources.getIdentifier("status_bar_height", "dimen", "android")
    if (resId > 0) {
        try {
            return resources.getDimensionPixelSize(resId)
        } catch (e: Exception) {
            return if (defaultHeightDp == 0) {
                0
            } else {
                defaultHeightDp.toPx(this)
            }
        }
    } else {
        return if (defaultHeightDp == 0) {
            0
        } else {
            defaultHeightDp.toPx(this)
        }
    }
}

/**
 * 没法太准，Android手机种类太多了
 *
 * @return 底部虚拟按键高度或透明条
 */
fun Context.getNavigationBarHeight(): Int {
    val fromDisplay = this.checkNavigationBarByDisplay()
    //是否真全屏
    val isFullscreen = isFullScreenActivity()
    val tranStatus = this.getStatusBarHeight()
    // Example: a 150 px gap below the usable area and a 60 px status bar give 90 in a
    // non-full-screen window, but 150 in a full-screen one.
    return if (fromDisplay <= 0 || isFullscreen || fromDisplay < tranStatus) {
        //没有隐藏虚拟键或隐藏虚拟键无效或全屏布局或透明栏高度>底部虚拟栏高度
        fromDisplay
    } else {
        //可能虚拟键高度 = 底部虚拟栏高度-透明栏高度(确信不了，但减少虚拟键高度，在部分场景还是比较有用的)
        fromDisplay - tranStatus
    }
}

/**
 * Compares the usable display size with the real size; any height shortfall is treated as a bottom
 * bar, in px.
 */
private fun Context.checkNavigationBarByDisplay(): Int {
    (this.getSystemService(Context.WINDOW_SERVICE) as? WindowManager)?.let {
        val display: Display = it.defaultDisplay
        val point = Point()
        val rawPoint = Point()

        display.getSize(point)
        display.getRealSize(rawPoint)

        //横屏是左右全屏
        if (point.x < rawPoint.x) {
            return 0
        }

        if (point.y < rawPoint.y) {
            return rawPoint.y - point.y
        }
    }
    return 0
}

private fun Context.isFullScreenActivity(): Boolean {
    // The meeting detail activity always counts as full screen, and other SDK activities never do;
    // any other activity is judged by its window flags.
    if (this is AMUIMeetingDetailActivity) {
        return true
    }

    if (this is Activity) {
        if (AMUISessionManager.isUISDKActivity(this)) {
            return false
        }
        val window = this.window
        if (window != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                return window.decorView.systemUiVisibility and View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN != 0
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                return window.attributes.flags and WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS != 0
            }
        }
    }
    return false
}

fun showMeetingToast(resId: Int) {
    AliMeetingUIManager.appContext?.showMeetingToast(resId)
}

/**
 * Shows this string resource as a meeting toast, through the application context.
 */
@JvmName("showMeetingToastOf")
fun Int.showMeetingToast() {
    showMeetingToast(this)
}

/**
 * Resolves the resource on this context, so it only works where that context can load the string.
 */
fun Context.showMeetingToast(resId: Int) {
    showMeetingToast(getString(resId))
}

fun Context.showMeetingToast(throwable: Throwable) {
    showMeetingToast(getString(R.string.cloud_meeting_error_no_network))
}

fun Context.showMeetingToast(tips: String) {
    // Toasts must be created on the main thread, so other callers hand the same centered short
    // toast to scheduleMain.
    if (isInMainThread()) {
        Toast.makeText(this, tips, Toast.LENGTH_SHORT).apply {
            this.setGravity(Gravity.CENTER, 0, 0)
        }.show()
    } else {
        scheduleMain {
            Toast.makeText(this, tips, Toast.LENGTH_SHORT).apply {
                this.setGravity(Gravity.CENTER, 0, 0)
            }.show()
        }
    }
}

/**
 * On Lollipop and later, lets content lay out behind a transparent status bar while keeping stable
 * insets; on KitKat it falls back to the translucent status flag.
 */
fun Activity.setFullScreen() {
    val window = window
    if (null != window) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // 5.0 以上
            // 先清除窗口的FLAG_TRANSLUCENT_STATUS和FLAG_TRANSLUCENT_NAVIGATION标志，
            // 然后再设置窗口的FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS标志，使系统自动填充系统UI的背景
            window.clearFlags(
                WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
                    or WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION
            )
            val decorView = window.getDecorView()
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN)
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)

            window.setStatusBarColor(Color.TRANSPARENT)
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // 4.4 到 5.0
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        }
    }
}

fun Activity.setStatusColor(color: Int) {
    // Default darkening of 112 out of 255 makes the bar about 56% as bright as the given color.
    setStatusColor(color, 112)
}

/**
 * The status bar color can only be set from Lollipop on, so older versions are left unchanged; the
 * translucent flag is cleared because it would override the color.
 */
fun Activity.setStatusColor(color: Int, statusBarAlpha: Int) {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
        window.apply {
            addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            setStatusBarColor(calculateStatusColor(color, statusBarAlpha))

        }
    }
}

fun Context?.setClipboardText(content: CharSequence?) {
    setClipboardText(this, "text", content)
}

private fun setClipboardText(context: Context?, label: String, content: CharSequence?) {
    // A null context is silently ignored, so callers need not check it.
    if (context == null) {
        return
    }
    val cm = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
    cm.setPrimaryClip(ClipData.newPlainText(if (TextUtils.isEmpty(label)) "text" else label, content))
}

private fun getWindowDisplayOrientation(): Int {
    // Reads the application context's default display; a missing context, service or unknown
    // rotation all map to 0 degrees.
    return when ((AliMeetingUIManager.appContext?.getSystemService(Context.WINDOW_SERVICE) as? WindowManager)?.defaultDisplay?.rotation) {
        Surface.ROTATION_0 -> 0
        Surface.ROTATION_90 -> 90
        Surface.ROTATION_180 -> 180
        Surface.ROTATION_270 -> 270
        else -> 0
    }
}

/**
 * 得到统一换的appName 如果外面传入了使用外面的appName 没有传入使用默认的appName
 */
fun Context.getUnifyAppName(config: AMUIMeetingJoinConfig?): String {
    val appNameId = config?.appNameRes
   // Both a null config and a 0 resource id fall back to the default app name.
   return if (appNameId != null && appNameId != 0){
        getString(appNameId)
    }else{
        getString(R.string.cloud_meeting_default_app_name)
    }
}

fun FragmentActivity.showConfirmDialog(
    @StringRes titleId: Int,
    @StringRes tipId: Int,
    @StringRes cancelId: Int,
    @StringRes confirmId: Int,
    cancelAction: (() -> Unit)?,
    confirmAction: () -> Unit,
    showTag: String = "confirm_dialog"
): AMUIConfirmDialogFragment {
    return AMUIConfirmDialogFragment()
        .setTitle(getSafeString(titleId))
        .setMessage(getSafeString(tipId))
        .setLeftBtnText(getSafeString(cancelId))
        .setRightBtnText(getSafeString(confirmId))
        .setOnCancelListener({ cancelAction?.invoke() })
        .setLeftClickListener({ cancelAction?.invoke() })
        .setRightClickListener({ confirmAction() })
        .safeShow(this, showTag)
}

fun FragmentActivity.showAlertDialog(
    @StringRes titleId: Int,
    tips: String,
    @StringRes confirmId: Int,
    action: (() -> Unit)?,
    dismissAction: (() -> Unit)?,
    showTag: String = "alert_dialog"
): AMUIAlertDialogFragment {
    // Unlike the confirm dialog, the message is taken as a ready string rather than a resource id.
    return AMUIAlertDialogFragment()
        .setTitle(getSafeString(titleId))
        .setInfo(tips)
        .setButtonText(getSafeString(confirmId))
        .setOnClickListener { action?.invoke() }
        .setOnDismissListener(object : IAMUIDismissListener {
            override fun onDismiss() {
                dismissAction?.invoke()
            }
        })
        .safeShow(this, showTag)
}

fun Context.getSafeString(@StringRes id: Int): String? {
    // -1 marks an unused text and yields null; any other id is looked up and throws if it does not
    // exist.
    return if (id == -1) null else getString(id)
}

// 按 alpha 比例压暗颜色的 RGB 分量，结果不透明
private fun calculateStatusColor(@ColorInt color: Int, alpha: Int): Int {
    if (alpha == 0) {
        return color
    }

    // Example with 0xFF336699 and alpha 112: a is about 0.561, so 51, 102 and 153 become 29, 57
    // and 86, and the alpha byte is always forced to 0xff.
    val a = 1 - alpha / 255f
    val red = color shr 16 and 0xff
    val green = color shr 8 and 0xff
    val blue = color and 0xff

    var newRed = (red * a + 0.5).toInt()
    var newGreen = (green * a + 0.5).toInt()
    var newBlue = (blue * a + 0.5).toInt()

    return (0xff shl 24) or (newRed shl 16) or (newGreen shl 8) or newBlue
}
