/*
 * Keeps the joined meeting's host state in memory and answers permission queries from it.
 * initHostInfo sets the meeting-wide permission and the host uuids. updateClientPermission stores
 * or drops per-member entries, and release clears all three. Lookups try a member's own entry
 * first and then the meeting permission; with neither, they fail with UNEXPECTED_STATUS. Every
 * state-changing command only logs and answers INVALID_INVOCATION, and control-topic notifications
 * are only logged.
 */
package com.obravex.meeting.impl.host

import com.obravex.meeting.api.AMSDKActionCallBack
import com.obravex.meeting.api.AMSDKErrorCode
import com.obravex.meeting.api.host.AMSDKClientPermission
import com.obravex.meeting.api.host.AMSDKClientPermissionCallBack
import com.obravex.meeting.api.host.AMSDKHostManager
import com.obravex.meeting.api.host.AMSDKMeetingPermission
import com.obravex.meeting.api.host.AMSDKMeetingPermissionCallBack
import com.obravex.meeting.api.host.AMSDKPermission
import com.obravex.meeting.api.host.AMSDKPermissionCheckCallBack
import com.obravex.meeting.impl.AMSDKMeetingManagerImpl
import com.obravex.meeting.impl.entity.AMSDKMeetingInfo
import com.obravex.meeting.impl.loggor.AMSDKLogger
import com.obravex.meeting.impl.status.AMSDKWSMessageResponse
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArraySet

/**
 * Host state of the joined meeting: who is host, what the meeting and each member may do, as the
 * meeting info and member messages report it. Changing that state is a host command to the meeting
 * server; this SDK sends no such command, so those calls answer onFailed.
 */
internal class AMSDKHostManagerImpl(private val manager: AMSDKMeetingManagerImpl) : AMSDKHostManager {

    /**
     * Uuids that the last initHostInfo marked as host.
     */
    private val hostUuids = CopyOnWriteArraySet<String>()
    /**
     * Per-member entries keyed by uuid. In lookups they come before meetingPermission.
     */
    private val clientPermissions = ConcurrentHashMap<String, AMSDKPermissionEntity>()
    private var meetingPermission: AMSDKPermissionEntity? = null

    /**
     * Replaces the host set instead of adding to it. Hosts without a memberUUID are skipped, and a
     * null list leaves the set empty.
     */
    fun initHostInfo(permission: AMSDKPermissionEntity?, hosts: List<AMSDKMeetingInfo.AMSDKHostInfo>?) {
        meetingPermission = permission
        hostUuids.clear()
        hosts?.forEach { host -> host.memberUUID?.let { hostUuids.add(it) } }
    }

    fun onMeetingJoined() {
        AMSDKLogger.debug(TAG) { "meeting joined, hosts: $hostUuids" }
    }

    fun release() {
        hostUuids.clear()
        clientPermissions.clear()
        meetingPermission = null
    }

    /**
     * A null uuid is ignored. A null permission removes that member's entry, so its later lookups
     * fall back to the meeting permission.
     */
    fun updateClientPermission(uuid: String?, permission: AMSDKPermissionEntity?) {
        if (uuid == null) return
        if (permission == null) clientPermissions.remove(uuid) else clientPermissions[uuid] = permission
    }

    override fun isHostClient(uuid: String?): Boolean = uuid != null && hostUuids.contains(uuid)

    /**
     * A host is allowed everything without any lookup. Otherwise the own entry decides, then
     * meetingPermission. With no publisher uuid only the meeting permission is read, e.g. a member
     * without an entry gets the meeting-wide flag for that permission.
     */
    override fun checkClientPermission(permission: AMSDKPermission, callback: AMSDKPermissionCheckCallBack?) {
        val selfUuid = manager.publisherClient?.uuid
        if (selfUuid != null && isHostClient(selfUuid)) {
            callback?.onSuccess(permission, true)
            return
        }
        val entity = selfUuid?.let { clientPermissions[it] } ?: meetingPermission
        if (entity == null) {
            callback?.onFailed(permission, AMSDKErrorCode.UNEXPECTED_STATUS.name, "no permission info")
            return
        }
        callback?.onSuccess(permission, toClientPermission(entity).isAllowed(permission))
    }

