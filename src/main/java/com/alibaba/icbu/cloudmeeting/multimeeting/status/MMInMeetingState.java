/*
 * Last step, which hands the prepared config to the helper to start or join the meeting along one
 * of three paths. A link join comes first and passes only the number, password and name. Otherwise
 * a caller starts the meeting and records a start-success event, and anyone else joins with the
 * full config.
 */
package com.alibaba.icbu.cloudmeeting.multimeeting.status;

import android.alibaba.track.base.MonitorTrackInterface;
import android.alibaba.track.base.model.TrackMap;
import android.text.TextUtils;

import com.alibaba.icbu.cloudmeeting.inner.utils.TrackUtil;
import com.alibaba.icbu.cloudmeeting.multimeeting.MultiMeetingConfig;
import com.alibaba.icbu.cloudmeeting.multimeeting.MultiMeetingHelper;
import com.alibaba.icbu.cloudmeeting.multimeeting.MultiMeetingPresenter;

public class MMInMeetingState extends AbstractMultiMeetingState {
    @Override
    public void doAction(final MultiMeetingPresenter presenter) {
        final MultiMeetingConfig multiMeetingConfig = presenter.getMultiMeetingConfig();

        if (multiMeetingConfig == null) {
            return;
        }

        if (presenter.isFromExternalLink) {
            MultiMeetingHelper.linkJoinMeeting(multiMeetingConfig.selfAliId, multiMeetingConfig.meetingNo, multiMeetingConfig.password, multiMeetingConfig.meetingName);
        } else if (multiMeetingConfig.isCaller) {
            TrackMap trackMap = TrackUtil.getMultiMeetingCommonParams(multiMeetingConfig);
            trackMap.addMap("hasAuthSuccess", "1");
            // An empty conversation id is tracked as created from the history page, and a present
            // one as createByTribe.
            trackMap.addMap("createZoomMeetingType", TextUtils.isEmpty(multiMeetingConfig.conversationId) ? "createByHistoryPage" : "createByTribe");
            MonitorTrackInterface.getInstance().sendCustomEvent("2023MC_Zoom_Meeting_StartMeeing_Success", trackMap);

            MultiMeetingHelper.startMeeting(multiMeetingConfig);
        } else {
            MultiMeetingHelper.joinMeeting(multiMeetingConfig);
        }
    }
}
