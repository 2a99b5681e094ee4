/*
 * Creates a new meeting on the server for the caller. On success it stores the returned code,
 * number, password, token and name in the config, then enters the in-meeting state. The invitees'
 * ids are sent as a JSON array string, and the conversation id sets the source. When it is present
 * the type is 1 and the source is the id with @icbu removed; when it is absent the type is 2 and
 * the source is empty. A failed call, or a result without meetingId, goes to the error state and
 * records both a request-result event and a start-failure event.
 */
package com.alibaba.icbu.cloudmeeting.multimeeting.status;

import android.alibaba.track.base.MonitorTrackInterface;
import android.alibaba.track.base.model.TrackMap;
import android.nirvana.core.async.Async;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.icbu.cloudmeeting.inner.utils.TrackUtil;
import com.alibaba.icbu.cloudmeeting.multimeeting.MeetingUserInfo;
import com.alibaba.icbu.cloudmeeting.multimeeting.MultiMeetingApi;
import com.alibaba.icbu.cloudmeeting.multimeeting.MultiMeetingApi_ApiWorker;
import com.alibaba.icbu.cloudmeeting.multimeeting.MultiMeetingConfig;
import com.alibaba.icbu.cloudmeeting.multimeeting.MultiMeetingPresenter;
import com.alibaba.icbu.cloudmeeting.multimeeting.entity.CreateResultEntity;
import com.alibaba.intl.android.mtop.MtopResponseWrapper;
import com.alibaba.intl.android.network.exception.HttpException;

import java.util.ArrayList;
import java.util.List;

public class MMStartMeetingState extends AbstractMultiMeetingState {
    @Override
    public void doAction(final MultiMeetingPresenter presenter) {
        final MultiMeetingConfig multiMeetingConfig = presenter.getMultiMeetingConfig();
        MultiMeetingApi api= new MultiMeetingApi_ApiWorker();

        TrackMap trackMap = TrackUtil.getMultiMeetingCommonParams(multiMeetingConfig);

        Async.on(() -> {

            // Example: two invitees with ids a and b give toAliId ["a","b"], and an empty list
            // gives [].
            List<String> userIdList = new ArrayList<>();
            for (MeetingUserInfo info : multiMeetingConfig.meetingUserInfos) {
                userIdList.add(info.targetAliId);
            }
            String toAliId = JSON.toJSONString(userIdList);
            // replace removes every occurrence of @icbu, so a conversation id x@icbu becomes x.
            String sourceId = TextUtils.isEmpty(multiMeetingConfig.conversationId) ? "" : multiMeetingConfig.conversationId.replace("@icbu","");
            String sourceType = TextUtils.isEmpty(multiMeetingConfig.conversationId) ? "2" : "1";
            String messageClientType = "android";

            MtopResponseWrapper wrapper = api.createMeeting(multiMeetingConfig.selfAliId, true, true, multiMeetingConfig.meetingName, toAliId,
                    sourceType, sourceId, messageClientType);

            // Request details are added inside the background task after the call, so they are in
            // the map for both the success and the error event; they are skipped if createMeeting
            // itself throws.
            trackMap.addMap("api", "createMeeting")
                    .addMap("toAliId", toAliId)
                    .addMap("sourceType", sourceType)
                    .addMap("source", sourceId)
                    .addMap("clientInfo", messageClientType)
                    .addMap("hasAuthSuccess", "1")
                    .addMap("createZoomMeetingType", TextUtils.isEmpty(multiMeetingConfig.conversationId) ? "createByHistoryPage" : "createByTribe");
            if (!wrapper.isApiSuccess()) {
                throw new HttpException("");
            }
            CreateResultEntity entity = wrapper.parseResponseFromDataKeyAsObject("object", CreateResultEntity.class);
            // A success response with no meeting id is raised as a failure, so it reaches the
            // error callback like a failed call.
            if (entity.meetingId == null) {
                throw new HttpException("");
            }
            return entity;
        })
                .success(createResultEntity -> {
                    if (isFlowEnd()) {
                        return;
                    }
                    // The server's meetingId becomes the config's meetingCode, the key that the
                    // detail queries in other states use.
                    multiMeetingConfig.meetingCode = createResultEntity.meetingId;
                    multiMeetingConfig.meetingNo = createResultEntity.meetingNo;
                    multiMeetingConfig.password = createResultEntity.meetingPassword;
                    multiMeetingConfig.zakToken = createResultEntity.zakToken;
                    multiMeetingConfig.meetingName = createResultEntity.meetingName;
                    presenter.enterState(STATE_IN_MEETING, "create_meeting");

                    trackMap.addMap("success", "1")
                            .addMap("error", "0");
                    MonitorTrackInterface.getInstance().sendCustomEvent("2022MC_Zoom_Meeting_Requet_Result", trackMap);
                })
                .error(e -> {
                    if (isFlowEnd()) {
                        return;
                    }
                    presenter.enterState(STATE_ERROR, "create_meeting");

                    trackMap.addMap("success", "0")
                            .addMap("error", "-1")
                            .addMap("reason", e.toString());
                    MonitorTrackInterface.getInstance().sendCustomEvent("2022MC_Zoom_Meeting_Requet_Result", trackMap);

                    // A separate map carries the start-failure event, which keeps the
                    // request-result fields above out of it.
                    TrackMap trackMap2 = TrackUtil.getMultiMeetingCommonParams(multiMeetingConfig);
                    trackMap2.addMap("hasAuthSuccess", "1")
                            .addMap("createZoomMeetingType", TextUtils.isEmpty(multiMeetingConfig.conversationId) ? "createByHistoryPage" : "createByTribe");
                    MonitorTrackInterface.getInstance().sendCustomEvent("2023MC_Zoom_Meeting_StartMeeing_Failed", trackMap2);
                }).fireNetworkAsync();
    }
}
