/*
 * Fetches a token for the current user on a network thread and, when a non-empty one comes back,
 * passes it to initSdk and records a success event. A null or non-success response is raised as an
 * HttpException, and the error callback then moves the flow to the error state. An empty token
 * changes no state and only records a failure event. startTime is cleared when the state starts
 * and set again just before the request.
 */
package com.alibaba.icbu.cloudmeeting.multimeeting.status;

import android.alibaba.track.base.MonitorTrackInterface;
import android.alibaba.track.base.model.TrackMap;
import android.nirvana.core.async.Async;
import android.text.TextUtils;

import com.alibaba.icbu.cloudmeeting.inner.utils.LogUtil;
import com.alibaba.icbu.cloudmeeting.inner.utils.TrackUtil;
import com.alibaba.icbu.cloudmeeting.multimeeting.MultiMeetingApi;
import com.alibaba.icbu.cloudmeeting.multimeeting.MultiMeetingApi_ApiWorker;
import com.alibaba.icbu.cloudmeeting.multimeeting.MultiMeetingConfig;
import com.alibaba.icbu.cloudmeeting.multimeeting.MultiMeetingPresenter;
import com.alibaba.icbu.cloudmeeting.multimeeting.entity.JwtResultEntity;
import com.alibaba.intl.android.mtop.MtopResponseWrapper;
import com.alibaba.intl.android.network.exception.HttpException;

public class MMInitState extends AbstractMultiMeetingState {
    private static final String TAG = "ICBU-Meeting_MMInitState";
    private long                startTime;

    private void initSdk(final String jwt, final MultiMeetingPresenter presenter) {
        LogUtil.d(TAG, "开始初始化zoom sdk：");
    }

    @Override
    public void doAction(final MultiMeetingPresenter presenter) {
        final MultiMeetingConfig multiMeetingConfig = presenter.getMultiMeetingConfig();
        if (multiMeetingConfig == null) {
            return;
        }

        TrackMap trackMap = TrackUtil.getMultiMeetingCommonParams(multiMeetingConfig);
        trackMap.addMap("api", "getJwt");

        MultiMeetingApi api= new MultiMeetingApi_ApiWorker();
        startTime = System.currentTimeMillis();

        Async.on(() -> {
            MtopResponseWrapper wrapper = api.getJwt(multiMeetingConfig.selfAliId);
            if (wrapper == null || !wrapper.isApiSuccess()) {
                throw new HttpException("");
            }
            JwtResultEntity simpleData = wrapper.parseResponseFromDataKeyAsObject("object", JwtResultEntity.class);
            return simpleData.jwt;
        })
                .success(jwt -> {
                    // The token itself is never logged; the log shows only whether it is empty.
                    LogUtil.d(TAG, "获取jwt:" + (TextUtils.isEmpty(jwt) ? "empty" : "***"));
                    // Both an ended flow and an empty token stop here without entering another
                    // state, and both are tracked with the reason jwt empty.
                    if (isFlowEnd() || TextUtils.isEmpty(jwt)) {
                        trackMap.addMap("success", "0").addMap("error", "-1").addMap("reason", "jwt empty");
                        MonitorTrackInterface.getInstance().sendCustomEvent("2022MC_Zoom_Meeting_Requet_Result", trackMap);

                        return;
                    }
                    initSdk(jwt, presenter);
                    trackMap.addMap("success", "1").addMap("error", "0");
                    MonitorTrackInterface.getInstance().sendCustomEvent("2022MC_Zoom_Meeting_Requet_Result", trackMap);
                })
                .error(e -> {
                    if (isFlowEnd()) {
                        return;
                    }
                    // Unlike an empty token, a failed request moves the flow to the error state
                    // with the reason get_jwt.
                    presenter.enterState(STATE_ERROR, "get_jwt");
                    trackMap.addMap("success", "0").addMap("error", "-1").addMap("reason", e.toString());
                    MonitorTrackInterface.getInstance().sendCustomEvent("2022MC_Zoom_Meeting_Requet_Result", trackMap);
                }).fireNetworkAsync();
    }

    @Override
    public void onStateStart(MultiMeetingPresenter presenter) {
        super.onStateStart(presenter);
        // Cleared on each start so that no value from an earlier run is kept; doAction sets it
        // again when the request begins.
        startTime = 0;
    }

    @Override
    public void onFlowEnd(MultiMeetingPresenter presenter) {
        super.onFlowEnd(presenter);
    }
}
