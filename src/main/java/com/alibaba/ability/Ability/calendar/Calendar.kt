/*
 * Adds, looks up and deletes calendar events for the ability framework, each only after a runtime
 * calendar permission request. Every public operation builds a PermissionCallback, asks for the
 * permissions and returns FinishResult at once. The real outcome reaches the AbilityCallback
 * later, when PerReceiver hears a local broadcast with the request result. On grant, the matching
 * private helper reads title and dates from params, turns them into java.util.Calendar values
 * through DateUtils and hands them to CalendarManager. The helpers catch any exception and answer
 * false, so parse or cast failures show up as a failed or not-found result rather than a crash.
 */
package com.alibaba.ability.Ability.calendar

import android.Manifest
import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager

import androidx.core.app.ActivityCompat
import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.alibaba.ability.callback.AbilityCallback
import com.alibaba.ability.env.IAbilityContext
import com.alibaba.ability.result.ErrorResult
import com.alibaba.ability.result.ExecuteResult
import com.alibaba.ability.result.FinishResult
import com.alibaba.fastjson.JSONObject

/**
 * 添加日程能力
 */
class Calendar : CalendarAbility() {

    /**
     * Returns true only when CalendarManager reports that the insert succeeded. A missing date
     * leaves that end at the current time, because getInstance starts from now.
     */
    private fun addSingleEvent(params: Map<String, Any?>?, context: Context?): Boolean {
        val title: String?
        val startDate: String?
        val endDate: String?
        val description: String?
        val remindTime: Int
        try {
            title = params?.get("title") as String?
            startDate = params?.get("startDate") as String?
            endDate = params?.get("endDate") as String?
            description = params?.get("description") as String?
            remindTime = params?.get("remindTimeOffset") as Int? ?: 0
            val start: java.util.Calendar = java.util.Calendar.getInstance()
            val end: java.util.Calendar = java.util.Calendar.getInstance()
            if (startDate != null) {
                start.time = DateUtils.parseDate(startDate)
            }
            if (endDate != null) {
                end.time = DateUtils.parseDate(endDate)
            }

            // The context must be an Activity, otherwise the cast throws and the catch yields
            // false. The offset is integer-divided by 60 before it is passed on, so 900 becomes 15
            // and 90 becomes 1.
            if (CalendarManager.addEvent(
                    context as Activity,
                    title,
                    description,
                    start,
                    end,
                    remindTime / 60
                )
            ) {
                return true
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return false
    }

    /**
     * Reads params the same way as addSingleEvent but skips description and reminder. True means
     * CalendarManager found a matching event, and any exception reads as not found.
     */
    private fun checkSingleEvent(params: Map<String, Any?>?, context: Context?): Boolean {
        val title: String?
        val startDate: String?
        val endDate: String?
        try {
            title = params?.get("title") as String?
            startDate = params?.get("startDate") as String?
            endDate = params?.get("endDate") as String?
            val start: java.util.Calendar = java.util.Calendar.getInstance()
            val end: java.util.Calendar = java.util.Calendar.getInstance()
            if (startDate != null) {
                start.time = DateUtils.parseDate(startDate)
            }
            if (endDate != null) {
                end.time = DateUtils.parseDate(endDate)
            }

            // An empty string goes in the description slot, so only the title and the two times
            // come from params.
            if (CalendarManager.checkEvent(
                    context as Activity, title, "", start, end
                )
            ) {
                return true
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return false
    }

    /**
     * Unlike the other two helpers, the context is passed on without an Activity cast, and
     * CalendarManager's answer is returned directly.
     */
    private fun removeSingleEvent(params: Map<String, Any?>?, context: Context?): Boolean {
        val title: String?
        val startDate: String?
        val endDate: String?
        try {
            title = params?.get("title") as String?
            startDate = params?.get("startDate") as String?
            endDate = params?.get("endDate") as String?
            val start: java.util.Calendar = java.util.Calendar.getInstance()
            val end: java.util.Calendar = java.util.Calendar.getInstance()
            if (startDate != null) {
                start.time = DateUtils.parseDate(startDate)
            }
            if (endDate != null) {
                end.time = DateUtils.parseDate(endDate)
            }
            return CalendarManager.delEvent(
                context, title, start, end
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return false
    }

    /**
     * Shows the system permission dialog under request code 25, then registers a fresh PerReceiver
     * for the result action. The outcome arrives only when a local broadcast with that action and
     * the extras named in the companion object is sent. Each call registers its own receiver,
     * which removes itself after its first broadcast.
     */
    private fun requestPermission(callback: PermissionCallback, context: Context?, vararg permissions: String) {
        try {
            //申请权限
            ActivityCompat.requestPermissions(context as Activity, permissions, REQUEST_CALENDAR_PERMISSION_CODE)
            //注册监听
            LocalBroadcastManager.getInstance(context)
                .registerReceiver(PerReceiver(callback), IntentFilter(ACTION_REQUEST_PERMISSIONS_RESULT))
        } catch (t: Throwable) {
            t.printStackTrace()
        }
    }

    /**
     * Needs both read and write calendar permission. The immediate FinishResult only means the
     * request was started; success or failure of the insert is reported through callback.
     */
    override fun addEvent(
        context: IAbilityContext?,
        params: Map<String, Any?>?,
        callback: AbilityCallback?
    ): ExecuteResult {
        val permissionCallback = object : PermissionCallback {
            override fun onPermissionsGranted() {
                // 有权限创建事件
                if (addSingleEvent(params, context?.env?.context)) {
                    callback?.finishCallback(FinishResult())
                } else {
                    callback?.errorCallback(ErrorResult("-1", "add event failed"))
                }
            }

            override fun onPermissionsDenied(permission: String?) {
                // 无权限
                callback?.errorCallback(ErrorResult("-1", "no permission:$permission"))
            }
        }

        requestPermission(
            permissionCallback, context?.env?.context,
            Manifest.permission.READ_CALENDAR,
            Manifest.permission.WRITE_CALENDAR
        )
        return FinishResult()
    }

    /**
     * Asks only for read permission. A lookup that finds nothing is not an error here: both
     * branches finish with an isExist flag, so callers must check that value.
     */
    override fun checkEvent(
        context: IAbilityContext?,
        params: Map<String, Any?>?,
        callback: AbilityCallback?
    ): ExecuteResult {
        val permissionCallback = object : PermissionCallback {
            override fun onPermissionsGranted() {
                // 有权限查询事件
                val map = JSONObject()
                if (checkSingleEvent(params, context?.env?.context)) {
                    map.put("isExist", true)
                    callback?.finishCallback(FinishResult(map))
                } else {
                    map.put("isExist", false)
                    callback?.finishCallback(FinishResult(map))
                }
            }

            override fun onPermissionsDenied(permission: String?) {
                // 无权限
                callback?.errorCallback(ErrorResult("-1", "no permission:$permission"))
            }
        }
        requestPermission(
            permissionCallback, context?.env?.context,
            Manifest.permission.READ_CALENDAR
        )
        return FinishResult()
    }

    /**
     * Asks for read and write permission, then reports a failed deletion as error code -1 through
     * callback.
     */
    override fun removeEvent(
        context: IAbilityContext?,
        params: Map<String, Any?>?,
        callback: AbilityCallback?
    ): ExecuteResult {
        val permissionCallback = object : PermissionCallback {
            override fun onPermissionsGranted() {
                // 有权限删除事件
                if (removeSingleEvent(params, context?.env?.context)) {
                    callback?.finishCallback(FinishResult())
                } else {
                    callback?.errorCallback(ErrorResult("-1", "remove event failed"))
                }
            }

            override fun onPermissionsDenied(permission: String?) {
                // 无权限
                callback?.errorCallback(ErrorResult("-1", "no permission:$permission"))
            }
        }

        requestPermission(
            permissionCallback, context?.env?.context,
            Manifest.permission.READ_CALENDAR,
            Manifest.permission.WRITE_CALENDAR
        )
        return FinishResult()
    }

    /**
     * Result of one permission request: either granted once, or denied with the name of the first
     * refused permission.
     */
    interface PermissionCallback {
        fun onPermissionsGranted()
        fun onPermissionsDenied(permission: String?)
    }

    /**
     * Turns the permission result broadcast into one PermissionCallback call. Broadcasts with
     * another request code are ignored, but the receiver still unregisters itself after them.
     */
    class PerReceiver(var mCallback: PermissionCallback) : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            try {
                if (intent.getIntExtra(REQUEST_CODE, 0) == REQUEST_CALENDAR_PERMISSION_CODE) {
                    val grantResults = intent.getIntArrayExtra(GRANT_RESULTS)
                    val permissions = intent.getStringArrayExtra(PERMISSIONS)
                    // Starts true, so missing grant results count as fully granted.
                    var allGarented = true
                    if (grantResults != null) {
                        // Stops at the first refused entry. For example, results of granted then
                        // denied report the second permission name and skip onPermissionsGranted.
                        for (i in grantResults.indices) {
                            if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                                continue
                            } else {
                                mCallback.onPermissionsDenied(permissions!![i])
                                allGarented = false
                                break
                            }
                        }
                    }
                    if (allGarented) {
                        mCallback.onPermissionsGranted()
                    }
                }
                // Runs after every broadcast, matching or not, so each receiver handles at most
                // one result.
                LocalBroadcastManager.getInstance(context).unregisterReceiver(this)
            } catch (t: Throwable) {
                t.printStackTrace()
            }
        }
    }

    /**
     * Extra keys and the action name shared with whatever sends the permission result broadcast.
     * The value 25 links the request in requestPermission to the check in PerReceiver.
     */
    companion object {
        const val REQUEST_CODE = "requestCode"
        const val GRANT_RESULTS = "grantResults"
        const val PERMISSIONS = "permissions"
        const val ACTION_REQUEST_PERMISSIONS_RESULT = "actionRequestPermissionsResult"
        const val READ_CALENDAR = "android.permission.READ_CALENDAR"

        // 权限申请请求码
        const val REQUEST_CALENDAR_PERMISSION_CODE = 25
    }
}
