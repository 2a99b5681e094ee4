/*
 * Handles a join from an outside link that carries only a meeting number. It first asks the server
 * for the meeting code mapped to that number, then fetches the meeting detail to learn whether the
 * meeting has ended. onStateStart must run before doAction, because doAction writes into the track
 * map that onStateStart builds. The two requests run one after the other: the second starts from
 * the first one's success callback, and each callback checks isFlowEnd first. A failure or a
 * missing code falls through to the in-meeting state, so the join is still tried; only an ended
 * meeting leads to the expire state.
 */
package com.alibaba.icbu.cloudmeeting.multimeeting.status;

import android.alibaba.track.base.MonitorTrackInterface;
import android.alibaba.track.base.model.TrackMap;
import android.nirvana.core.async.Async;
import android.text.TextUtils;

import com.alibaba.icbu.cloudmeeting.inner.utils.LogUtil;
import com.alibaba.icbu.cloudmeeting.inner.utils.TrackUtil;
import com.alibaba.icbu.cloudmeeting.multimeeting.MultiMeetingApi_ApiWorker;
import com.alibaba.icbu.cloudmeeting.multimeeting.MultiMeetingConfig;
import com.alibaba.icbu.cloudmeeting.multimeeting.MultiMeetingPresenter;
import com.alibaba.icbu.cloudmeeting.multimeeting.entity.MMeetingDetailEntity;
import com.alibaba.intl.android.mtop.MtopResponseWrapper;
import com.alibaba.intl.android.network.exception.HttpException;

public class MMExternalLinkHandleState extends AbstractMultiMeetingState {
    /**
     * Tracking params built in onStateStart; checkMeetingStatus also uses them for the
     * join-failure event.
     */
    private TrackMap mTrackMap;
    @Override
    public void doAction(final MultiMeetingPresenter presenter) {
        final MultiMeetingConfig config = presenter.getMultiMeetingConfig();
        if (config == null) {
            return;
        }

        mTrackMap.addMap("joinZoomMeetingType", "joinByZoomUrl");
        MonitorTrackInterface.getInstance().sendCustomEvent("2023MC_Zoom_Meeting_JoinMeeting", mTrackMap);

        // The config's meetingNo is the number to look up; on success its code is written back
        // into the same config.
        queryMeetingCodeByZoomMeetingId(config, config.meetingNo, presenter);
    }
    @Override
    public void onStateStart(MultiMeetingPresenter presenter) {
        super.onStateStart(presenter);
        MultiMeetingConfig multiMeetingConfig = presenter.getMultiMeetingConfig();
        mTrackMap = TrackUtil.getMultiMeetingCommonParams(multiMeetingConfig);

    }


    /**
     * Runs the lookup on a network thread. A non-success result is raised as an HttpException so
     * the error callback handles it, and the code is read as the string under the data key object,
     * which optString gives as empty when the key is absent.
     */
    private void queryMeetingCodeByZoomMeetingId(final MultiMeetingConfig config, final String zoomMeetingId, final MultiMeetingPresenter presenter) {
        TrackMap trackMap = TrackUtil.getMultiMeetingCommonParams(config).addMap("api", "getMeetingIdByNo");

        Async.on(() -> {
            MultiMeetingApi_ApiWorker api= new MultiMeetingApi_ApiWorker();
            MtopResponseWrapper wrapper = api.queryMeetingCode(config.selfAliId, zoomMeetingId);
            if (!wrapper.isApiSuccess()) {
                throw new HttpException("");
            }
            String meetingCode = wrapper.getDataJsonObject().optString("object");
            return meetingCode;
        })
                .success(meetingCode -> {
                    if (isFlowEnd()) {
                        return;
                    }
                    // An empty code still lets the user join by number, so the flow goes straight
                    // to the in-meeting state and skips the detail check.
                    if (TextUtils.isEmpty(meetingCode)) {
                        presenter.enterState(STATE_IN_MEETING, "no meetingCode map");
                    } else {
                        config.meetingCode = meetingCode;
                        checkMeetingStatus(config, presenter);
                    }

                    trackMap.addMap("success", "YES");
                    MonitorTrackInterface.getInstance().sendCustomEvent("2023MC_Zoom_Meeting_Requet_Result", trackMap);
                })
                .error(e -> {
                    if (isFlowEnd()) {
                        return;
                    }
                    presenter.enterState(STATE_IN_MEETING, "query meetingcode fail");

                    trackMap.addMap("success", "NO");
                    MonitorTrackInterface.getInstance().sendCustomEvent("2023MC_Zoom_Meeting_Requet_Result", trackMap);
                }).fireNetworkAsync();
    }



    /**
     * Uses the code just stored in the config, so it must run only after the lookup succeeded; a
     * non-success response is logged and then raised as an error.
     */
    private void checkMeetingStatus(final MultiMeetingConfig config, final MultiMeetingPresenter presenter) {
        TrackMap trackMap = new TrackMap("api", "getMeetingDetail");
        trackMap.addMap("meetingId", config.meetingCode).addMap("meetingNo", config.meetingNo)
                .addMap("businessLine", "zoomMeeting");
        Async.on(() -> {
            MultiMeetingApi_ApiWorker api= new MultiMeetingApi_ApiWorker();
            MtopResponseWrapper wrapper = api.queryMeetingDetail(config.selfAliId, config.meetingCode);
            if (!wrapper.isApiSuccess()) {
                LogUtil.d("ICBU-Meetin_checkStatus", wrapper.getDataAsJsonString());
                throw new HttpException("");
            }
            MMeetingDetailEntity entity = wrapper.parseResponseFromDataKeyAsObject("object", MMeetingDetailEntity.class);
            return entity;
        })
                .success(mMeetingDetailEntity -> {
                    if (isFlowEnd()) {
                        return;
                    }
                    // The name is copied before branching, because the in-meeting state reads
                    // meetingName when it joins by link.
                    config.meetingName = mMeetingDetailEntity.meetingName;
                    // status "2": the meeting has already ended
                    if ("2".equals(mMeetingDetailEntity.status)) {
                        presenter.enterState(STATE_EXPIRE);

                        mTrackMap.addMap("reason", "meeting end");
                        MonitorTrackInterface.getInstance().sendCustomEvent("2023MC_Zoom_Meeting_JoinMeeting_Fail", mTrackMap);

                    } else {
                        presenter.enterState(MMInMeetingState.STATE_IN_MEETING, MMExternalLinkHandleState.class.getSimpleName());
                    }

                    trackMap.addMap("success", "YES");
                    MonitorTrackInterface.getInstance().sendCustomEvent("2023MC_Zoom_Meeting_Requet_Result", trackMap);
                })
                .error(e -> {
                    if (isFlowEnd()) {
                        return;
                    }
                    // A failed detail query does not block the join; the flow goes on as if the
                    // meeting were still live.
                    presenter.enterState(MMInMeetingState.STATE_IN_MEETING, "query meetingDetail fail");
                    trackMap.addMap("success", "NO");
                    MonitorTrackInterface.getInstance().sendCustomEvent("2023MC_Zoom_Meeting_Requet_Result", trackMap);
                }).fireNetworkAsync();
    }
}
