/*
 * Handles the local user answering a meeting. It first excludes the join-at-other-device signal.
 * If there are no join parameters, it only tracks a null-param event and stops. When the receiver
 * RTC mode is "1" or "2", it enters state 22 with "not_support_alirtc". Otherwise it sends
 * SUCCESS_JOINED both through MeetingOperationUtil and directly over the message channel, marks
 * the answer on the presenter, and enters state 12 without waiting for the send result.
 */
package com.alibaba.icbu.cloudmeeting.inner.control.state;

import android.alibaba.track.base.model.TrackMap;

import com.alibaba.icbu.cloudmeeting.core.event.AliYunMeetingEventEnum;
import com.alibaba.icbu.cloudmeeting.core.message.MessageChannelManager;
import com.alibaba.icbu.cloudmeeting.inner.control.MeetingPresenter;
import com.alibaba.icbu.cloudmeeting.inner.control.SignalProcessor;
import com.alibaba.icbu.privetec.inner.mtop.bean.JoinMeetingParam;
import com.alibaba.icbu.privetec.inner.mtop.bean.StartMeetingParam;
import com.alibaba.icbu.cloudmeeting.inner.utils.LogUtil;
import com.alibaba.icbu.cloudmeeting.inner.utils.MeetingOperationUtil;
import com.alibaba.icbu.privetec.inner.utils.MeetingSwitchManager;
import com.alibaba.icbu.cloudmeeting.inner.utils.TrackUtil;

import java.util.Map;

public class SelfAnsweredState extends AbstractMeetingState {

    private static final String TAG = "ICBU-Meeting_SelfAnsweredState";

    @Override
    public void doAction(final MeetingPresenter presenter) {
        //当前设备接听会议时，忽略在其他设备加入会议的信令
        SignalProcessor.getInstance().addExcludeSignal(AliYunMeetingEventEnum.JOIN_AT_OTHER_DEVICE);
        //发送successJoin消息
        JoinMeetingParam runningMeetingParam = presenter.getJoinMeetingParam();
        // A null parameter leaves the state unchanged; only the null-param event, tagged with
        // method "sendSuccessJoined", is sent.
        if (runningMeetingParam == null) {
            Map baseData = getTrackBaseData(null);
            baseData.put("method", "sendSuccessJoined");
            TrackUtil.sendCustomEvent("2020MC_Meeting_NULL_Param", new TrackMap(baseData));
            return;
        }
        // 接收方RTC模式为1或2时走ALIRTC流程
        if ("1".equals(MeetingSwitchManager.getReceiverSupportRtcMode()) || "2".equals(MeetingSwitchManager.getReceiverSupportRtcMode())) {
            enterState(22, presenter,"not_support_alirtc");
        } else {
            AliYunMeetingEventEnum event = AliYunMeetingEventEnum.SUCCESS_JOINED;
            // This send's result comes back after state 12 has been entered. Unless isFlowEnd() is
            // true, a failure moves to state 6, while a success does nothing further.
            MeetingOperationUtil.sendEvent(false,runningMeetingParam, event, new MeetingOperationUtil.OnMeetingOperateResultListener() {
                @Override
                public void onSuccess(StartMeetingParam startMeetingParam) {
                    if (isFlowEnd()) {
                        return;
                    }
                }

                @Override
                public void onFail(int error, String errorMsg) {
                    if (isFlowEnd()) {
                        return;
                    }
                    enterState(6,presenter);
                }
            });
            // The same SUCCESS_JOINED event also goes directly over the message channel to the
            // target, regardless of the MeetingOperationUtil result.
            MessageChannelManager.getInstance(runningMeetingParam.getSelfAliId()).getChannel().send(runningMeetingParam.getTargetAliId(), runningMeetingParam.meetingCode, event);
            presenter.setSelfClickAnswer(true);
            presenter.setHasSendSuccessJoin(true);
            LogUtil.d(TAG, "发送successJoin完成");
            enterState(12, presenter);
        }
    }
}
