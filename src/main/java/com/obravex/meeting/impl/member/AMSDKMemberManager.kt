/*
 * Keeps the meeting roster as a concurrent map of client objects, and turns user messages, device
 * messages and media-stream callbacks into changes on those clients. Calls come in through
 * onUsersMsg, onDeviceMsg and the MCU and screen-share stream callbacks. Private helpers then
 * change client state, mostly under userLock, and notify every registered
 * AMSDKClientStatusChangeListener. A private delegate, registered first, keeps an online-user
 * count for a separate listener. Ringing start times sit in checkRingingItems, and a Handler
 * clears the ring of members still offline after the timeout. release empties the map, drops
 * pending checks and removes all listeners.
 */
package com.obravex.meeting.impl.member

import android.os.Handler
import android.text.TextUtils
import com.obravex.mediasdk.stream.AMRTCMediaStream
import com.obravex.meeting.api.AMSDKNetworkStatus
import com.obravex.meeting.api.member.AMSDKClientListEvent
import com.obravex.meeting.api.member.AMSDKClientStatusChangeListener
import com.obravex.meeting.api.member.AMSDKClientType
import com.obravex.meeting.api.member.AMSDKMeetingClient
import com.obravex.meeting.api.member.AMSDKStatusEvent
import com.obravex.meeting.impl.AMSDKMeetingManagerImpl
import com.obravex.meeting.impl.AMSDKMemberType
import com.obravex.meeting.impl.loggor.AMSDKLogger
import com.obravex.meeting.impl.loggor.AMSDKMonitor
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList

/**
 * meetingManager supplies the hashCode passed to every client created here, the outside flag used
 * by isMaster, permission updates and leave-room dispatch.
 */
