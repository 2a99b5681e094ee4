/*
 * Builds the member operation menu shown for a meeting client and runs the action the user picks
 * from it. getOperationMenus fills a caller-supplied list in a fixed order: permission switches,
 * profile, mute, co-host, then call or hang-up, with TYPE_SPACE entries as separators. The
 * builders read session state from AMUISessionManager.curManager and AMUIConfigCenter.
 * handleAction later dispatches on the same numeric menuId values the builders assign: 1–3
 * permission switches, 11 co-host, 12 mute, 13 hang-up, 14 phone call, 15 stop calling and 16
 * profile.
 */
package com.alibaba.alimeeting.uisdk.detail.plugins.member

import android.content.Context
import android.graphics.Color
import android.text.TextUtils

import androidx.annotation.ColorRes
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity

import com.alibaba.alimeeting.uisdk.api.AliMeetingUIManager
import com.alibaba.alimeeting.uisdk.core.AMUISessionManager
import com.alibaba.alimeeting.uisdk.core.onModulePageEvent
import com.alibaba.alimeeting.uisdk.detail.handleLocalAudioAction
import com.alibaba.alimeeting.uisdk.detail.utils.AMUIConfigCenter
import com.alibaba.alimeeting.uisdk.detail.utils.isTogetherItem
import com.alibaba.alimeeting.uisdk.detail.utils.setClientPermission
import com.alibaba.icbu.app.seller.R
import com.obravex.meeting.api.AMSDKMeetingManager
import com.obravex.meeting.api.host.AMSDKPermission
import com.obravex.meeting.api.member.AMSDKCallType
import com.obravex.meeting.api.member.AMSDKClientType
import com.obravex.meeting.api.member.AMSDKMeetingClient

private const val TAG = "AMUIOperateMenu"

/**
 * Builds a TYPE_CONFIG_SWITCH entry, resolving the string and colour resources against this
 * context; the colour defaults to the highlight colour.
 */
private fun Context.createSwitchMenu(
    menuId: Int,
    @StringRes titleID : Int,
    @ColorRes color: Int = R.color.cloud_meeting_operate_menu_high_light,
    configValue : Boolean
): AMUIOperateMenu {
    return AMUIOperateMenu(
        menuId = menuId,
        title = getString(titleID),
        titleColor = ContextCompat.getColor(this, color),
        menuType = AMUIOperateMenuType.TYPE_CONFIG_SWITCH,
        configValue = configValue
    )
}

/**
 * Same as createSwitchMenu but yields a plain TYPE_TEXT entry with no configValue argument.
 */
private fun Context.createMenu(
    menuId: Int,
    @StringRes titleID : Int,
    @ColorRes color: Int = R.color.cloud_meeting_operate_menu_high_light
): AMUIOperateMenu {
    return AMUIOperateMenu(
        menuId = menuId,
        title = getString(titleID),
        titleColor = ContextCompat.getColor(this, color),
        menuType = AMUIOperateMenuType.TYPE_TEXT
    )
}

/**
 * Returns null for a null client; otherwise the list holds at most one entry, the phone-call menu
 * (id 14), and is empty when the client has no "cellPhone" attribute.
 */
fun getOffLineClientDefaultOperationMenus(context: Context, client: AMSDKMeetingClient?): List<AMUIOperateMenu>? {
    if(client == null) {
        return null
    }
    val ret = mutableListOf<AMUIOperateMenu>()
    val phone = client.getAttribute("cellPhone")
    // TextUtils.isEmpty treats both null and "" as empty, so a missing attribute also skips the
    // menu.
    if(!TextUtils.isEmpty(phone)){
        ret.add(context.createMenu(menuId = 14, titleID = R.string.cloud_meeting_member_menu_call_him))
    }
    return ret
}

/**
 * Appends to menus rather than replacing it, so callers pass an empty list to avoid mixing in
 * stale entries.
 */
fun getOperationMenus(menus: MutableList<AMUIOperateMenu>, context: Context, client: AMSDKMeetingClient?) : Boolean {
    return menus.getOperationMenusInternal(context, client)
}

/**
 * Returns false and adds nothing when the client is null or there is no current session manager.
 */
