/*
 * Holds the ordered list of meeting clients shown in the paged render grid, nine per page, and
 * decides which of them should decode video. sort orders the list with AMUIRenderItemComparator
 * and rebuilds the uuid-to-index map that indexOfClient reads first; add appends without sorting
 * or reindexing. Setting curPageIndex moves the visible index window. isRenderItemVisible,
 * handleVideoStatusForPageChange and checkEnableClientVideoDecoding consult that window, so the
 * page should be set before they are called. Every video change is a call to enableVideo on a
 * client, chosen by publisher status, the save-traffic flag of the current detail presenter, and
 * the full-screen and floating-window clients.
 */
package com.alibaba.alimeeting.uisdk.detail.renders

import android.text.TextUtils
import com.alibaba.alimeeting.uisdk.core.AMUISessionManager
import com.alibaba.alimeeting.uisdk.detail.plugins.floating.AMUIFloatingWindowManager
import com.alibaba.alimeeting.uisdk.detail.utils.isSameClient
import com.obravex.meeting.api.member.AMSDKClientType
import com.obravex.meeting.api.member.AMSDKMeetingClient
import java.util.Collections
import kotlin.properties.Delegates

internal class AMUIGridMeetingClients {

    companion object {
        private const val TAG = "AMUIGridMeetingClients"
        // 每页渲染数量
        const val ITEM_PER_PAGE = 9
        /**
         * 设置线程是否允许解码
         *
         * @param suggestEnable true:允许解码当前流
         * false:不允许解码当前流
         */
        internal fun suggestEnableVideo(
            saveTrafficOpen: Boolean,
            suggestEnable: Boolean,
            target: AMSDKMeetingClient?
        ) {
            // A non-publisher with save-traffic off follows suggestEnable: it is enabled when it
            // is not decoding or its video is off, and otherwise it is disabled.
            if (target != null && !target.isPublisher && !saveTrafficOpen) {
                if (suggestEnable) {
                    if (!target.streamDecoding() || !target.isVideoOn) target.enableVideo(true, null)
                } else {
                    target.enableVideo(false, null)
                }
            } else {
                // In every other case only a publisher whose video is on but not decoding is
                // enabled; a non-publisher with save-traffic on, or a null target, is left
                // unchanged.
                if (target != null && target.isPublisher && !target.streamDecoding() && target.isVideoOn) {
                    target.enableVideo(true, null)
                }
            }
        }

    }

    // 当前列表中的client
    private val meetingClients = ArrayList<AMSDKMeetingClient>()

    /**
     * Cache of uuid to list position, rebuilt by sort and both remove methods but not by add.
     */
    private val clientIndexMap = hashMapOf<String, Int>()

    // 全屏的client
    private var fullScreenClient: AMSDKMeetingClient? = null

    // 当前screen渲染的起始位置
    var visibleRenderStartIndex = 0

    // 当前screen渲染的结束位置
    var visibleRenderEndIndex = ITEM_PER_PAGE - 1

    private val renderComparator = AMUIRenderItemComparator()

    /**
     * Recomputes the window only when the page changes, for example page 2 gives indices 18 to 26;
     * the end can exceed the list size.
     */
    var curPageIndex by Delegates.observable(0) { property, oldValue, newValue ->
        if (oldValue != newValue) {
            // 更新可视位置
            visibleRenderStartIndex = newValue * ITEM_PER_PAGE
            visibleRenderEndIndex = visibleRenderStartIndex + ITEM_PER_PAGE - 1
        }
    }

    fun getSize(): Int = meetingClients.size
    /**
     * 每次操作后，根据选择条件排序一遍
     */
    fun sort() {
        // The index map is rebuilt right after because sorting moves clients and leaves every
        // cached index stale.
        Collections.sort(meetingClients, renderComparator)
        updateClientIndex()
    }

    private fun updateClientIndex() {
        clientIndexMap.clear()
        meetingClients.forEachIndexed { index, client ->
            clientIndexMap[client.uuid] = index
        }
    }

    fun get(index: Int) = meetingClients[index]

    fun onScreenShareClientChange(clientUuid: String?) {
        renderComparator.setScreenShareClient(clientUuid)
    }

    fun changeSaveTrafficStatus(open: Boolean) {
        // Passing !open as enable turns decoding off on the current page when save-traffic opens,
        // and back on when it closes.
        changeCurrentPageVideoStatus(!open)
    }

    fun changeCurrentPageVideoStatus(enable: Boolean) {
        // With curPageIndex 1 and 12 clients, the range 9..17 is clamped to 9..11; an empty list
        // gives 0..-1 and the loop does not run.
        var startIndex = curPageIndex * ITEM_PER_PAGE
        var endIndex = startIndex + ITEM_PER_PAGE - 1
        if (startIndex < 0) {
            startIndex = 0
        }
        if (endIndex > meetingClients.size - 1) {
            endIndex = meetingClients.size - 1
        }
        // 将正常的页处理从节省流量变为正常流量
        for (position in startIndex..endIndex) {
            val client = meetingClients[position]
            val floatingWindowClient = AMUIFloatingWindowManager.getFloatingClient()
            // Publishers and the full-screen and floating-window clients are skipped so their
            // video does not follow the page, and save-traffic is passed as false so enable alone
            // decides.
            if (!client.isPublisher && !isSameClient(fullScreenClient, client)&& !isSameClient(floatingWindowClient, client)) {
                AMUIGridMeetingClients.suggestEnableVideo(false, enable, client)
            }
        }
    }


    fun add(client: AMSDKMeetingClient) {
        // Appends without reindexing, so indexOfClient finds the new client through its linear
        // scan until sort runs.
        meetingClients.add(client)
    }

