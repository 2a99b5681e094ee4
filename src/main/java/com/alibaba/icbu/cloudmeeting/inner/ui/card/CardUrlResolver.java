/*
 * Returns the signal data's sourceCardUrl unchanged, the same value every receiver method shown
 * returns.
 */
package com.alibaba.icbu.cloudmeeting.inner.ui.card;

import com.alibaba.icbu.privetec.core.MeetingSignalData;

public final class CardUrlResolver {
    public static String resolveReceiverCardUrl(CardParamParse cardParamParse, final MeetingSignalData meetingSignalData) {
        return meetingSignalData.sourceCardUrl;
    }
}
