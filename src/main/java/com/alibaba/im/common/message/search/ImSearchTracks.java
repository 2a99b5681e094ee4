/*
 * Reports search-related monitoring events: the parsing of messages for search, and the message,
 * group and chat-content searches. Each static method builds a TrackMap whose first entry is
 * always selfAliId, appends its own fields, and passes the map to ImUtils.monitorUT under a fixed
 * event name. The methods share no state and need no call order, though callers can pair start,
 * per-message and finish events.
 */
package com.alibaba.im.common.message.search;

import android.alibaba.track.base.model.TrackMap;

import com.alibaba.openatm.util.ImUtils;

public class ImSearchTracks {

    public static void trackParseMessageStart(String selfAliId, int messageIdSize) {
        // The message id count is sent under the key "size".
        ImUtils.monitorUT("ImSearchParseMessageStart", new TrackMap("selfAliId", selfAliId).addMap("size", messageIdSize));
    }

    public static void trackParseMessageFail(String selfAliId, String messageId, String errorInfo, boolean isLimit) {
        // isLimit travels as a boolean value, and errorInfo is recorded under the shared key
        // "reason".
        ImUtils.monitorUT("ImSearchParseMessageFail", new TrackMap("selfAliId", selfAliId).addMap("messageId", messageId).addMap("reason", errorInfo).addMap("isLimit", isLimit));
    }

    public static void trackParseMessageFailDeleteFinally(String selfAliId, String messageId, String reason) {
        ImUtils.monitorUT("ImSearchParseMessageFailDeleteFinally", new TrackMap("selfAliId", selfAliId).addMap("messageId", messageId).addMap("reason", reason));
    }

    public static void trackParseMessageSuccess(String selfAliId, String messageId, int messageIdSize) {
        // Here the same kind of count goes under "count", not "size", so queries over start and
        // success events must use both keys.
        ImUtils.monitorUT("ImSearchParseMessageSuccess", new TrackMap("selfAliId", selfAliId).addMap("messageId", messageId).addMap("count", messageIdSize));
    }

    public static void trackParseMessageNotStart(String selfAliId, String errorInfo) {
        ImUtils.monitorUT("ImSearchParseMessageNotStart", new TrackMap("selfAliId", selfAliId).addMap("reason", errorInfo));
    }

    public static void trackParseMessageFinish(String selfAliId) {
        ImUtils.monitorUT("ImSearchParseMessageFinish", new TrackMap("selfAliId", selfAliId));
    }

    public static void trackSearchMessageModuleSuccess(String selfAliId, int size, long beginTime) {
        // beginTime must be a System.currentTimeMillis() value taken when the search began; with
        // begin 1000 and now 1250, costTime is 250 ms.
        ImUtils.monitorUT("ImSearchSearchMessageModuleSuccess", new TrackMap("selfAliId", selfAliId).addMap("size", size).addMap("costTime", System.currentTimeMillis() - beginTime));
    }

    public static void trackSearchMessageModuleFail(String selfAliId, String errorInfo) {
        ImUtils.monitorUT("ImSearchSearchMessageModuleFail", new TrackMap("selfAliId", selfAliId).addMap("reason", errorInfo));
    }

    public static void trackSearchGroupModuleSuccess(String selfAliId, int size, long beginTime) {
        // costTime is derived the same way, so beginTime uses the same clock.
        ImUtils.monitorUT("ImSearchSearchGroupModuleSuccess", new TrackMap("selfAliId", selfAliId).addMap("size", size).addMap("costTime", System.currentTimeMillis() - beginTime));
    }

    public static void trackSearchGroupModuleFail(String selfAliId, String errorInfo) {
        ImUtils.monitorUT("ImSearchSearchGroupModuleFail", new TrackMap("selfAliId", selfAliId).addMap("reason", errorInfo));
    }

    public static void trackSearchChatContentSuccess(String selfAliId, int size) {
        ImUtils.monitorUT("ImSearchSearchChatContentSuccess", new TrackMap("selfAliId", selfAliId).addMap("size", size));
    }

    public static void trackSearchChatContentFail(String selfAliId, String errorMsg) {
        // The parameter is named errorMsg but is still logged under "reason".
        ImUtils.monitorUT("ImSearchSearchChatContentFail", new TrackMap("selfAliId", selfAliId).addMap("reason", errorMsg));
    }

}
