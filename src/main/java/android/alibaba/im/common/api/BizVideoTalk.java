/*
 * Looks up a running meeting for loginId. queryExistMeeting fetches the online meetings on a
 * network thread and keeps those with other online participants. It picks the one with the largest
 * validTime and fills a RunningMeetingInfo for the listener. filterUser drops offline entries and
 * the caller's own entry, and both getValidMeeting and queryExistMeeting rely on it. Every
 * failure, from the request up to an empty participant list, ends in the same generic error
 * callback.
 */
package android.alibaba.im.common.api;

import android.alibaba.im.common.pojo.ExistMeetingInfo;
import android.alibaba.im.common.pojo.RunningMeetingInfo;
import android.nirvana.core.async.Async;

import com.alibaba.im.common.api.HttpResultListener;

import com.alibaba.intl.android.mtop.MtopResponseWrapper;
import com.alibaba.intl.android.network.exception.HttpException;
import com.alibaba.intl.android.network.util.JsonMapper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class BizVideoTalk {
    private ApiChat mApiChat;

    private static BizVideoTalk instance;

    /**
     * Created lazily without a lock. The constructor is public, so other instances can also exist.
     */
    public static BizVideoTalk getInstance() {
        if (instance == null) {
            instance = new BizVideoTalk();
        }

        return instance;
    }

    public BizVideoTalk() {
        mApiChat = new ApiChat_ApiWorker();
    }

    public void queryExistMeeting(final String loginId, final HttpResultListener<RunningMeetingInfo> listener) {
        Async.on(() -> {
            // Only meetings with the usage "online" are requested, sent as a one-item JSON list.
            List<String> usage = Collections.singletonList("online");
            MtopResponseWrapper response = mApiChat.getMeetingInfos(JsonMapper.getJsonString(usage));
            if (response == null || !response.isApiSuccess()) {
                // Each HttpException thrown in this block reaches the error callback, which
                // reports a fixed code and message and drops this text.
                throw new HttpException("Network Error");
            }

            ExistMeetingInfo meetingInfo = response.parseResponseFromDataKeyAsObject("data", ExistMeetingInfo.class);
            if (meetingInfo == null || meetingInfo.object == null || meetingInfo.object.isEmpty()) {
                throw new HttpException("Server Error");
            }

            RunningMeetingInfo result = new RunningMeetingInfo();
            ExistMeetingInfo.SingleMeeting validMeeting = getValidMeeting(loginId, meetingInfo.object);
            if (validMeeting == null) {
                throw new HttpException("Server Error");
            }

            result.meetingCode = validMeeting.meetingCode;
            result.meetingUUID = validMeeting.meetingUUID;
            result.meetingType = validMeeting.meetingType;

            // The chosen meeting's list was already filtered in place by getValidMeeting, so this
            // call just returns the remaining other participants.
            List<ExistMeetingInfo.MeetingUserInfo> list = filterUser(loginId, validMeeting.meetingUserInfoList);
            if (list.isEmpty()) {
                throw new HttpException("Server Error");
            }

            // One other participant gives their shortened name and login id; two or more give only
            // the count.
            if (list.size() == 1) {
                result.singleNickName = getName(list.get(0).userName);
                result.targetLoginId = list.get(0).loginId;
            } else {
                result.joinPeopleCount = list.size();
            }

            return result;
        }).success(result -> {
            // With no listener, the result is simply dropped.
            if (listener == null) {
                return;
            }
            listener.onSuccess(result);
        }).error(error -> {
            if (listener == null) {
                return;
            }
            listener.onError("error", "Unknown error");
        }).fireNetworkAsync();
    }

    private String getName(String name) {
        // Names longer than 20 characters are cut to 16 plus "...", so a 25-character name becomes
        // 19 characters. Names of 20 or fewer characters are kept as they are.
        if (name != null && name.length() > 20) {
            return name.substring(0, 16) + "...";
        }

        return name;
    }

    private ExistMeetingInfo.SingleMeeting getValidMeeting(String loginId, List<ExistMeetingInfo.SingleMeeting> object) {
        ExistMeetingInfo.SingleMeeting result = null;

        if (object == null || object.isEmpty()) {
            return null;
        }

        for (int i = 0; i < object.size(); ++i) {
            ExistMeetingInfo.SingleMeeting single = object.get(i);
            // filterUser changes each meeting's own participant list in place, not a copy.
            List<ExistMeetingInfo.MeetingUserInfo> list = filterUser(loginId, single.meetingUserInfoList);
            // 会议中, 除了自己意外, 如果没有其他人为online, 则不是该会议
            if (list.isEmpty()) {
                continue;
            }

            // 比较验证时间，认为验证时间大的是当前有效会议
            if (result == null || single.validTime > result.validTime) {
                result = single;
            }
        }

        return result;
    }

    /**
     * Removes offline users and the caller's own entry (matched by loginId) from the given list in
     * place, then returns that same list. A null list yields a new empty list.
     */
    private List<ExistMeetingInfo.MeetingUserInfo> filterUser(String loginId, List<ExistMeetingInfo.MeetingUserInfo> meetingUserInfoList) {
        if (meetingUserInfoList == null) {
            return new ArrayList<ExistMeetingInfo.MeetingUserInfo>();
        }

        Iterator<ExistMeetingInfo.MeetingUserInfo> iterator = meetingUserInfoList.iterator();
        while (iterator.hasNext()) {
            ExistMeetingInfo.MeetingUserInfo single = iterator.next();
            // The literal is compared with equals, so an entry with a null status is kept.
            if ("offline".equals(single.status)) {
                iterator.remove();
                continue;
            }

            // A null loginId argument removes no entry by id, and neither does an entry with a
            // null loginId.
            if (single.loginId != null && single.loginId.equals(loginId)) {
                iterator.remove();
            }
        }

        return meetingUserInfoList;
    }

}