    fun indexOfClient(uuid: String): Int {
        // A cached hit is returned without checking the list, so it matches the list only while
        // the map is current; misses fall back to a linear scan, and -1 means not found.
        val indexFromMap = clientIndexMap[uuid]
        if (indexFromMap != null && indexFromMap >= 0) {
            return indexFromMap
        } else {
            for (index in meetingClients.indices) {
                if (meetingClients[index].uuid == uuid) {
                    return index
                }
            }
        }


        return -1
    }


    fun removeClient(client: AMSDKMeetingClient): Boolean {
        // List removal matches by AMSDKMeetingClient equality, whereas indexOfClient matches by
        // uuid.
        val rt = meetingClients.remove(client)
        updateClientIndex()
        return rt
    }

    fun removeClients(clients: List<AMSDKMeetingClient>) {
        meetingClients.removeAll(clients)
        updateClientIndex()
    }

    fun isRenderItemVisible(position: Int): Boolean {
        return visibleRenderStartIndex <= position && visibleRenderEndIndex >= position
    }

    fun updateFullScreenClient(client: AMSDKMeetingClient?) {
        this.fullScreenClient = client
    }

    private fun isFullScreenMode(): Boolean {
        return fullScreenClient != null
    }

    fun getPageCount(): Int {
        val clientsCount = getSize()
        // There is always at least one page: 0 clients give 1, 9 give 1 and 10 give 2.
        return clientsCount / ITEM_PER_PAGE + if (clientsCount % ITEM_PER_PAGE == 0 && clientsCount != 0) 0 else 1
    }

    fun handleVideoStatusForPageChange(lastPageIndex: Int, newPageIndex: Int) {
        var startIndex: Int
        var endIndex: Int
        if (lastPageIndex == newPageIndex) {
            startIndex = newPageIndex * ITEM_PER_PAGE
            endIndex = startIndex + ITEM_PER_PAGE
        } else {
            // On a page change the range covers both pages and every page between them, for
            // example last 0 and new 2 give 0..26 before clamping, so the old page's clients are
            // disabled and the new page's clients are enabled.
            startIndex = lastPageIndex.coerceAtMost(newPageIndex) * ITEM_PER_PAGE
            endIndex = (lastPageIndex.coerceAtLeast(newPageIndex) + 1) * ITEM_PER_PAGE
        }
        endIndex -= 1
        if (startIndex < 0) {
            startIndex = 0
        }
        if (endIndex > meetingClients.size - 1) {
            endIndex = meetingClients.size - 1
        }
        // In full-screen mode the method returns before any client's decoding is changed.
        if (isFullScreenMode()) return
        val detailPresenter = AMUISessionManager.curDetailPresenter
        // When there is no current detail presenter, save-traffic counts as off.
        val saveTraffic = detailPresenter?.isSaveTrafficOpen() ?: false
        for (position in startIndex..endIndex) {
            val client = meetingClients[position]
            // Visibility comes from the window set by curPageIndex, so the new page must already
            // be assigned there for its clients to count as visible.
            val visible = isRenderItemVisible(position)
            suggestEnableVideo(saveTraffic, visible, client)
        }
    }

    fun checkEnableClientVideoDecoding(client: AMSDKMeetingClient, index: Int) {
        // Acts only on a visible, stream-ready non-publisher and leaves every other client as it
        // is.
        if (visibleRenderStartIndex <= index && visibleRenderEndIndex >= index && client.isStreamReady && !client.isPublisher) {
            val detailPresenter = AMUISessionManager.curDetailPresenter
            // Save-traffic or full screen stops decoding for visible grid clients; otherwise
            // decoding is started if it is off or the video is off.
            if (detailPresenter?.isSaveTrafficOpen() == true || isFullScreenMode() == true) {
                if (client.streamDecoding()) {
                    client.enableVideo(false, null)
                }
            } else {
                if (!client.streamDecoding() || !client.isVideoOn) {
                    client.enableVideo(true, null)
                }
            }
        }
    }

    /**
     * Ordering: the same uuid compares equal, then publishers come first, then screen-share
     * clients, then a client whose uuid is contained in the screen-share uuid, and the rest sort
     * by name or by uuid when the name is null.
     */
    private class AMUIRenderItemComparator : Comparator<AMSDKMeetingClient> {

        private var screenShareUuid: String? = null

        override fun compare(item1: AMSDKMeetingClient, item2: AMSDKMeetingClient): Int {
            val uuid1 = item1.uuid
            val uuid2 = item2.uuid
            if (TextUtils.equals(uuid1, uuid2)) {
                return 0
            }
            if (item1.isPublisher && !item2.isPublisher) {
                return -1
            }
            if (item2.isPublisher && !item1.isPublisher) {
                return 1
            }
            if (item1.clientType == AMSDKClientType.TYPE_SCREEN_SHARE && item2.clientType != AMSDKClientType.TYPE_SCREEN_SHARE) {
                return -1
            }
            if (item2.clientType == AMSDKClientType.TYPE_SCREEN_SHARE && item1.clientType != AMSDKClientType.TYPE_SCREEN_SHARE) {
                return 1
            }
            if (screenShareUuid != null) {
                // This is a substring check rather than equality, so it matches any client whose
                // uuid occurs within screenShareUuid.
                if (screenShareUuid!!.contains(uuid1)) {
                    return -1
                }
                if (screenShareUuid != null && screenShareUuid!!.contains(uuid2)) {
                    return 1
                }
            }
            // String compareTo is case-sensitive, so uppercase names sort before lowercase ones.
            return (item1.name ?: item1.uuid).compareTo(item2.name ?: item2.uuid)
        }

        fun setScreenShareClient(uuid: String?) {
            this.screenShareUuid = uuid
        }
    }
}
