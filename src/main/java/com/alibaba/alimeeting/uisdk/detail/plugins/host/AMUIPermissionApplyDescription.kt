package com.alibaba.alimeeting.uisdk.detail.plugins.host

import android.content.Context
import com.alibaba.icbu.app.seller.R
import com.obravex.meeting.api.host.AMSDKPermission

/**
 * The text that tells what a member has asked for, e.g. to unmute and to share the screen: one,
 * two or three permissions are named (a longer list names the first one only); "" for none.
 */
fun getPermissionApplyDescription(context: Context, applySet: AMUIPermissionApplySet): String {
    val permissions = applySet.getPermissionList()
    return when (permissions.size) {
        0 -> ""
        2 -> context.getString(
            R.string.meeting_permission_apply_description_two,
            permissionName(context, permissions[0]),
            permissionName(context, permissions[1])
        )
        3 -> context.getString(
            R.string.meeting_permission_apply_description_three,
            permissionName(context, permissions[0]),
            permissionName(context, permissions[1]),
            permissionName(context, permissions[2])
        )
        else -> context.getString(
            R.string.meeting_permission_apply_description_one,
            permissionName(context, permissions[0])
        )
    }
}

private fun permissionName(context: Context, permission: AMSDKPermission): String = when (permission) {
    AMSDKPermission.UnMuteAudio -> context.getString(R.string.meeting_permission_apply_unmute_audio)
    AMSDKPermission.UnMuteVideo -> context.getString(R.string.meeting_permission_apply_unmute_video)
    AMSDKPermission.ShareScreen -> context.getString(R.string.meeting_permission_apply_screen_share)
    AMSDKPermission.Chat -> context.getString(R.string.meeting_permission_apply_chat)
}
