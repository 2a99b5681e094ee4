/*
 * Joins the meeting channel with joinChannel(false, ...) and branches on the asynchronous outcome.
 * On success it tracks the join result, marks both the prejoin and the success-join as done on the
 * presenter, starts publishing and enters state 12. On error it tracks the result and enters state
 * 6. Both callbacks report timeCost from the start time taken just before the call.
 */
package com.alibaba.icbu.cloudmeeting.inner.control.state;

import android.alibaba.track.base.model.TrackMap;
import android.os.SystemClock;

import com.alibaba.icbu.cloudmeeting.core.rtc.IcbuMeetingManager;
import com.alibaba.icbu.cloudmeeting.core.rtc.OnJoinChannelListener;
import com.alibaba.icbu.cloudmeeting.inner.control.MeetingPresenter;
import com.alibaba.icbu.cloudmeeting.inner.mtop.bean.RunningMeetingParam;
import com.alibaba.icbu.cloudmeeting.inner.utils.LogUtil;
import com.alibaba.icbu.cloudmeeting.inner.utils.TrackUtil;

public class JoinMeetingWithAnotherEngineState extends AbstractMeetingState {

    private static final String TAG = "ICBU-Meeting_JoinMeetingWithAnotherEngineState";

    @Override
    public void doAction(MeetingPresenter presenter) {
        RunningMeetingParam runningMeetingParam = presenter.getCurRunningMeetingInfo();
        final long start = SystemClock.elapsedRealtime();
        IcbuMeetingManager.getIcbuMeetingManager().joinChannel(false, new OnJoinChannelListener() {
            @Override
            public void onSuccess(int code, String channelId, String userId, int elapsed) {
                // The result label follows the code even on the success callback: code 0 gives
                // "YES" and any other code gives "NO".
                TrackMap trackMap = new TrackMap("result", code == 0 ? "YES" : "NO");
                trackMap.addMap("timeCost",SystemClock.elapsedRealtime() - start).addMap("resultValue",code)
                        .addMap("channelId",channelId)
                        .addMap("userId",userId)
                        .addMap("elapsed",elapsed)
                        .addMapAll(TrackUtil.getCommonTrackParams(runningMeetingParam));
                TrackUtil.sendCustomEvent("2021MC_Call_join_Result", trackMap);
                LogUtil.logUt(TAG,"RTC非预入会，直接加入现有会议成功",getTrackBaseData(runningMeetingParam));
                // Unlike PreJoinMeetingState, this path also sets hasSendSuccessJoin and starts
                // publishing whether or not the meeting is a call.
                presenter.setPrejoinSuccess(true);
                presenter.setHasSendSuccessJoin(true);
                //开始发布结果
                IcbuMeetingManager.getIcbuMeetingManager().startPublishStream();
                enterState(12, presenter);
            }

            @Override
            public void onError(int result, String channelId, String userId, int elapsed) {
                TrackMap trackMap = new TrackMap("result",result == 0? "YES" :"NO");
                trackMap.addMap("timeCost",SystemClock.elapsedRealtime() - start)
                        .addMap("resultValue",result)
                        .addMap("channelId",channelId)
                        .addMap("userId",userId)
                        .addMap("elapsed",elapsed)
                        .addMapAll(TrackUtil.getCommonTrackParams(runningMeetingParam));
                TrackUtil.sendCustomEvent("2021MC_Call_join_Result", trackMap);
                LogUtil.logUt(TAG,"RTC直接加入现有会议失败：" + result,getTrackBaseData(runningMeetingParam));
                // There is no retry: any join error goes straight to state 6, with the error code
                // logged.
                enterState(6, presenter);
            }
        });

    }
}
