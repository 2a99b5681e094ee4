/*
 * One filtering check: verify judges a single signal, returning pass or a rejection reason.
 */
package com.alibaba.icbu.cloudmeeting.inner.control;

import com.alibaba.icbu.privetec.core.MeetingSignalData;

/**
 * 信号校验策略
 */

public interface SignalVerifyStrategy {

    VerifyResult verify(MeetingSignalData signalData);

    void reset();
}
