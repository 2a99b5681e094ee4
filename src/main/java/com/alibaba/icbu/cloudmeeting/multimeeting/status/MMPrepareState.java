/*
 * Loads the meeting detail for the code already in the config, then copies its name, password and
 * number into that config before moving to the check state. The request runs on a network thread,
 * and a non-success response is raised as an HttpException, which makes the error callback enter
 * the error state. Both callbacks do nothing once the flow has ended. Each callback records the
 * request outcome as YES or NO.
 */
package com.alibaba.icbu.cloudmeeting.multimeeting.status;

import android.alibaba.track.base.MonitorTrackInterface;
import android.alibaba.track.base.model.TrackMap;
import android.nirvana.core.async.Async;

import com.alibaba.icbu.cloudmeeting.multimeeting.MultiMeetingApi_ApiWorker;
import com.alibaba.icbu.cloudmeeting.multimeeting.MultiMeetingConfig;
import com.alibaba.icbu.cloudmeeting.multimeeting.MultiMeetingPresenter;
import com.alibaba.icbu.cloudmeeting.multimeeting.entity.MMeetingDetailEntity;
import com.alibaba.intl.android.mtop.MtopResponseWrapper;
import com.alibaba.intl.android.network.exception.HttpException;

public class MMPrepareState extends AbstractMultiMeetingState {

    @Override
    public void doAction(final MultiMeetingPresenter presenter) {
        final MultiMeetingConfig multiMeetingConfig = presenter.getMultiMeetingConfig();
        if (multiMeetingConfig == null) {
            return;
        }

        // Built before the call from the code and number as they stand now, so the tracked
        // meetingNo is the value from before the detail overwrites it.
        TrackMap trackMap = new TrackMap("api", "getMeetingDetail");
        trackMap.addMap("meetingId", multiMeetingConfig.meetingCode).addMap("meetingNo", multiMeetingConfig.meetingNo)
                .addMap("businessLine", "zoomMeeting");
        Async.on(() -> {
            MultiMeetingApi_ApiWorker api= new MultiMeetingApi_ApiWorker();
            MtopResponseWrapper wrapper = api.queryMeetingDetail(multiMeetingConfig.selfAliId, multiMeetingConfig.meetingCode);

            if (!wrapper.isApiSuccess()) {
                throw new HttpException("");
            }
            MMeetingDetailEntity entity = wrapper.parseResponseFromDataKeyAsObject("object", MMeetingDetailEntity.class);
            return entity;
        })
                .success(mMeetingDetailEntity -> {
                    if (isFlowEnd()) {
                        return;
                    }
                    multiMeetingConfig.meetingName = mMeetingDetailEntity.meetingName;
                    multiMeetingConfig.password = mMeetingDetailEntity.password;
                    // The server's number replaces whatever the config held, so later states join
                    // with it.
                    multiMeetingConfig.meetingNo = mMeetingDetailEntity.meetingNo;
                    // The fields are set first so that they are in place when the next state reads
                    // the config.
                    presenter.enterState(STATE_CHECK, "MMPrepareState");
                    trackMap.addMap("success", "YES");
                    MonitorTrackInterface.getInstance().sendCustomEvent("2023MC_Zoom_Meeting_Requet_Result", trackMap);
                })
                .error(e -> {
                    if (isFlowEnd()) {
                        return;
                    }
                    String reason = "MMPrepareState";
                    presenter.enterState(STATE_ERROR, reason);

                    trackMap.addMap("success", "NO");
                    MonitorTrackInterface.getInstance().sendCustomEvent("2023MC_Zoom_Meeting_Requet_Result", trackMap);
                }).fireNetworkAsync();
    }
}
