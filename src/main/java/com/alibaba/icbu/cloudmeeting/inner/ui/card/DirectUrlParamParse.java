package com.alibaba.icbu.cloudmeeting.inner.ui.card;

import com.alibaba.icbu.cloudmeeting.inner.control.EventBridgeData;
import com.alibaba.icbu.privetec.core.MeetingSignalData;
import com.alibaba.icbu.privetec.inner.mtop.bean.StartMeetingParam;

/**
 * A card given directly by its URL: the sender shows that URL, the receiver the one the signal
 * carries.
 */
public class DirectUrlParamParse implements CardParamParse {
    public String cardUrl;

    public DirectUrlParamParse(final String cardUrl) {
        this.cardUrl = cardUrl;
    }

    @Override
    public String getSenderDynamicCardUrl(final StartMeetingParam meetingParam) {
        return cardUrl;
    }

    @Override
    public String getReceiverDynamicCardUrl(final MeetingSignalData meetingSignalData) {
        return meetingSignalData.sourceCardUrl;
    }

    @Override
    public void setCardParams(final EventBridgeData bridgeData) {
        bridgeData.meetingRelatedCardUrl = cardUrl;
    }
}