internal class AMSDKMemberManager constructor(
    private val meetingManager: AMSDKMeetingManagerImpl,
    selfMemberUuid: String?,
    existClients: Map<String, AMSDKInternalMeetingClient>?
) {
    /**
     * Only release assigns it, and it sets an empty string rather than null, so afterwards
     * isPublisher(null) is false.
     */
    var selfMemberUuid: String? = selfMemberUuid
        private set
    /**
     * Set by setCreatorMemberUuid and overwritten by addMemberToList whenever a member matches
     * isMaster; addMemberToList never clears it.
     */
    private var creatorMemberUuid: String? = null
    /**
     * Ordinary members are keyed by uuid, but screen-share and MCU entries are keyed by their full
     * stream id, so a sharing member has two entries; ConcurrentHashMap lets readers iterate while
     * other threads update it.
     */
    private val clientList = ConcurrentHashMap<String, AMSDKInternalMeetingClient>()
    /**
     * Copy-on-write, so each dispatch loop walks a snapshot and a callback may add or remove
     * listeners without breaking the loop.
     */
    private val clientStatusChangeListeners = CopyOnWriteArrayList<AMSDKClientStatusChangeListener>()

    /**
     * Held while device state, ringing and membership change and while those changes are
     * dispatched; the MCU, screen-share and main-speaker paths dispatch without it.
     */
    private val userLock = Any()
    /**
     * Holds the full stream id of the share, which is also its key in clientList, not the owner's
     * member uuid.
     */
    private var curScreenShareId: String? = null //分享参会者UUID

    /**
     * 会控主持人uid
     */
    private var masterUserId: String? = null

    /**
     * 会控主持人uuid
     */
    private var masterMemberUuid: String? = null

    /**
     * 上一次主发言人
     */
    private var lastMainSpeaker: AMSDKInternalMeetingClient? = null

    /**
     * Set after the first action-0 message is handled; the isInited function also requires a
     * non-empty map.
     */
    @Volatile
    private var isInited = false

    /**
     * Added as the first listener in init, so it sees each event before listeners registered
     * later; release removes it along with the rest.
     */
    private val onlineStatusDelegate = OnlineStatusDelegate()

    /**
     * Carried-over clients keep their objects but have their status reset. A self uuid missing
     * from them gets a placeholder client with no user data and the publisher flag, so device
     * messages for the local member find a client before any member list adds it.
     */
    init {
        addStateChangeListener(onlineStatusDelegate)
        if (existClients != null) {
            clientList.putAll(existClients)
            clientList.forEach {
                it.value.resetStatus()
            }
        }
        selfMemberUuid?.let {
            if (!clientList.containsKey(it)) {
                val internalClient =
                    AMSDKMeetingClientImpl(meetingManager.hashCode(), null, true)
                internalClient.uuid = it

                clientList[it] = internalClient
            }
        }
    }

    /**
     * 设置创建者 memberUUid。
     */
    public fun setCreatorMemberUuid(masterUserId: String?, masterMemberUuid: String?) {
        // Only the stored ids change; clients already in the map keep their creator flag until
        // addMemberToList runs for them again.
        this.masterUserId = masterUserId
        this.masterMemberUuid = masterMemberUuid
        this.creatorMemberUuid = masterMemberUuid
    }

    /**
     * 设置用户状态回调
     */
    public fun addStateChangeListener(userStateChangeListener: AMSDKClientStatusChangeListener) {
        clientStatusChangeListeners.add(userStateChangeListener)
    }

    public fun removeStateChangeListener(userStateChangeListener: AMSDKClientStatusChangeListener) {
        clientStatusChangeListeners.remove(userStateChangeListener)
    }

    internal fun setOnlineUserChangeListener(onlineUserChangeListener: OnlineUserChangeListener?) {
        onlineStatusDelegate.updateOnlineUserChangeListener(onlineUserChangeListener)
    }

    /**
     * Render views are removed before the map is cleared, while the clients can still be reached.
     * Queued ringing checks are dropped, but the entries in checkRingingItems and the delegate's
     * counters stay as they are.
     */
    public fun release() {
        selfMemberUuid = ""
        clientList.forEach {
            it.value.removeAllRenderView()
        }
        clientList.clear()
        checkHandler.removeCallbacksAndMessages(null)
        clientStatusChangeListeners.clear()
    }

    /**
     * 判断是否为主持人
     */
    private fun isMaster(userId: String?, uuid: String?): Boolean {
        // Outside meetings match on member uuid only. Otherwise the uuid decides when both it and
        // masterMemberUuid are non-empty, and userId is the fallback: with masterMemberUuid empty,
        // masterUserId "u1" and userId "u1", the result is true whatever the uuid is.
        return if (meetingManager.isOutSide) {
            !TextUtils.isEmpty(masterMemberUuid) && !TextUtils.isEmpty(uuid) && TextUtils.equals(uuid, masterMemberUuid)
        } else {
            if (!TextUtils.isEmpty(masterMemberUuid) && !TextUtils.isEmpty(uuid)) {
                TextUtils.equals(uuid, masterMemberUuid)
            } else {
                !TextUtils.isEmpty(masterUserId) && !TextUtils.isEmpty(userId) && TextUtils.equals(userId, masterUserId)
            }
        }
    }

    /**
     * Raises STATUS_VIDEO for a client without changing its state, ordered under userLock with
     * device updates.
     */
    internal fun dispatchVideoEvent(client: AMSDKMeetingClient) {
        synchronized(userLock) {
            clientStatusChangeListeners.forEach {
                it.onClientStatusChange(client, AMSDKStatusEvent.STATUS_VIDEO)
            }
        }
    }

    private fun addUserDevice(message: AMSDKDeviceMsg, needUpdate: Boolean = true) {
        val currentClient = getClient(message.uuid)
        AMSDKLogger.info(TAG) { "add user device ${currentClient?.name} device msg ${message}" }
        synchronized(userLock) {
            if (currentClient != null) {
                val lastOnline = currentClient.isOnline
                currentClient.updateDeviceState(message)
                AMSDKLogger.debug(TAG) {"add user device ${currentClient.name} $lastOnline ${currentClient.isOnline} "}
                val lastRing = currentClient.isRinging
                // Any device-online message ends ringing and removes the member from the timeout
                // table, so the pending ringing check skips it.
                currentClient.setIsRing(false)
                checkRingingItems.remove(currentClient.uuid)
                // With needUpdate false, a listener event goes out only if the client was ringing.
                // With needUpdate true, listeners always get STATUS_ONLINE, even when isOnline did
                // not change.
                if (!needUpdate) {
                    if (lastRing) {
                        clientStatusChangeListeners.forEach {
                            it.onClientStatusChange(
                                currentClient,
                                AMSDKStatusEvent.STATUS_RINGING
                            )
                        }
                    }
                    return
                }
                clientStatusChangeListeners.forEach {
                    it.onClientStatusChange(currentClient, AMSDKStatusEvent.STATUS_ONLINE)
                }
            } else {
                // Unknown uuids produce no event and no state change.
                AMSDKLogger.warn(TAG) { "add user device but user can't find uuid is ${message.uuid}" }
            }
        }
    }

    private fun removeUserDevice(message: AMSDKDeviceMsg) {
        AMSDKLogger.info(TAG) { "remove user device ${message.uuid} device msg $message" }
        synchronized(userLock) {
            val userState = clientList[message.uuid]
            if (userState == null) return
            AMSDKLogger.debug(TAG) { "current use state is $userState" }
            val lastOnline = userState.isOnline
            val lastRingState = userState.isRinging
            userState.updateDeviceState(message)
            userState.setIsRing(false)
            // At most one event goes out: STATUS_ONLINE if the online flag flipped, else
            // STATUS_RINGING if a ring was cleared, else only a warning. Unlike addUserDevice,
            // this leaves checkRingingItems untouched.
            if (lastOnline != userState.isOnline) {
                clientStatusChangeListeners.forEach {
                    it.onClientStatusChange(userState, AMSDKStatusEvent.STATUS_ONLINE)
                }
            } else if (lastRingState) {
                clientStatusChangeListeners.forEach {
                    it.onClientStatusChange(
                        userState,
                        AMSDKStatusEvent.STATUS_RINGING
                    )
                }
            } else {
                AMSDKLogger.warn(TAG) { "skip online event while remove user device, last:$lastOnline online:${userState.isOnline} lastRing:$lastRingState" }
            }
        }
    }

    private fun updateUserState(
        message: AMSDKDeviceMsg,
        status: AMSDKStatusEvent,
        needUpdate: Boolean
    ) {
        AMSDKLogger.debug(TAG) {"update user device msg $message"}
        synchronized(userLock) {
            val userState = getClient(message.uuid)
            if (userState != null) {
                // The ring is cleared without a STATUS_RINGING event of its own; listeners get
                // only the given status, and only when needUpdate is true.
                userState.updateDeviceState(message)
                userState.setIsRing(false)
                AMSDKLogger.debug(TAG) {"update user device ${userState}"}
                if (needUpdate) {
                    clientStatusChangeListeners.forEach {
                        it.onClientStatusChange(userState, status)
                    }
                }            }
        }
    }

    private fun kickMember(uuid: String?) {
        synchronized(userLock) {
            val userState = getClient(uuid)
            if (userState != null) {
                userState.kickFromConference()
                // Kicking the local publisher ends the session through dispatcherLeaveRoom instead
                // of a status event. Other members stay in the map and get STATUS_ONLINE after
                // kickFromConference.
                if (userState.isPublisher) {
                    meetingManager.dispatcherLeaveRoom(
                        "103",
                        null,
                        "user has been removed"
                    )
                } else {
                    clientStatusChangeListeners.forEach {
                        it.onClientStatusChange(userState, AMSDKStatusEvent.STATUS_ONLINE)
                    }
                }
            }
        }
    }

    private fun removeMember(members: List<AMSDKUserMsg>) {
        if (isListEmpty(members)) {
            AMSDKLogger.debug(TAG) { "remove member failed , user msg list is null" }
            return
        }
        val finalList = ArrayList<AMSDKInternalMeetingClient>()
        var isSelfRemoved = false
        synchronized(userLock) {
            for (member: AMSDKUserMsg in members) {
                if (TextUtils.isEmpty(member.uuid)) {
                    AMSDKLogger.error(TAG) { "add member failed, user msg is null" }
                    continue
                }
                // Uuids not in the map are skipped without an event.
                val remove = clientList.remove(member.uuid) ?: continue
                finalList.add(remove)
                // Reaching the local publisher stops the loop, and entries after it stay in the
                // map. No EVENT_REMOVE is sent even for members already removed: for [A, self, B],
                // A and self are removed, B stays, and only dispatcherLeaveRoom runs.
                if (remove.isPublisher) {
                    isSelfRemoved = true
                    break
                }
            }
        }
        if (!isSelfRemoved) {
            // Runs outside userLock, and each listener gets its own copy of the removed clients.
            clientStatusChangeListeners.forEach {
                it.onClientListChange(
                    ArrayList<AMSDKMeetingClient>(finalList),
                    AMSDKClientListEvent.EVENT_REMOVE
                )
            }
        } else {
            meetingManager.dispatcherLeaveRoom(
                "105",
                null,
                "user has been removed"
            )
        }
    }

    private fun addMember(members: List<AMSDKUserMsg>): List<AMSDKMeetingClient> {
        // Returns every client created or updated, in message order; messages with an empty uuid
        // are logged and skipped.
        val temp = ArrayList<AMSDKMeetingClient>()
        if (isListEmpty(members)) {
            AMSDKLogger.debug(TAG) { "add member failed , user msg list is null" }
            return temp
        }
        synchronized(userLock) {
            members.forEach {
                if (TextUtils.isEmpty(it.uuid)) {
                    AMSDKLogger.error(TAG) { "add member failed, user msg is null" }
                } else {
                    val addUser = addMemberToList(it)
                    temp.add(addUser)
                    // 更新响铃状态
                    if (it.ringing) {
                        // Runs after the client is in the map, so changeMemberStateToRing can find
                        // it. The nested synchronized on userLock re-enters the monitor this
                        // thread already holds.
                        changeMemberStateToRing(it)
                    }
                }
            }
        }
        return temp
    }

    @Synchronized
    fun isInited(): Boolean {
        AMSDKLogger.debug(TAG) {"check is init userNum:${clientList.size}"}
        // True only after action 0 has been handled and the map is non-empty. release empties the
        // map, so this turns false again while the flag stays set. @Synchronized locks this
        // instance, not userLock.
        return clientList.size > 0 && isInited
    }

    private fun isListEmpty(list: List<*>?): Boolean {
        return list == null || list.isEmpty()
    }

    private fun addMemberToList(member: AMSDKUserMsg): AMSDKMeetingClient {
        // Null phone numbers become empty strings; the other fields pass through unchanged.
        val amsdkUserModel = AMSDKUser(
            member.uuid,
            member.displayName,
            member.empId,
            member.memberType,
            member.roomType,
            member.screenCode,
            member.roomId,
            member.extensionPhone ?: "",
            member.cellPhone ?: "",
            member.deptName,
            member.deptNameSplit,
            member.jobDesc,
            member.avatarUrl,
            member.originalJsonStr,
            member.email
        )
        var client = getClient(member.uuid)
        val isMaster = isMaster(amsdkUserModel.userId, member.uuid)
        // An existing client, including an init placeholder or a carried-over client, is updated
        // in place. Its creator flag is recomputed, so a member who no longer matches isMaster
        // loses it.
        if (client != null) {
            client.updateUser(amsdkUserModel)
            member.privilege?.let {
                meetingManager.hostManagerImpl.updateClientPermission(member.uuid, it)
            }
            if (isMaster) {
                creatorMemberUuid = client.uuid
            }
            // 需要设置master
            client.setIsCreator(isMaster)
            client.updateDeviceState(member)
        } else {
            // A new client gets the publisher flag only when its uuid equals selfMemberUuid.
            val isPublisher = TextUtils.equals(selfMemberUuid, member.uuid)
            client = AMSDKMeetingClientImpl(meetingManager.hashCode(), amsdkUserModel, isPublisher)
            client.setIsCreator(isMaster)
            client.updateDeviceState(member)
            if (isMaster) {
                creatorMemberUuid = client.uuid
            }
            AMSDKLogger.debug(TAG) { "add member $amsdkUserModel" }
            clientList[member.uuid] = client
            member.privilege?.let {
                meetingManager.hostManagerImpl.updateClientPermission(member.uuid, it)
            }
        }
        return client
    }

    fun hasMember(memberUUID: String): Boolean {
        return clientList.containsKey(memberUUID)
    }

    private fun getShareUser(streamId: String): AMSDKInternalMeetingClient? {
        // The owner is looked up by the stream id with its first seven characters dropped; a
        // shorter id makes substring throw.
        return getClient(streamId.substring(7))
    }

    fun getShareId(feedId: String): String {
        // An empty id returns an empty string. Otherwise the same seven characters as in
        // getShareUser are dropped, so a non-empty id shorter than seven characters throws.
        if (TextUtils.isEmpty(feedId)) return ""
        return feedId.substring(7)
    }

    /**
     * 根据 feedId 判断是否是MCU设备
     */
    fun isCiscoDevice(feedId: String?): Boolean {
        if (TextUtils.isEmpty(feedId)) {
            return false
        }
        // The feed id is used directly as the map key; the result is true only for a client whose
        // roomType is exactly "mcu", and an unknown id gives false.
        val user = getClient(feedId)
        return if (user != null) {
            return user.roomType == "mcu"
        } else false
    }


    fun isPublisher(uuid: String?): Boolean {
        // TextUtils.equals treats two nulls as equal, so a null uuid matches while selfMemberUuid
        // is null.
        return TextUtils.equals(selfMemberUuid, uuid)
    }

    internal fun getClientMapsWhenRelease(): Map<String, AMSDKInternalMeetingClient> {
        // An empty map is returned as the live instance. Otherwise a HashMap copy is returned,
        // which keeps its entries after release clears clientList, so it must be taken before
        // release.
        if (clientList.isEmpty()) return clientList
        val ret = HashMap<String, AMSDKInternalMeetingClient>()
        ret.putAll(clientList)
        return ret
    }

    fun getAllClients(): List<AMSDKMeetingClient> {
        // A new list on each call; ConcurrentHashMap iteration is weakly consistent, so concurrent
        // changes may or may not show.
        val tempList = ArrayList<AMSDKMeetingClient>()
        tempList.addAll(clientList.values)
        return tempList
    }

    fun getOnlineClients(): List<AMSDKMeetingClient> {
        val tempList = ArrayList<AMSDKMeetingClient>()
        tempList.addAll(clientList.values.filter { item ->
            item.isOnline
        })
        return tempList
    }

    internal fun getClient(uuid: String?): AMSDKInternalMeetingClient? {
        // A null uuid returns null instead of reaching the map, which would throw on a null key.
        return uuid?.let { clientList[it] }
    }

    internal fun getClientByStreamId(
        streamId: String?,
        includeVideo: Boolean
    ): AMSDKInternalMeetingClient? {
        if (streamId == null || streamId.isEmpty()) {
            return null
        }
        // The key is the stream id minus its last character: "abc1" looks up "abc", and a
        // one-character id looks up the empty key.
        return clientList[streamId.substring(0, streamId.length - 1)]
    }

    fun onDeviceMsg(
        message: AMSDKDeviceMsg,
        mediaStream: AMRTCMediaStream?,
        needUpdate: Boolean = true
    ) {
        // The client is looked up once, before the handlers run, and this reference is reused for
        // stream updates; if it is null, no stream is attached.
        val user = getClient(message.uuid)

        when (message.deviceMsgType) {
            //上线
            0 -> {
                addUserDevice(message, needUpdate)
                if (mediaStream != null) {
                    updateClientStream(user, mediaStream)
                }
            }
            //下线
            1 -> {
                if (user != null && user.isPublisher) {
                    AMSDKLogger.warn(TAG) { "skip publisher offline event" }
                    return
                }
                // For a screen-share stream the member's device state is updated and reported as
                // STATUS_ONLINE instead of being removed, and its stream is kept.
                if (AMSDKMeetingDevice.isSharingScreen(mediaStream?.streamId)) {
                    updateUserState(message, AMSDKStatusEvent.STATUS_ONLINE, needUpdate)
                    return
                }
                removeUserDevice(message)
                // The stream is cleared after removeUserDevice has dispatched, so listeners of
                // that event still see the old stream.
                user?.setMediaStream(null)
            }
            //音频变化
            2 -> {
                updateUserState(message, AMSDKStatusEvent.STATUS_AUDIO, needUpdate)
            }
            //视频变化
            3 -> {
                updateUserState(message, AMSDKStatusEvent.STATUS_VIDEO, needUpdate)
            }
            //说话状态变化
            4 -> {
                updateUserState(message, AMSDKStatusEvent.STATUS_TALKING, needUpdate)
            }
            //流就绪
            5 -> {
                updateUserState(message, AMSDKStatusEvent.STATUS_STREAM_READY, needUpdate)
                AMSDKLogger.info(TAG) { "setMediaStream: ${message.uuid}" }
                // Unlike the online case, this runs even when mediaStream is null: a remote
                // client's stream is cleared, while the publisher keeps its old one.
                updateClientStream(user, mediaStream)
            }
            //响铃
            6 -> {
                updateUserState(message, AMSDKStatusEvent.STATUS_RINGING, needUpdate)
            }
            //网络质量变化
            7 -> {
                if (message.netStatus == AMSDKNetworkStatus.WEAK) {
                    // The weak-network event is reported before the state update; the user fields
                    // are null when the uuid is unknown.
                    AMSDKMonitor.event(
                        module = "conference",
                        event = "weakNet",
                        params = mapOf("level" to "info", "eventUserName" to user?.name, "eventUserUuid" to user?.uuid, "netStatus" to message.netStatus.toString(), "networkQuality" to message.networkQuality.ordinal.toString())
                    )
                }
                updateUserState(message, AMSDKStatusEvent.STATUS_NETWORK_QUALITY, needUpdate)
            }
        }
    }

    private fun updateClientStream(client: AMSDKInternalMeetingClient?, stream: AMRTCMediaStream?) {
        // 本端没有新流时保留原有流
        if (client != null && client.isPublisher) {
            if (stream != null) {
                client.setMediaStream(stream)
            }
            return
        }
        // Remote clients take the stream as given, and null detaches the old one; a null client is
        // ignored.
        client?.setMediaStream(stream)
    }

    internal fun onMcuComing(mediaStream: AMRTCMediaStream): AMSDKInternalMeetingClient {
        // MCU entries are keyed by stream id and created only once; a later call reuses the client
        // and replays the two device messages.
        var currentClient = getClient(mediaStream.streamId)
        if (currentClient == null) {
            currentClient = AMSDKMeetingClientImpl(
                meetingManager.hashCode(),
                mediaStream,
                isPublisher(mediaStream.streamId),
                true,
                isScreenShare = false
            )
            // The client must be in the map before the device messages run; otherwise the helpers
            // would find no client and only log.
            clientList[mediaStream.streamId] = currentClient
        }
        //托管设备接收时也需要更新数据
        onDeviceMsg(
            AMSDKDeviceMsg(
                0,
                2,
                true,
                null,
                mediaStream.streamId,
                false,
                false,
                false,
                false,
                false
            ), mediaStream
        )
        // Both messages use the default needUpdate of true, so listeners are notified for each.
        onDeviceMsg(
            AMSDKDeviceMsg(
                5,
                2,
                true,
                null,
                mediaStream.streamId,
                false,
                false,
                true,
                false,
                false
            ), mediaStream
        )
        return currentClient
    }

    internal fun onMcuUnSubscribe(mediaStream: AMRTCMediaStream): AMSDKInternalMeetingClient? {
        val currentClient = clientList.remove(mediaStream.streamId)
        // The entry leaves the map before listeners get STATUS_ONLINE, so during the callback
        // getClient no longer finds it. An unknown stream id returns null without events.
        if (currentClient != null) {
            currentClient.resetStatus()
            clientStatusChangeListeners.forEach {
                it.onClientStatusChange(currentClient, AMSDKStatusEvent.STATUS_ONLINE)
            }
        }
        return currentClient
    }
    internal fun onScreenShareStop(mediaStream: AMRTCMediaStream): AMSDKInternalMeetingClient? {
        val shareUser = getClient(mediaStream.streamId)
        // The monitor event is sent even when no client matches, with the stream id standing in
        // for the uuid.
        val uuid = shareUser?.uuid ?: mediaStream.streamId
        AMSDKMonitor.action(
            module = "conference", event = "RemoteScreenShareStop",
            params = mapOf("level" to "info", "shareMemberUuid" to uuid)
        )
        shareUser?.let {
            AMSDKLogger.debug(TAG) { "AMRTCMediaStream onScreenShareStop removeRenderView" }
            // Only a found client clears curScreenShareId. Listeners are notified before the entry
            // is removed from the map.
            curScreenShareId = null
            shareUser.setMediaStream(null)
            shareUser.resetStatus()
            clientStatusChangeListeners.forEach {
                it.onClientStatusChange(shareUser, AMSDKStatusEvent.STATUS_ONLINE)
            }
            clientList.remove(shareUser.uuid)
        }
        return shareUser
    }

    /**
     * 获取正在分享屏幕的客户端
     * @return AMSDKMeetingClient 正在分享屏幕的客户端, 为空则代表当前无人分享
     */
    internal fun getScreenShareClient(): AMSDKInternalMeetingClient? {
        // curScreenShareId is a stream id, so this returns the share entry rather than the owner's
        // member entry.
        return getClient(curScreenShareId)
    }

    internal fun onScreenShareStart(mediaStream: AMRTCMediaStream): AMSDKInternalMeetingClient {
        // The owner supplies the publisher flag and user data, while the share itself gets a
        // separate entry keyed by the full stream id.
        val shareUser = getShareUser(mediaStream.streamId)
        val isPublisher = shareUser?.isPublisher == true
        var shareClient = getClient(mediaStream.streamId)
        AMSDKMonitor.action(
            module = "conference", event = "RemoteScreenShareStart",
            params = mapOf("level" to "info", "shareMemberUuid" to shareUser?.uuid)
        )
        curScreenShareId = mediaStream.streamId
        // A new share client copies the owner's user and takes its creator flag from isMaster,
        // with the owner's userId and the stream id as uuid. A restarted share reuses the entry
        // and swaps in the new stream. Both cases announce STATUS_ONLINE.
        if (shareClient == null) {
            shareClient =
                AMSDKMeetingClientImpl(meetingManager.hashCode(), mediaStream, isPublisher, false, true)
            val oldUser = shareUser?.getUser()
            if (oldUser != null) {
                shareClient.updateUser(oldUser)
            }
            shareClient.setIsCreator(isMaster(oldUser?.userId, mediaStream.streamId))
            clientList[mediaStream.streamId] = shareClient
            shareClient.setScreenShare(true)
            clientStatusChangeListeners.forEach {
                it.onClientStatusChange(shareClient, AMSDKStatusEvent.STATUS_ONLINE)
            }
        } else {
            shareClient.setScreenShare(true)
            shareClient.setMediaStream(mediaStream)
            clientStatusChangeListeners.forEach {
                it.onClientStatusChange(shareClient, AMSDKStatusEvent.STATUS_ONLINE)
            }
        }
        return shareClient
    }

    fun onUsersMsg(action: Int, userMsgs: List<AMSDKUserMsg>) {
       when (action) {
            //初始化
            0 -> {
                // Action 0 applies once: later init messages are ignored while isInited() is true,
                // and no list event is sent for the initial members.
                if (!isInited()) {
                    addMember(userMsgs)
                    isInited = true
                    AMSDKLogger.info(TAG) { "membermanager init" }
                }
            }
            //踢出成员
            1 -> {
                // Each uuid is kicked separately; kicking the local publisher dispatches leave
                // room but does not stop the loop.
                for (member: AMSDKUserMsg in userMsgs) {
                    kickMember(member.uuid)
                }
            }
            //添加成员
            2 -> {
                AMSDKLogger.info(TAG) { "ADD_MEMBER $userMsgs" }
                val temp = addMember(userMsgs)
                // Only this action announces EVENT_ADD, and the list holds updated existing
                // clients as well as new ones.
                if (temp.isNotEmpty()) {
                    clientStatusChangeListeners.forEach {
                        it.onClientListChange(temp, AMSDKClientListEvent.EVENT_ADD)
                    }
                }
            }
            //移除成员
            3 -> {
                removeMember(userMsgs)
            }
            //主发言人变化
            4 -> {
                if (userMsgs.isNotEmpty()) {
                    // Only the last message counts, read through newUUID. Messages for A then B
                    // make B main speaker and clear the flag on the previous one. An unknown uuid
                    // changes nothing.
                    val userMessage = userMsgs.last()
                    val speaker = getClient(userMessage.newUUID) ?: return
                    lastMainSpeaker?.setMainSpeaker(false)
                    speaker.setMainSpeaker(true)
                    lastMainSpeaker = speaker
                    clientStatusChangeListeners.forEach {
                        it.onClientStatusChange(speaker, AMSDKStatusEvent.STATUS_MAIN_SPEAKER)
                    }
                }
            }
            //响铃
            5 -> {
                for (member: AMSDKUserMsg in userMsgs) {
                    changeMemberStateToRing(member)
                }
            }
            //刷新列表
            6 -> {
                // Sends the whole roster as EVENT_INIT; the online delegate adds online clients to
                // its count from it without notifying its listener.
                clientStatusChangeListeners.forEach {
                    it.onClientListChange(this.getAllClients(), AMSDKClientListEvent.EVENT_INIT)
                }
            }
            //检查并添加成员
            7 -> {
                val realAddUsers = arrayListOf<AMSDKUserMsg>()
                userMsgs.forEach {
                    // Known uuids only get their permissions refreshed. Unknown ones are added,
                    // but unlike action 2 no EVENT_ADD is sent.
                    if (!clientList.containsKey(it.uuid)) {
                        realAddUsers.add(it)
                    } else {
                        it.privilege?.let { p ->
                            meetingManager.hostManagerImpl.updateClientPermission(it.uuid, p)
                        }
                    }
                }
                if (realAddUsers.isNotEmpty()) {
                    AMSDKLogger.debug(TAG) { "check and add member list, $realAddUsers" }
                    addMember(realAddUsers)
                }
            }
        }
    }

    private fun changeMemberStateToRing(member: AMSDKUserMsg) {
        synchronized(userLock) {
            val currentUser = getClient(member.uuid)
            if (currentUser != null) {
                // A ring for a member not yet tracked starts the timeout through
                // onStartCallRinging, while a repeated ring keeps the first start time. A
                // non-ringing message drops the member from the timeout table. Unknown uuids are
                // ignored.
                if (member.ringing) {
                    if (!checkRingingItems.containsKey(member.uuid)) {
                        onStartCallRinging(currentUser)
                    }
                } else {
                    checkRingingItems.remove(currentUser.uuid)
                }
                // The flag is set from the message and STATUS_RINGING is sent in both cases.
                currentUser.setIsRing(member.ringing)
                clientStatusChangeListeners.forEach {
                    it.onClientStatusChange(currentUser, AMSDKStatusEvent.STATUS_RINGING)
                }
            }
        }
    }

    fun getPublisherClient(): AMSDKMeetingClient? {
        return getClient(selfMemberUuid)
    }

    fun getCreator(): AMSDKMeetingClient? {
        return getClient(creatorMemberUuid)
    }

    internal fun onStartCallRinging(realClient: AMSDKInternalMeetingClient) {
        realClient.setIsRing(true)

        synchronized(userLock) {
            clientStatusChangeListeners.forEach {
                it.onClientStatusChange(realClient, AMSDKStatusEvent.STATUS_RINGING)
            }
        }

        // Each call records its start time and posts its own delayed check, so several rings queue
        // several checks. Each check acts only on entries at least RINGING_TIME_OUT old.
        checkRingingItems[realClient.uuid] = System.currentTimeMillis()
        checkHandler.sendEmptyMessageDelayed(MSG_CHECK_RINGING, RINGING_TIME_OUT)
    }

    internal fun cancelRingingStatus(client: AMSDKInternalMeetingClient) {
        // Returns without events if the client is not ringing; otherwise it clears the ring,
        // notifies, and stops timeout tracking.
        if (!client.isRinging) {
            return
        }
        client.setIsRing(false)
        synchronized(userLock) {
            clientStatusChangeListeners.forEach {
                it.onClientStatusChange(client, AMSDKStatusEvent.STATUS_RINGING)
            }
        }

        checkRingingItems.remove(client.uuid)
    }

    /**
     * Maps member uuid to the ring start time in System.currentTimeMillis milliseconds.
     */
    internal val checkRingingItems: HashMap<String, Long> by lazy { HashMap<String, Long>() }
    /**
     * Created lazily with Handler(Callback), which binds to the Looper of the thread that first
     * touches it, so that thread needs a Looper and the checks run there.
     */
    private val checkHandler: Handler by lazy {
        Handler(Handler.Callback { msg ->
            // 响铃超时且仍未上线的成员，取消响铃状态
            if (MSG_CHECK_RINGING == msg.what) {
                val now = System.currentTimeMillis()
                // Rings started at 0 s and 10 s post checks at 60 s and 70 s. At 60 s only the
                // first entry is 60,000 ms old and qualifies; the 70 s check handles the second.
                val ringingTimeOutUuids = checkRingingItems.filter {
                    now - it.value >= RINGING_TIME_OUT
                }
                var temp: ArrayList<AMSDKUserMsg>? = null
                ringingTimeOutUuids.forEach {
                    // temp is created as soon as any entry has timed out, so it is empty when all
                    // of them turned out online; action 5 then does nothing.
                    if (temp == null) {
                        temp = arrayListOf()
                    }
                    val client = getClient(it.key)
                    // Only members still offline are cancelled. Timed-out entries for members who
                    // came online are dropped from checkRingingItems.
                    if (client == null || client.isOnline) {
                        // Removing here does not disturb the loop, because it walks the copy
                        // returned by filter, not checkRingingItems.
                        checkRingingItems.remove(it.key)
                    } else {
                        temp?.run {
                            add(
                                AMSDKUserMsg(
                                    it.key,
                                    null,
                                    AMSDKMemberType.MEMBER_INNER,
                                    "normal",
                                    null,
                                    null,
                                    null,
                                    null,
                                    null,
                                    null,
                                    false
                                )
                            )
                        }
                    }
                }
                if (temp != null) {
                    // Offline members are handed to action 5 after the loop, so each goes through
                    // changeMemberStateToRing under userLock.
                    onUsersMsg(5, temp!!)
                }
            }
            true
        })
    }

    /**
     * Counts distinct online clients of meeting-room or user type, skipping those isTogetherItem
     * accepts. The count is pushed to delegateListener on STATUS_ONLINE and updated silently on
     * EVENT_INIT.
     */
    private class OnlineStatusDelegate : AMSDKClientStatusChangeListener {
        private var delegateListener: OnlineUserChangeListener? = null
        /**
         * Always equals clientIds.size, since it moves only when an id is added or removed.
         */
        private var onlineUserSize = 0

        private val clientIds = arrayListOf<String>()
        fun updateOnlineUserChangeListener(delegateListener: OnlineUserChangeListener?) {
            this.delegateListener = delegateListener
            // A zero count is not replayed, so a new listener hears nothing until the next online
            // change.
            if (onlineUserSize == 0) return
            delegateListener?.onOnlineUserChanged(onlineUserSize)
        }

        override fun onClientListChange(
            list: List<AMSDKMeetingClient>,
            event: AMSDKClientListEvent
        ) {
            when (event) {
                AMSDKClientListEvent.EVENT_INIT -> {
                    list.forEach {
                        if (it.isOnline) {
                            // EVENT_INIT only adds online clients to the count; it never removes
                            // ones that went offline.
                            checkClientStatusAndNotify(it, false)
                        }
                    }
                }
                else -> {}
            }
        }
        private fun checkClientStatusAndNotify(
            client: AMSDKMeetingClient,
            needPost: Boolean
        ) {
            if (client.clientType == AMSDKClientType.TYPE_MEETING_ROOM || client.clientType == AMSDKClientType.TYPE_USER) {
                if (isTogetherItem(client)) {
                    return
                }
                // STATUS_ONLINE for an online A adds A and reports 1; a repeat reports 1 again;
                // STATUS_ONLINE with A offline removes it and reports 0.
                if (client.isOnline) {
                    if (!clientIds.contains(client.uuid)) {
                        clientIds.add(client.uuid)
                        onlineUserSize++
                    }
                } else {
                    if (clientIds.remove(client.uuid)) {
                        onlineUserSize--
                    }
                }
                if (needPost) {
                    delegateListener?.onOnlineUserChanged(onlineUserSize)
                }
            }
        }

        override fun onClientStatusChange(
            client: AMSDKMeetingClient,
            event: AMSDKStatusEvent
        ) {
            when (event) {
                AMSDKStatusEvent.STATUS_ONLINE -> {
                    // Only STATUS_ONLINE affects the count; every other status is ignored.
                    checkClientStatusAndNotify(client, true)
                }
                else -> {}
            }
        }
    }

    companion object {
        const val TAG: String = "AMSDKMemberManager"
        /**
         * 60 * 1000 = 60,000 ms, so ringing is cleared for members still offline one minute after
         * it started.
         */
        private const val RINGING_TIME_OUT = 60 * 1000L
        /**
         * The message the check handler matches; the callback returns true, so other messages are
         * consumed and ignored.
         */
        private const val MSG_CHECK_RINGING = 101
    }
}
