/*
 * A base activity for meeting pages. On create it reads the theme's close animations and sets the
 * status bar colour, and finish plays those animations. It asks for audio permission, plus camera
 * when requested, and passes which ones were denied to an overridable hook. It reports page start
 * and end on resume and pause unless a subclass says fragments are present. It shows one shared
 * loading dialog, throttled to one call per 100 ms, and swaps fragments in containers.
 * initActivityAnim must run before finish, or the stored animation ids stay 0.
 */
package com.alibaba.alimeeting.uisdk.core.skeleton

import android.Manifest
import android.content.res.Configuration
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.text.TextUtils

import androidx.annotation.ColorRes
import androidx.annotation.IdRes
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment

import com.alibaba.alimeeting.uisdk.api.AMUILoggerLevel
import com.alibaba.alimeeting.uisdk.core.AMUISessionManager
import com.alibaba.alimeeting.uisdk.core.onActivityPageEnd
import com.alibaba.alimeeting.uisdk.core.onActivityPageStart
import com.alibaba.alimeeting.uisdk.utils.AMUISDKLogger
import com.alibaba.alimeeting.uisdk.utils.getStatusBarHeight
import com.alibaba.alimeeting.uisdk.utils.setStatusColor
import com.alibaba.icbu.app.seller.R
import com.obravex.permission.PermissionUtil
import com.obravex.permission.PermissonResult
import com.obravex.permission.listener.DefaultListener

import android.content.Intent

open class AMUIMeetingBaseActivity : AppCompatActivity(), IAMUINamedPage {
    /**
     * Time in milliseconds of the last showProgressDialog call that went through. Any call less
     * than 100 ms later is dropped.
     */
    var mLastPrecessTime: Long = 0
    /**
     * These animation resource ids stay 0 until initActivityAnim fills them. finish passes them to
     * overridePendingTransition.
     */
    protected var mCloseEnterAnimation = 0
    protected var mCloseExitAnimation = 0
    private var mStatusBarHeight = 0
    /**
     * The one dialog instance that the show and dismiss methods share. It is null until the first
     * show.
     */
    private var progressDialog: AMUILoadingDialogFragment? = null

    companion object {
        @JvmField
        val TAG: String = AMUISDKLogger.formatTag("AMUIMeetingBaseActivity")
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Both calls come after super.onCreate, so the theme is in place when its animation
        // attributes are read.
        initActivityAnim()
        initActivity()
    }

    fun checkMeetingPermission(needCamera: Boolean) {
        // Audio is always requested. Camera is added only when needCamera is true.
        var ss = arrayOf(Manifest.permission.RECORD_AUDIO)
        if (needCamera) {
            ss = arrayOf(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA)
        }
        PermissionUtil.checkPermission(object : DefaultListener() {
            override fun onPermissionChecked(
                grantedPermission: List<PermissonResult>,
                deniedPermission: List<PermissonResult>
            ) {
                // With no denials, both flags are false and no search is needed. For example, with
                // needCamera false and audio denied, the result is audioDenied true and
                // videoDenied false, because camera was never requested.
                if (deniedPermission.isEmpty()) {
                    this@AMUIMeetingBaseActivity.onPermissionCheckResult(
                        audioDenied = false,
                        videoDenied = false
                    )
                } else {
                    val audioDenied =
                        isPermissionInList(Manifest.permission.RECORD_AUDIO, deniedPermission)
                    val videoDenied =
                        isPermissionInList(Manifest.permission.CAMERA, deniedPermission)
                    this@AMUIMeetingBaseActivity.onPermissionCheckResult(
                        audioDenied,
                        videoDenied
                    )
                }
            }
        }, *ss)
    }

    /**
     * The default hook does nothing. Subclasses override it to react to denied permissions.
     */
    open fun onPermissionCheckResult(audioDenied: Boolean, videoDenied: Boolean) {}
    /**
     * Opens the system details page for this app's own package, where the user can grant denied
     * permissions by hand. The new-task flag starts it as a separate task.
     */
    fun enterSystemPermissionSetting() {
        val permissionIntent =
            Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:$packageName"))
        permissionIntent.addCategory(Intent.CATEGORY_DEFAULT)
        permissionIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        startActivity(permissionIntent)
    }

    private fun isPermissionInList(
        permission: String,
        results: List<PermissonResult>?
    ): Boolean {
        // Returns false for an empty permission name or a null or empty list. Otherwise it matches
        // names without regard to case.
        return !TextUtils.isEmpty(permission) && results != null && !results.isEmpty() && ((results as? Iterable<PermissonResult>)?.firstOrNull {
            it.permissionName.equals(
                permission,
                ignoreCase = true
            )
        }) != null
    }

    /**
     * The lookup has two steps: first the style that the theme names for window animations, then
     * the close enter and close exit animations inside that style. A missing attribute gives 0.
     * Each TypedArray is recycled after it is read.
     */
    fun initActivityAnim() {
        var ta = theme.obtainStyledAttributes(intArrayOf(android.R.attr.windowAnimationStyle))
        val windowAnimationStyleResId = ta.getResourceId(0, 0)
        ta.recycle()
        ta = theme.obtainStyledAttributes(
            windowAnimationStyleResId,
            intArrayOf(
                android.R.attr.activityCloseEnterAnimation,
                android.R.attr.activityCloseExitAnimation
            )
        )
        mCloseEnterAnimation = ta.getResourceId(0, 0)
        mCloseExitAnimation = ta.getResourceId(1, 0)
        ta.recycle()
    }

