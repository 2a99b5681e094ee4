/*
 * Joins the RTC channel ahead of time with joinChannel(true, ...) for the running meeting and
 * routes the outcome. It first hands the meeting info to the meeting manager and tracks the start,
 * including whether the engine type is "agora". On success, a non-call meeting notifies the
 * message channel that the meeting started, while a call starts publishing; either way it then
 * enters state 12. Error code 33620486 leaves the channel and enters state 13, and any other error
 * enters state 6. The join-channel listener is cleared after the state 12 and state 6 transitions.
 */
package com.alibaba.icbu.cloudmeeting.inner.control.state;

import android.alibaba.track.base.model.TrackMap;
import android.os.SystemClock;

import com.alibaba.icbu.cloudmeeting.core.message.MessageChannelManager;
import com.alibaba.icbu.cloudmeeting.core.rtc.IcbuMeetingManager;
import com.alibaba.icbu.cloudmeeting.core.rtc.OnJoinChannelListener;
import com.alibaba.icbu.privetec.core.rtc_base.IcbuRtcEngine;
import com.alibaba.icbu.cloudmeeting.inner.control.MeetingPresenter;
import com.alibaba.icbu.cloudmeeting.inner.mtop.bean.RunningMeetingParam;
import com.alibaba.icbu.cloudmeeting.inner.utils.DebugCheckUtils;
import com.alibaba.icbu.cloudmeeting.inner.utils.LogUtil;
import com.alibaba.icbu.cloudmeeting.inner.utils.TrackUtil;

public class PreJoinMeetingState extends AbstractMeetingState {

    private static final String TAG = "ICBU-Meeting_PreJoinMeetingState";

    @Override
    public void doAction(MeetingPresenter presenter) {
        //调用enginejoinChannel，并添加监听
        RunningMeetingParam runningMeetingParam = presenter.getCurRunningMeetingInfo();
        // With no meeting info the flow enters state 6, logs, and returns before anything is set
        // on the manager.
        if (runningMeetingParam == null) {
            enterState(6, presenter);
            LogUtil.logUt(TAG,"runningMetingInfo is null when start to prejoin meeting");
            return;
        }
        IcbuMeetingManager.getIcbuMeetingManager().setRunningMeetingParam(runningMeetingParam);

        final long start = SystemClock.elapsedRealtime();
        // Ended in onSuccess and in the general error branch. The 33620486 branch never calls
        // recordTimeEnd.
        DebugCheckUtils.recordTimeStart("joinChannelMtop");
        // isAgoraPreFirst is "true" only when engineType equals "agora" exactly. A null engineType
        // gives "false".
        TrackMap trackMap = new TrackMap("isAgoraPreFirst", "agora".equals(IcbuMeetingManager.engineType) ? "true" : "false");
        trackMap.addMapAll(TrackUtil.getCommonTrackParams(runningMeetingParam));
        TrackUtil.sendCustomEvent("2021MC_Call_Start_PreJoin",trackMap);
        LogUtil.d(TAG,"提前入会引擎，isAgoraPreFirst:" + ("agora".equals(IcbuMeetingManager.engineType) ? "true" : "false"));
        IcbuMeetingManager.getIcbuMeetingManager().joinChannel(true, new OnJoinChannelListener() {
            @Override
            public void onSuccess(int result, String channelId, String userId, int elapsed) {
                DebugCheckUtils.recordTimeEnd("joinChannelMtop");
                TrackMap trackMap = new TrackMap("result",result == 0? "YES" :"NO");
                trackMap.addMap("timeCost",SystemClock.elapsedRealtime() - start).addMap("resultValue",result)
                        .addMap("channelId",channelId)
                        .addMap("userId",userId)
                        .addMap("elapsed",elapsed)
                        .addMapAll(TrackUtil.getCommonTrackParams(runningMeetingParam));
                TrackUtil.sendCustomEvent("2021MC_Call_join_Result", trackMap);
                LogUtil.logUt(TAG,"RTC直连预入会成功，耗时：" + elapsed,getTrackBaseData(runningMeetingParam));
                // If the engine is gone, the callback returns after tracking. It makes no state
                // change and does not clear the join listener.
                if (IcbuMeetingManager.getIcbuMeetingManager().getAliRtcEngine() == null) {
                    return;
                }
                // JoinMeetingState.doAction starts publishing only for non-call meetings, so calls
                // publish here instead.
                if (!runningMeetingParam.isCall) {
                    // 通知交易端已经进入会议中
                    MessageChannelManager.getInstance(runningMeetingParam.getSelfAliId()).notifyMeetingStart(runningMeetingParam.meetingCode);
                } else {
                    //开始发布结果
                    LogUtil.logUt(TAG,"start publish when join channel");
                    IcbuMeetingManager.getIcbuMeetingManager().startPublishStream();

                    TrackMap trackMap2 = new TrackMap(TrackUtil.getCommonTrackParams(presenter.getCurRunningMeetingInfo()));
                    // cameraOpen is added only to this call-path publish event.
                    trackMap2.addMap("cameraOpen",runningMeetingParam.openCamera);
                    TrackUtil.sendCustomEvent("2021MC_Call_Start_Pub",trackMap2);
                }
                presenter.setPrejoinSuccess(true);
                enterState(12, presenter);
                IcbuMeetingManager.getIcbuMeetingManager().clearJoinChannelListener();
            }

            @Override
            public void onError(int result, String channelId, String userId, int elapsed) {
                // 已在另一频道中时，离开当前频道并改用另一引擎入会
                if (result == 33620486) {
                    // A missing engine ends this branch with no leave, no state change and no
                    // tracking.
                    IcbuRtcEngine rtcEngine = IcbuMeetingManager.getIcbuMeetingManager().getAliRtcEngine();
                    if (rtcEngine == null) {
                        return;
                    }
                    // The channel is left before entering state 13. The join listener is not
                    // cleared on this branch.
                    rtcEngine.leaveChannel();
                    enterState(13, presenter);
                    // In this branch result is 33620486, so the code is stored under "result" and
                    // the success field is "NO".
                    TrackMap trackMap = new TrackMap("result", String.valueOf(result));
                    trackMap.addMap("timeCost",SystemClock.elapsedRealtime() - start)
                            .addMap("elapsed",elapsed)
                            .addMap("success",result == 0? "YES" :"NO")
                            .addMap("channelId",channelId).addMapAll(TrackUtil.getCommonTrackParams(runningMeetingParam));
                    TrackUtil.sendCustomEvent("2021MC_Call_join_With_Another_Channel", trackMap);
                } else {
                    DebugCheckUtils.recordTimeEnd("joinChannelMtop");
                    TrackMap trackMap = new TrackMap("result",result == 0? "YES" :"NO");
                    trackMap.addMap("timeCost",SystemClock.elapsedRealtime() - start).addMap("resultValue",result)
                            .addMap("channelId",channelId)
                            .addMap("userId",userId)
                            .addMap("elapsed",elapsed)
                            .addMapAll(TrackUtil.getCommonTrackParams(runningMeetingParam));
                    TrackUtil.sendCustomEvent("2021MC_Call_join_Result", trackMap);
                    LogUtil.logUt(TAG,"RTC直连预入会失败：" + result,getTrackBaseData(runningMeetingParam));
                    enterState(6, presenter);
                    IcbuMeetingManager.getIcbuMeetingManager().clearJoinChannelListener();
                }
            }
        });
    }
}
