/*
 * A card parser for a show room card with a fixed type of 2010. The sender URL fills CARD_TEMPLATE
 * with the meeting's two ali ids and the stored company, model, content and source values. The
 * receiver URL is taken unchanged from the signal data, and content id and source are copied into
 * event bridge data.
 */
package com.alibaba.icbu.cloudmeeting.inner.ui.card;

import android.text.TextUtils;

import com.alibaba.icbu.cloudmeeting.inner.control.EventBridgeData;
import com.alibaba.icbu.privetec.core.MeetingSignalData;
import com.alibaba.icbu.privetec.inner.mtop.bean.StartMeetingParam;

public class ShowRoomParamParse implements CardParamParse {
    // type固定为2010
    public static final String CARD_TEMPLATE = "http://workspace.alibaba.com/card?type=2010&from=%s&to=%s&companyId=%s&modelId=%s&contentId=%s&source=%s";
    public String contentId;
    public String companyId;
    public String modelId;
    public String fromAliId;
    public String toAliId;
    public String source;

    public ShowRoomParamParse(final String source, final String contentId, final String companyId, final String modelId, final String fromAliId, final String toAliId) {
        this.contentId = contentId;
        this.companyId = companyId;
        this.modelId = modelId;
        this.fromAliId = fromAliId;
        this.toAliId = toAliId;
        this.source = source;
    }

    @Override
    public String getSenderDynamicCardUrl(final StartMeetingParam meetingParam) {
        // Only companyId and modelId decide whether a URL is built; if either is null or empty the
        // result is "", meaning no card.
        if (TextUtils.isEmpty(companyId) || TextUtils.isEmpty(modelId)) {
            return "";
        }
        return String.format(CARD_TEMPLATE,
                meetingParam.fromAliId, meetingParam.targetAliId,
                companyId, modelId, contentId, source);
    }
    @Override
    public String getReceiverDynamicCardUrl(final MeetingSignalData meetingSignalData) {
        return meetingSignalData.sourceCardUrl;
    }

    @Override
    public void setCardParams(final EventBridgeData bridgeData) {
        // Only content id and source are written; the company and model ids do not reach the
        // bridge data.
        bridgeData.contentId = contentId;
        bridgeData.meetingSourcingFrom = source;
    }
}
