/*
 * Rejects a CALL signal whose aliId or contactAliId is null and passes every other signal
 * unchanged; it keeps no state.
 */
package com.alibaba.icbu.cloudmeeting.inner.control;

import com.alibaba.icbu.privetec.core.MeetingSignalData;
import com.alibaba.icbu.cloudmeeting.core.event.AliYunMeetingEventEnum;
import com.alibaba.icbu.cloudmeeting.inner.utils.LogUtil;
import com.alibaba.intl.android.network.util.JsonMapper;

/**
 * 信号参数校验策略
 */

public class ParamsVerifyStrategy implements SignalVerifyStrategy {
    @Override
    public VerifyResult verify(MeetingSignalData signalData) {
        if (AliYunMeetingEventEnum.CALL.isSameEvent(signalData.meetingEvent)) {
            // 呼叫事件缺少呼叫参数的信号，过滤
            if (signalData.aliId == null || signalData.contactAliId == null) {
                // The JSON dump sits inside try so a serialization failure only prints a stack
                // trace and the signal is still rejected.
                try {
                    LogUtil.logUt("ICBU-Meeting_ParamsStrategy", "signal is not completed:" + JsonMapper.getJsonString(signalData));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return new VerifyResult(false, "signal is not completed");
            }
        }
        return new VerifyResult(true);
    }

    @Override
    public void reset() {
        StrategyResetHelper.resetStrategy(this);
    }
}
