/*
 * Looks up the owner's running meetings on a network thread, picks one of them and reports it to a
 * listener as a RunningMeetingInfo. queryExistMeeting fetches and parses the server data. It then
 * asks getValidMeeting to choose a meeting and uses filterUser again to build the summary.
 * filterUser removes offline users from the meeting's own list, so both calls see the same trimmed
 * list.
 */
package com.alibaba.im.tango.api;

import android.nirvana.core.async.Async;

import com.alibaba.im.common.api.ApiChat;
import com.alibaba.im.common.api.ApiChat_ApiWorker;
import com.alibaba.im.common.api.HttpResultListener;
import android.alibaba.im.common.pojo.RunningMeetingInfo;
import android.alibaba.im.common.pojo.ExistMeetingInfo;
import com.alibaba.intl.android.mtop.MtopResponseWrapper;
import com.alibaba.intl.android.network.exception.HttpException;
import com.alibaba.intl.android.network.util.JsonMapper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class BizVideoTalk {

    private final ApiChat mApiChat = new ApiChat_ApiWorker();

    /**
     * Removes each "offline" user from orig in place and returns orig itself. It returns a new
     * empty list instead if the owner is listed as "online", which makes that meeting count as
     * having no users. A null list also gives an empty list.
     */
    private List<ExistMeetingInfo.MeetingUserInfo> filterUser(String ownerUserId, List<ExistMeetingInfo.MeetingUserInfo> orig) {
        if (orig == null) {
            return new ArrayList<>();
        }
        Iterator<ExistMeetingInfo.MeetingUserInfo> it = orig.iterator();
        while (it.hasNext()) {
            ExistMeetingInfo.MeetingUserInfo each = it.next();
            if ("offline".equals(each.status)) {
                it.remove();
            }
            if (each.userId != null && each.userId.equals(ownerUserId) && "online".equals(each.status)) {
                // exclude current user with online status
                return new ArrayList<>();
            }
        }
        return orig;
    }

    private static BizVideoTalk instance;

    /**
     * Creates the shared instance on the first call and returns that same object afterwards.
     */
    public static BizVideoTalk getInstance() {
        if (instance == null) {
            instance = new BizVideoTalk();
        }
        return instance;
    }

    /**
     * A name longer than 20 characters becomes its first 16 characters plus "...". A 25-character
     * name therefore becomes 19 characters, while a 20-character name is kept whole.
     */
    private String getName(String nickName) {
        if (nickName != null && nickName.length() > 20) {
            return nickName.substring(0, 16) + "...";
        }
        return nickName;
    }

    /**
     * Skips meetings with no users left after filtering and keeps the one with the largest
     * validTime. On a tie, the earlier meeting stays. Returns null if no meeting qualifies.
     */
    private ExistMeetingInfo.SingleMeeting getValidMeeting(String ownerUserId, List<ExistMeetingInfo.SingleMeeting> meetings) {
        if (meetings == null || meetings.isEmpty()) {
            return null;
        }
        ExistMeetingInfo.SingleMeeting result = null;
        for (ExistMeetingInfo.SingleMeeting each : meetings) {
            List<ExistMeetingInfo.MeetingUserInfo> filtered = filterUser(ownerUserId, each.meetingUserInfoList);
            if (filtered.isEmpty()) {
                continue;
            }
            if (result != null && each.validTime <= result.validTime) {
                continue;
            }
            result = each;
        }
        return result;
    }

    public void queryExistMeeting(String ownerUserId, HttpResultListener<RunningMeetingInfo> listener) {
        Async.on(() -> {
            MtopResponseWrapper wrapper = mApiChat.getMeetingInfos(
                ownerUserId,
                JsonMapper.getJsonString(Collections.singletonList("online")));
            if (wrapper == null || !wrapper.isApiSuccess()) {
                throw new HttpException("Network Error");
            }
            ExistMeetingInfo info = wrapper.parseResponseFromDataKeyAsObject(
                "data", ExistMeetingInfo.class);
            // No meetings at all counts as success, and the listener receives null.
            if (info == null || info.object == null || info.object.isEmpty()) {
                return null;
            }

            RunningMeetingInfo result = new RunningMeetingInfo();

            ExistMeetingInfo.SingleMeeting meeting = getValidMeeting(ownerUserId, info.object);
            if (meeting == null) {
                throw new HttpException("Server Error");
            }
            result.meetingCode = meeting.meetingCode;
            result.meetingUUID = meeting.meetingUUID;
            result.meetingType = meeting.meetingType;

            // The list was already trimmed by the call in getValidMeeting, so this yields the same
            // users.
            List<ExistMeetingInfo.MeetingUserInfo> usersInfo = filterUser(ownerUserId, meeting.meetingUserInfoList);
            if (usersInfo.isEmpty()) {
                throw new HttpException("Server Error");
            } else if (usersInfo.size() == 1) {
                result.singleNickName = getName(usersInfo.get(0).userName);
                result.targetAliId = usersInfo.get(0).userId;
            }else {
                result.joinPeopleCount = usersInfo.size();
            }

            return result;
        }).success(result -> {
            if (listener == null) {
                return;
            }
            listener.onSuccess(result);
        }).error(e -> {
            if (listener != null) {
                listener.onError("error", "Unknown error");
            }
        }).fireNetworkAsync();
    }
}
