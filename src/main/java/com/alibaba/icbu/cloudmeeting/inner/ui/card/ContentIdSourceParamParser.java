/*
 * A card parser keyed by a content id and a source. The sender URL is built by CardUtil from the
 * meeting's two ali ids plus these values, the receiver URL is taken unchanged from the signal
 * data, and both values are copied into event bridge data.
 */
package com.alibaba.icbu.cloudmeeting.inner.ui.card;

import android.text.TextUtils;

import com.alibaba.icbu.cloudmeeting.inner.control.EventBridgeData;
import com.alibaba.icbu.privetec.core.MeetingSignalData;
import com.alibaba.icbu.privetec.inner.mtop.bean.StartMeetingParam;
import com.alibaba.icbu.cloudmeeting.inner.utils.CardUtil;

public class ContentIdSourceParamParser implements CardParamParse {
    public String contentId;
    public String source;

    public ContentIdSourceParamParser(final String contentId, final String source) {
        this.contentId = contentId;
        this.source = source;
    }

    @Override
    public String getSenderDynamicCardUrl(final StartMeetingParam meetingParam) {
        // A missing or empty content id or source returns "", so no card URL is produced.
        if (TextUtils.isEmpty(contentId) || TextUtils.isEmpty(source)) {
            return "";
        }
        // The URL uses the meeting's fromAliId and targetAliId, so the same parser gives a
        // different URL for each meeting param.
        return CardUtil.buildCardUrl(meetingParam.fromAliId, meetingParam.targetAliId, source, contentId);
    }
    @Override
    public String getReceiverDynamicCardUrl(final MeetingSignalData meetingSignalData) {
        return meetingSignalData.sourceCardUrl;
    }

    @Override
    public void setCardParams(final EventBridgeData bridgeData) {
        // Both fields are copied even when they are null or empty.
        bridgeData.contentId = contentId;
        bridgeData.meetingSourcingFrom = source;
    }
}