private fun MutableList<AMUIOperateMenu>.getOperationMenusInternal(context: Context, client: AMSDKMeetingClient?) : Boolean {
    if(client == null) {
        return false;
    }
    var isPublisherCreator= false
    val meetingManager = AMUISessionManager.curManager ?: return false
    val publisherCreator = meetingManager.publisherClient
    // Only a publisher who is the creator unlocks the creator-only branches of the mute and
    // hang-up checks.
    if(publisherCreator != null && publisherCreator.isCreator()) {
        isPublisherCreator = true
    }
    // The result is true whenever the client qualifies for permission switches, even if no
    // switches were added because hostManager was null.
    val isClientPermissionMenu = this.checkClientPermissionMenu(context, client)
    checkShowProfileDetail(this, client, context)
    this.checkMuteMenu(context, client, isPublisherCreator)
    this.checkCoHostMenu(context, client)
    this.checkCallOrHangUpMenu(context, meetingManager, client, isPublisherCreator)
    return isClientPermissionMenu
}

/**
 * Adds the profile entry (id 16) followed by a spacer, or nothing when AMUIConfigCenter refuses
 * the profile menu.
 */
fun checkShowProfileDetail(menus: MutableList<AMUIOperateMenu>, client : AMSDKMeetingClient, context: Context) {
    if(AMUIConfigCenter.canShowProfileMenu(client)){
        menus.add(context.createMenu(16, R.string.cloud_meeting_member_menu_show_profile))
        menus.add(AMUIOperateMenu(menuId = 0, title = "", titleColor = Color.GRAY, menuType = AMUIOperateMenuType.TYPE_SPACE, configValue = false))
    }
}

/**
 * An offline client only ever gets the phone-call entry. For an online client, a ringing client
 * gets stop-call (15) and anyone else gets hang-up (13), labelled for self or for another member.
 * Example: host mode on, no host permission, and a ringing remote client: the ringing branch is
 * skipped, and because the client is not the publisher and there is no host permission, no entry
 * is added.
 */
private fun MutableList<AMUIOperateMenu>.checkCallOrHangUpMenu(
    context: Context,
    meetingManager: AMSDKMeetingManager,
    client: AMSDKMeetingClient,
    isPublisherCreator: Boolean
) {
    if(!client.isOnline()) {
        //对方离线了，走通话逻辑
        add(context.createMenu(menuId = 14, titleID = R.string.cloud_meeting_member_menu_call_him))
    } else {
        if (meetingManager.isHostEnabled) {
            val hasHostPermission = AMUIConfigCenter.hasHostPermission()
            // Without host permission, a ringing client falls through to the hang-up branch below
            // instead of getting stop-call.
            if(hasHostPermission && client.isRinging()) {
                if (isPublisherCreator || !AMUIConfigCenter.onlyHostCanHangUpClient()) {
                    add(context.createMenu(menuId = 15, titleID = R.string.cloud_meeting_member_menu_stop_call))
                }
            } else {
                // The local publisher can always hang itself up, whatever its permissions.
                if (client.isPublisher()) {
                    add(context.createMenu(menuId = 13,
                        titleID = R.string.cloud_meeting_member_menu_hangup_self,
                        color = R.color.cloud_meeting_operate_menu_warning))
                } else {
                    // In host mode, hanging up another member depends only on host permission, not
                    // on creator status.
                    if (hasHostPermission) {
                        add(context.createMenu(menuId = 13,
                            titleID = R.string.cloud_meeting_member_menu_hangup_him,
                            color = R.color.cloud_meeting_operate_menu_warning))
                    }
                }
            }
        } else {
            //非新主持人
            if (client.isRinging()) {
                if (isPublisherCreator || !AMUIConfigCenter.onlyHostCanHangUpClient()) {
                    add(context.createMenu(menuId = 15, titleID = R.string.cloud_meeting_member_menu_stop_call))
                }
            } else {
                if (client.isPublisher()) {
                    add(context.createMenu(menuId = 13,
                        titleID = R.string.cloud_meeting_member_menu_hangup_self,
                        color = R.color.cloud_meeting_operate_menu_warning))
                } else {
                    // Same creator check as for stopping a call: the creator, or anyone when the
                    // config does not restrict hang-up.
                    if (isPublisherCreator || !AMUIConfigCenter.onlyHostCanHangUpClient()) {
                        add(context.createMenu(menuId = 13,
                            titleID = R.string.cloud_meeting_member_menu_hangup_him,
                            color = R.color.cloud_meeting_operate_menu_warning))
                    }
                }
            }
        }
    }
}

