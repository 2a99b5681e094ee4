/*
 * Answers permission and settings questions for the meeting UI by reading the current session
 * manager and join config from AMUISessionManager, with a fixed default whenever either is absent.
 * The audio, camera, screen-share and chat checks all go through checkCouldAction, which consults
 * hasHostPermission only once host mode is on and a host is online. The meeting-rating switch
 * lives in the "cloud_meeting" shared preferences.
 */
package com.alibaba.alimeeting.uisdk.detail.utils

import android.content.Context
import android.text.TextUtils

import com.alibaba.alimeeting.uisdk.api.AliMeetingUIManager
import com.alibaba.alimeeting.uisdk.core.AMUISessionManager
import com.obravex.meeting.api.host.AMSDKPermission
import com.obravex.meeting.api.member.AMSDKClientType
import com.obravex.meeting.api.member.AMSDKMeetingClient

object AMUIConfigCenter {

    /**
     * isRateMeetingEnabled and changeRateMeetingConfig must use this same key and preference file.
     */
    private const val KEY_RATE_MEETING_ENABLE = "priveTecRateEnable"

    //是否显示用户详情
    @JvmStatic
    fun canShowProfileMenu(client:AMSDKMeetingClient): Boolean {
        // False when no UI controller is installed.
        return AliMeetingUIManager.uiController?.hasClientProfileDetail(client) ?: false
    }

    //是否开启"主持人"
    @JvmStatic
    fun isHostEnabled(): Boolean {
        return AMUISessionManager.curManager?.isHostEnabled ?: false
    }

    //主讲人是否是会议创建人
    @JvmStatic
    fun publisherIsCreator(): Boolean {
        return AMUISessionManager.curManager?.publisherClient?.isCreator() ?: false
    }

    //是否已加入主持人
    @JvmStatic
    fun hasHostJoined(): Boolean {
        // False with no session manager or an empty client list.
        return AMUISessionManager.curManager?.onlineClients?.any { it.isHost } ?: false
    }

    // 自己是否能直接开麦
    @JvmStatic
    fun checkCouldUnMuteAudioDirectly(): Boolean {
        return checkCouldAction(AMSDKPermission.UnMuteAudio)
    }

    // 自己是否能直接开视频
    @JvmStatic
    fun checkCouldOpenCameraDirectly(): Boolean {
        return checkCouldAction(AMSDKPermission.UnMuteVideo)
    }

    // 是否能直接共享
    @JvmStatic
    fun checkCouldShareScreenDirectly(): Boolean {
        return checkCouldAction(AMSDKPermission.ShareScreen)
    }

    // 是否能直接聊天
    @JvmStatic
    fun checkCouldChatDirectly(): Boolean {
        return checkCouldAction(AMSDKPermission.Chat)
    }

    /**
     * Without host mode, or before any host has joined, every action is allowed; otherwise the
     * answer is whatever hasHostPermission returns.
     */
    private fun checkCouldAction(permission: AMSDKPermission): Boolean {
        //开启主持人且主持人已加入时才需要判断权限
        return if (isHostEnabled() && hasHostJoined()) {
            //是否有主持人权限
            hasHostPermission()
        } else {
            true
        }
    }

    //是否有主持人权限
    @JvmStatic
    fun hasHostPermission(): Boolean {
        // No session manager gives true. With host mode on, only a publisher who is host passes
        // and a missing publisher fails; with it off, the creator passes and so does a missing
        // publisher.
        return AMUISessionManager.curManager?.run {
            if (isHostEnabled()) {
                //开启主持人时，主持人有控制权
                publisherClient?.isHost() ?: false
            } else {
                // 默认没有主持人时允许修改
                publisherClient?.isCreator() ?: true
            }
        } ?: true
    }

    // 判断是否有其他主持人
    @JvmStatic
    fun hasOtherHost(onlineClients: List<AMSDKMeetingClient>): Boolean {
        // The publisher is excluded, so a list whose only host is the publisher gives false.
        return onlineClients.any { it.isHost() && !it.isPublisher() }
    }

    //是否只有主持人可以挂断成员
    @JvmStatic
    fun onlyHostCanHangUpClient(): Boolean {
        return AMUISessionManager.curJoinConfig?.onlyHostCanHangUpClient ?: false
    }

    @JvmStatic
    fun onlyHostCanMuteAudio(): Boolean {
        return AMUISessionManager.curJoinConfig?.onlyHostCanMuteAudio ?: false
    }

    //会议里是否只有自己
    @JvmStatic
    fun onlyPublisherInMeeting(): Boolean {
        // Only user and meeting-room clients other than the publisher and together items count;
        // e.g. the publisher plus one TYPE_USER client gives false. No session manager counts as
        // alone.
        val onlineClients = AMUISessionManager.curManager?.onlineClients ?: return true
        return onlineClients.filter {
            !it.isPublisher()
        }.filter {
            !it.isTogetherItem()
        }.filter {
            // 标准会议室、用户
            it.clientType == AMSDKClientType.TYPE_USER || it.clientType == AMSDKClientType.TYPE_MEETING_ROOM
        }.firstOrNull() == null
    }

    //是否需要申请静音全部
    @JvmStatic
    fun shouldMuteAllClient(): Boolean {
        // Scans all clients, not only online ones; no session manager gives false.
        val allClients = AMUISessionManager.curManager?.allClients ?: return false
        return allClients.filter {
            !it.isPublisher()
        }.filter {
            it.isAudioOn()
        }.filter {
            !it.isTogetherItem()
        }.filter {
            it.clientType == AMSDKClientType.TYPE_USER || it.clientType == AMSDKClientType.TYPE_MEETING_ROOM
        }.firstOrNull() != null
    }

    @JvmStatic
    fun manualChangeRateMeetingConfigEnabled(): Boolean {
        val rateLink = AMUISessionManager.curJoinConfig?.meetingDetail?.rateLink
        // Elvis binds tighter than &&, so this is true only when the rate link is non-empty and
        // the join config flag is true.
        return !TextUtils.isEmpty(rateLink) && AMUISessionManager.curJoinConfig?.enableManualDisableRateMeeting ?: false
    }

    //是否开启了会议评分
    @JvmStatic
    fun isRateMeetingEnabled(context: Context): Boolean {
        return try {
            // A missing key reads as enabled, and any exception while reading also gives true.
            context.getSharedPreferences("cloud_meeting", Context.MODE_PRIVATE).getBoolean(KEY_RATE_MEETING_ENABLE, true)
        } catch (e: Exception) {
            true
        }
    }

    //切换会议评分逻辑
    @JvmStatic
    fun changeRateMeetingConfig(context: Context, enableRateConfig: Boolean) {
        context.getSharedPreferences("cloud_meeting", Context.MODE_PRIVATE).edit().putBoolean(KEY_RATE_MEETING_ENABLE, enableRateConfig).apply()
    }
}