    protected fun initActivity() {
        mStatusBarHeight = getStatusBarHeight()
        // statusBarColor is a colour resource id, and setStatusBarColor resolves it to a colour
        // value before applying it.
        setStatusBarColor(statusBarColor)
    }

    protected val statusBarColor: Int
        get() = R.color.cloud_meeting_common_status_bar

    protected fun setStatusBarColor(@ColorRes resId: Int) {
        val statusColor = ContextCompat.getColor(this, resId)
        setStatusColor(statusColor)
    }

    public override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Tells the session manager on every configuration change whether the screen is now
        // landscape.
        AMUISessionManager.setScreenLand(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE)
    }

    override fun onPause() {
        super.onPause()
        // When hasFragment returns true, the activity reports neither page start here nor page end
        // in onPause.
        if (!hasFragment()) {
            onActivityPageEnd()
        }
    }

    override fun onResume() {
        super.onResume()
        if (!hasFragment()) {
            onActivityPageStart()
        }
    }

    override fun getPageName(): String {
        return javaClass.simpleName
    }

    override fun finish() {
        super.finish()
        // Called after super.finish so that the theme's close transition replaces the default one.
        overridePendingTransition(mCloseEnterAnimation, mCloseExitAnimation)
    }

    /**
     * Defaults to false. A subclass returns true to stop the activity from reporting page start
     * and end.
     */
    protected open fun hasFragment(): Boolean {
        return false
    }

    protected override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        try {
            super.onRestoreInstanceState(savedInstanceState)
        } catch (e: Throwable) {
            // A failed state restore is ignored so the page can still open
        }
    }

    /**
     * Uses the default loading text and lets the user cancel.
     */
    open fun showProgressDialog() {
        showProgressDialog(
            getString(R.string.cloud_meeting_common_loading), true
        )
    }

    open fun showProgressDialog(resId: Int, cancelable: Boolean) {
        showProgressDialog(getString(resId), cancelable)
    }

    open fun showProgressDialog(info: String?, cancelable: Boolean = true) {
        // Example: a call at t=1000 sets the time to 1000. A call at t=1050 is ignored completely,
        // so its text is not applied. A call at t=1100 goes through.
        if (System.currentTimeMillis() - mLastPrecessTime >= 100) {
            mLastPrecessTime = System.currentTimeMillis()
            if (progressDialog == null) {
                progressDialog = AMUILoadingDialogFragment()
            }
            // A dialog already on screen is dismissed and replaced by a new instance, which gets
            // the text and cancelable flag.
            if (progressDialog!!.isVisible) {
                progressDialog!!.dismissAllowingStateLoss()
                progressDialog = AMUILoadingDialogFragment()
            }
            // A null info falls back to the default loading string.
            var txt: String? = info
            if (txt == null) {
                txt = getString(R.string.cloud_meeting_common_loading)
            }
            progressDialog!!.setCancelable(cancelable)
            progressDialog!!.setInfo(txt)
            // A dialog that was not on screen is reused, so it is only added when not already
            // attached.
            // Committing with state loss allowed lets it show after the state is saved without
            // throwing.
            if (!progressDialog!!.isAdded) {
                val transaction = supportFragmentManager.beginTransaction()
                transaction.add(progressDialog!!, "progress_dialog")
                transaction.commitAllowingStateLoss()
            }
        }
    }

    open fun dismissProgressDialog() {
        // The instance is kept after dismissal. A later show call reuses it and adds it again.
        if (progressDialog != null) {
            progressDialog!!.dismissAllowingStateLoss()
        }
    }

    fun replaceFragment(
        @IdRes layoutContainerId: Int,
        fragment: Fragment
    ) {
        val level = AMUILoggerLevel.DEBUG
        // Logs only when DEBUG records are enabled. The message lambda is built only in that case.
        if (level != AMUILoggerLevel.NONE && AMUISDKLogger.loggableRecords[level.index]) {
            AMUISDKLogger.internalPrinter.printDebug(
                TAG,
                AMUISDKLogger.toMessage(this) { "replaceFragment " + fragment.javaClass.simpleName }
            )
        }
        // A plain commit is used, so this must be called before the activity saves its state;
        // otherwise FragmentManager throws.
        supportFragmentManager.beginTransaction().replace(layoutContainerId, fragment).commit()
    }

    fun removeFragmentIn(@IdRes layoutContainerId: Int) {
        // Finds the fragment now in the container. An empty container is logged and left
        // unchanged.
        val fragment = supportFragmentManager.findFragmentById(layoutContainerId)
        if (fragment == null) {
            val level = AMUILoggerLevel.DEBUG
            if (level != AMUILoggerLevel.NONE && AMUISDKLogger.loggableRecords[level.index]) {
                AMUISDKLogger.internalPrinter.printDebug(
                    TAG,
                    AMUISDKLogger.toMessage(this) { "removeFragment but findFragmentById == null" }
                )
            }
            return
        }
        val level = AMUILoggerLevel.DEBUG
        if (level != AMUILoggerLevel.NONE && AMUISDKLogger.loggableRecords[level.index]) {
            AMUISDKLogger.internalPrinter.printDebug(
                TAG,
                AMUISDKLogger.toMessage(this) { "removeFragment " + fragment.javaClass.simpleName }
            )
        }
        supportFragmentManager.beginTransaction().remove(fragment).commit()
    }
}