/**
 * Only user-type clients that are RTC-online and not a together item can get the co-host toggle
 * (id 11).
 */
private fun MutableList<AMUIOperateMenu>.checkCoHostMenu(context: Context, client : AMSDKMeetingClient) {
    if(client.getClientType() == AMSDKClientType.TYPE_USER && client.isRTCOnline() && !client.isTogetherItem()) {
        AMUISessionManager.curManager?.let {
            // Without host mode there is no co-host menu at all.
            if(!it.isHostEnabled) {
                return@let
            }
            val pubClient = AMUISessionManager.curManager?.publisherClient
            // When the publisher is not the creator, only a publisher who is a host may promote a
            // non-host client, and it can never demote one; the return then ends the whole
            // function.
            if(pubClient == null || !pubClient.isCreator()) {
                if(pubClient != null && pubClient.isHost() && !client.isHost()) {
                    //join会议的人不可能是主持人，无法设置副主持
                    add(context.createMenu(menuId = 11, titleID = R.string.cloud_meeting_action_set_as_master))
                }
                return
            }
            // A creator never gets the co-host toggle for itself, and the label flips with the
            // client's current host state.
            if (!client.isPublisher()) {
                if (client.isHost()) {
                    add(context.createMenu(menuId = 11,
                        titleID = R.string.cloud_meeting_action_set_as_not_master))
                } else {
                    add(context.createMenu(menuId = 11, titleID = R.string.cloud_meeting_action_set_as_master))
                }
            }
        }
    }
}

/**
 * Offers the three permission switches (ids 1–3) and a spacer only for a remote, RTC-online,
 * non-host user client, when host mode is on and the viewer has host permission.
 */
private fun MutableList<AMUIOperateMenu>.checkClientPermissionMenu(context: Context, client : AMSDKMeetingClient) : Boolean {
    if(client.getClientType() == AMSDKClientType.TYPE_USER && !client.isPublisher() && client.isRTCOnline() && !client.isTogetherItem()
        && AMUIConfigCenter.isHostEnabled() && AMUIConfigCenter.hasHostPermission() && !client.isHost()) {
        if (AMUISessionManager.curManager?.hostManager != null) {
            // Every switch starts with configValue false; handleAction receives the toggled value
            // as newConfigValue.
            add(context.createSwitchMenu(1,
                R.string.cloud_meeting_permission_setting_title_enable_unmute_audio, configValue = false))

            add(context.createSwitchMenu(2,
                R.string.cloud_meeting_permission_setting_title_enable_unmute_video, configValue = false))

            add(context.createSwitchMenu(3,
                R.string.cloud_meeting_permission_setting_title_enable_screen_share, configValue = false))
            add(AMUIOperateMenu(menuId = 0, title = "", titleColor = Color.GRAY, menuType = AMUIOperateMenuType.TYPE_SPACE, configValue = false))
        }
        return true
    }
    return false
}

/**
 * The mute entry always has id 12. Its title reflects the client's current audio state, so an
 * unmuted client is offered "mute".
 */
private fun MutableList<AMUIOperateMenu>.checkMuteMenu(context: Context, client : AMSDKMeetingClient, isPublisherCreator : Boolean) {
    if(client.isPublisher()) {
        add(context.createMenu(menuId = 12,
            titleID =
            if(client.isAudioOn())
                R.string.cloud_meeting_member_menu_mute_self
            else
                R.string.cloud_meeting_member_menu_unmute_self))
        return
    }
    val title =
        if(client.isAudioOn())
            R.string.cloud_meeting_member_menu_mute_him
        else
            R.string.cloud_meeting_quit_mute
    // Outside host mode the entry needs creator status, or the config must not restrict muting to
    // the host.
    if(!AMUIConfigCenter.isHostEnabled()) {
        //老主持人处理
        if(isPublisherCreator || !AMUIConfigCenter.onlyHostCanMuteAudio()) {
            add(context.createMenu(menuId = 12, titleID = title))
        }
        return
    }
    // In host mode, host permission alone decides; creator status is ignored.
    if(!AMUIConfigCenter.hasHostPermission()) {
        return
    }
    add(context.createMenu(menuId = 12, titleID = title))
}