    override fun requestPermission(permission: AMSDKPermission, callback: AMSDKActionCallBack?) =
        notSent("requestPermission", callback)

    /**
     * A null uuid, or a member without an entry, gets the meeting-wide permission, so the answer
     * need not be specific to that member.
     */
    override fun getClientPermission(uuid: String?, callback: AMSDKClientPermissionCallBack?) {
        val entity = uuid?.let { clientPermissions[it] } ?: meetingPermission
        if (entity == null) {
            callback?.onFailed(AMSDKErrorCode.UNEXPECTED_STATUS.name, "no permission info for $uuid")
        } else {
            callback?.onSuccess(toClientPermission(entity))
        }
    }

    override fun setClientPermission(uuid: String?, permission: AMSDKPermission, allowed: Boolean, callback: AMSDKActionCallBack?) =
        notSent("setClientPermission", callback)

    override fun getMeetingPermission(callback: AMSDKMeetingPermissionCallBack?) {
        val entity = meetingPermission
        if (entity == null) {
            callback?.onFailed(AMSDKErrorCode.UNEXPECTED_STATUS.name, "no meeting permission info")
        } else {
            // Passes the entity's four flags in the same order as toClientPermission.
            callback?.onSuccess(AMSDKMeetingPermission(entity.unAudioMute, entity.unVideoMute, entity.share, entity.chat))
        }
    }

    override fun setMeetingPermission(permission: AMSDKPermission, allowed: Boolean, callback: AMSDKActionCallBack?) =
        notSent("setMeetingPermission", callback)

    override fun lockMeeting(callback: AMSDKActionCallBack?) = notSent("lockMeeting", callback)

    /**
     * Logs as lockMeeting or unlockMeeting according to the flag, just as the one-argument forms
     * do.
     */
    override fun lockMeeting(lock: Boolean, callback: AMSDKActionCallBack?) =
        notSent(if (lock) "lockMeeting" else "unlockMeeting", callback)

    override fun unlockMeeting(callback: AMSDKActionCallBack?) = notSent("unlockMeeting", callback)

    override fun asignClientHost(uuid: String?, callback: AMSDKActionCallBack?) = notSent("asignClientHost", callback)

    override fun removeClientHost(uuid: String?, callback: AMSDKActionCallBack?) = notSent("removeClientHost", callback)

    // Server notifications of the meeting-control topic; logged.
    fun notifyMeetingPermissionChanged(msgBody: String?) = logControl("meetingPermissionChanged", msgBody)

    fun confirmHostRecycled(msgBody: String?, message: AMSDKWSMessageResponse) = logControl("hostRecycledConfirm", msgBody)

    fun confirmSetAsCoHost(msgBody: String?, message: AMSDKWSMessageResponse) = logControl("setAsCoHostConfirm", msgBody)

    fun notifyHostSet(msgBody: String?) = logControl("hostSet", msgBody)

    fun notifyHostRecycled(msgBody: String?) = logControl("hostRecycled", msgBody)

    fun notifyClientPermissionChanged(msgBody: String?) = logControl("clientPermissionChanged", msgBody)

    fun onReceivePermissionApply(msgBody: String?, message: AMSDKWSMessageResponse) = logControl("permissionApply", msgBody)

    fun notifyHostOnlineEvent(msgBody: String?) = logControl("hostOnline", msgBody)

    fun notifyMeetingLockStatusChanged(msgBody: String?) = logControl("meetingLockChanged", msgBody)

    private fun logControl(event: String, msgBody: String?) {
        AMSDKLogger.info(TAG) { "control message $event: $msgBody" }
    }

    /**
     * The warning is logged first, then the callback, if any, gets INVALID_INVOCATION; nothing
     * reaches the server.
     */
    private fun notSent(action: String, callback: AMSDKActionCallBack?) {
        AMSDKLogger.warn(TAG) { "$action: host commands are not sent by this SDK" }
        callback?.onFailed(AMSDKErrorCode.INVALID_INVOCATION.name, "$action is not supported")
    }

    private fun toClientPermission(entity: AMSDKPermissionEntity) =
        AMSDKClientPermission(entity.unAudioMute, entity.unVideoMute, entity.share, entity.chat)

    private companion object {
        const val TAG = "AMSDKHostManager"
    }
}
