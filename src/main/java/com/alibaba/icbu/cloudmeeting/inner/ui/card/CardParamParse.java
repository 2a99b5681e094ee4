package com.alibaba.icbu.cloudmeeting.inner.ui.card;

import com.alibaba.icbu.cloudmeeting.inner.control.EventBridgeData;
import com.alibaba.icbu.privetec.core.MeetingSignalData;
import com.alibaba.icbu.privetec.inner.mtop.bean.StartMeetingParam;

import java.io.Serializable;

/**
 * Because this interface is Serializable, any field kept by an implementation must be serializable
 * as well.
 */
public interface CardParamParse extends Serializable {
    public String getSenderDynamicCardUrl(final StartMeetingParam meetingParam);
    public String getReceiverDynamicCardUrl(final MeetingSignalData meetingSignalData);

    /**
     * Writes the card this parser stands for into the bridge data of a meeting event.
     */
    public void setCardParams(final EventBridgeData bridgeData);
}