/**
 * Unknown menuIds, including the spacer's 0, match no branch and do nothing. newConfigValue is
 * used only by the permission switches 1–3.
 */
fun handleAction(
    parent: FragmentActivity?,
    menuItem: AMUIOperateMenu,
    listener: IAMUIMemberMenuClickListener,
    client: AMSDKMeetingClient,
    newConfigValue: Boolean
) {
    when(menuItem.menuId) {
        //麦克风
        1 -> {
            // Applies the new value first, then reports it as the targetStatus string "true" or
            // "false".
            client.setClientPermission(AMSDKPermission.UnMuteAudio, newConfigValue)
            onModulePageEvent("Page_MeetingClientOperation", "SwitchClientPermissionAudio",
                mapOf(Pair("clientUuid", client.getUuid()), Pair("targetStatus", newConfigValue.toString()))
            )
        }
        //摄像头
        2 -> {
            client.setClientPermission(AMSDKPermission.UnMuteVideo, newConfigValue)
            onModulePageEvent("Page_MeetingClientOperation","SwitchClientPermissionVideo",
                mapOf(Pair("clientUuid", client.getUuid()), Pair("targetStatus", newConfigValue.toString()))
            )
        }
        //屏幕分享
        3 -> {
            client.setClientPermission(AMSDKPermission.ShareScreen, newConfigValue)
            onModulePageEvent("Page_MeetingClientOperation","SwitchClientPermissionScreenShare",
                mapOf(Pair("clientUuid", client.getUuid()), Pair("targetStatus", newConfigValue.toString()))
            )
        }

        16 -> {
            AliMeetingUIManager.uiController?.showClientProfile(client)
            onModulePageEvent("Page_MeetingClientOperation","ViewProfile",
                "clientUuid", client.getUuid()
            )
        }
        //副主持
        11 -> {
            // The host state is read before the listener call so the event name matches the change
            // requested: a current host logs RemoveCoHost.
            val isHost = client.isHost()
            listener.changeClientMasterPermission(client)
            onModulePageEvent("Page_MeetingClientOperation", if (isHost) "RemoveCoHost" else "MakeCoHost",
                "clientUuid", client.getUuid()
            )
        }

        14 -> {
            listener.callClient(client, AMSDKCallType.CELL_PHONE)
            onModulePageEvent("Page_MeetingClientOperation","CallByPhone",
                "clientUuid", client.getUuid()
            )
        }

        15 -> {
            listener.stopCalling(client)
            onModulePageEvent("Page_MeetingClientOperation","CancelCall",
                "clientUuid", client.getUuid()
            )
        }

        13 -> {
            listener.hangUpClient(client)
            // The event is chosen after hangUpClient, so a self hang-up logs a leave event without
            // a uuid.
            if(client.isPublisher()) {
                onModulePageEvent("Page_MeetingClientOperation","EnterLeaveOperation")
            } else {
                onModulePageEvent("Page_MeetingClientOperation","HangUpClient",
                    "clientUuid", client.getUuid()
                )
            }
        }


        12 -> {
            // Muting self goes through handleLocalAudioAction, and only when a top
            // FragmentActivity is found; otherwise nothing happens.
            if(client.isPublisher()) {
                AMUISessionManager.getTopFragmentActivity(parent)?.let {
                    handleLocalAudioAction("Page_MeetingClientOperation", client.isAudioOn(), it)
                }
            } else {
                if(client.isAudioOn()) {
                    onModulePageEvent("Page_MeetingClientOperation","MuteClient",
                        "clientUuid", client.getUuid())
                } else {
                    onModulePageEvent("Page_MeetingClientOperation","UnMuteClient",
                        "clientUuid", client.getUuid())
                }
                // Passes the audio state read before the call, so an unmuted client gets true,
                // matching the MuteClient event above.
                listener.muteClient(client, client.isAudioOn())
            }
        }
    }
}
