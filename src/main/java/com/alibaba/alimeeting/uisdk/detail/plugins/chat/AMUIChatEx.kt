/*
 * Helpers for showing chat items: timestamps are formatted as hours and minutes through one shared
 * formatter, permission-request type codes become localized text, and emoji type codes become
 * drawable ids. For codes 1 to 3, the permission text is built by placing one localized action
 * string into a single shared template string.
 */
package com.alibaba.alimeeting.uisdk.detail.plugins.chat

import android.content.Context

import com.alibaba.icbu.app.seller.R

import java.text.SimpleDateFormat
import java.util.Locale

/**
 * Internal so AMUIChatUtils can reuse the same formatter. The English locale is fixed, but the
 * formatter uses the device's default time zone.
 */
internal val dateFormat = SimpleDateFormat("HH:mm", Locale.ENGLISH)

/**
 * The receiver is a millisecond timestamp, as taken by SimpleDateFormat.format.
 */
fun Long.formatTime():String{
    return dateFormat.format(this)
}

/**
 * Codes 1, 2 and 3 select the audio, video and screen-share action strings. Any other code gives
 * an empty string, so a caller should check for empty before showing it.
 */
fun Int.typeToPermissionDescription(context: Context): String {
    return when(this) {
        1 -> context.getString(
            R.string.cloud_meeting_permission_apply_description_one,
            context.getString(R.string.cloud_meeting_permission_apply_unmute_audio)
        )
        2 -> context.getString(
            R.string.cloud_meeting_permission_apply_description_one,
            context.getString(R.string.cloud_meeting_permission_apply_unmute_video)
        )
        3 -> context.getString(
            R.string.cloud_meeting_permission_apply_description_one,
            context.getString(R.string.cloud_meeting_permission_apply_screen_share)
        )
        else -> ""
    }
}

/**
 * Only codes 0 to 4 map to a drawable, and every other code returns null, so callers must handle
 * null.
 */
fun Int.typeToEmojiRes(): Int? {
    return when(this) {
        0 -> R.drawable.ic_cloud_meeting_emoji_applaud
        1 -> R.drawable.ic_cloud_meeting_emoji_raise
        2 -> R.drawable.ic_cloud_meeting_emoji_like
        3 -> R.drawable.ic_cloud_meeting_emoji_ok
        4 -> R.drawable.ic_cloud_meeting_emoji_vote
        else -> null
    }
}
