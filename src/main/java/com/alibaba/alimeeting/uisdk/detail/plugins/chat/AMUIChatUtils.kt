/*
 * Holds the same time, permission-text and emoji mappings as the AMUIChatEx extensions, written as
 * plain functions that take the value as an argument. formatTime uses the shared dateFormat, so
 * both ways give the same output.
 */
package com.alibaba.alimeeting.uisdk.detail.plugins.chat

import android.content.Context

import com.alibaba.icbu.app.seller.R

object AMUIChatUtils {

    fun formatTime(timeInMills: Long): String {
        return dateFormat.format(timeInMills)
    }

    /**
     * Types 1 to 3 insert the audio, video or screen-share action string into the shared template.
     * Any other type gives an empty string.
     */
    fun mapperPermissionDescription(context: Context, type: Int): String {
        return when (type) {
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
     * Types outside 0 to 4 return null.
     */
    fun mapperEmojiRes(type: Int): Int? {
        return when(type) {
            0 -> R.drawable.ic_cloud_meeting_emoji_applaud
            1 -> R.drawable.ic_cloud_meeting_emoji_raise
            2 -> R.drawable.ic_cloud_meeting_emoji_like
            3 -> R.drawable.ic_cloud_meeting_emoji_ok
            4 -> R.drawable.ic_cloud_meeting_emoji_vote
            else -> null
        }
    }

}
