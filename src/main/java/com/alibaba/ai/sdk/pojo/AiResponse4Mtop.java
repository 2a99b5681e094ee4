/*
 * Adapts an Mtop response to AiResponse. The constructor parses the response data into AiData
 * once, and the accessors then read from it. A null wrapper leaves aiData null, so data accessors
 * return null, the code is -1 and the message is a generic server error string. Transport and AI
 * results are kept apart: tunnelSuccess reads the Mtop API status, while aiSuccess reads the code
 * inside the data.
 */
package com.alibaba.ai.sdk.pojo;

import androidx.annotation.Nullable;

import com.alibaba.ai.base.pojo.AiResponse;
import com.alibaba.ai.base.pojo.AiResponseHelper;
import com.alibaba.android.sourcingbase.SourcingBase;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.intl.android.mtop.MtopException;
import com.alibaba.intl.android.mtop.MtopResponseWrapper;
import com.alibaba.intl.android.mtop.statistic.MtopStatisticData;

import java.util.Optional;

/**
 * 如果response是通过mtop进行请求，则通过这个类进行
 */
public class AiResponse4Mtop implements AiResponse {
    @Nullable
    MtopResponseWrapper mtopResponseWrapper;
    @Nullable
    AiData aiData;

    public AiResponse4Mtop(@Nullable MtopResponseWrapper mtopResponseWrapper) {
        this.mtopResponseWrapper = mtopResponseWrapper;
        try {
            // A parse failure is rethrown unchecked, so construction itself fails rather than
            // yielding an empty response.
            this.aiData = mtopResponseWrapper == null ? null : mtopResponseWrapper.parseResponseDataAsObject(AiData.class);
        } catch (MtopException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public <T> T data(Class<T> clazz) {
        return aiData == null ? null : aiData.getBody(clazz);
    }

    @Nullable
    @Override
    public JSONObject data() {
        return aiData == null ? null : aiData.getBodyJsonObject();
    }

    @Override
    public boolean aiSuccess() {
        // Here code 0 means success, unlike AiResponse4SSE, which expects 200.
        return aiData != null && aiData.isSuccess();
    }

    @Override
    public String channelType() {
        return "channel_mtop";
    }

    @Nullable
    @Override
    public String dataAsString() {
        return aiData == null ? null : aiData.getBodyString();
    }

    @Override
    public int intentionCount() {
        return 0;
    }

    @Override
    public boolean isContentStream() {
        return false;
    }

    @Override
    public boolean isNeedStream() {
        return aiData != null && aiData.isStream();
    }

    @Override
    public boolean isStreamEnd() {
        return false;
    }

    @Override
    public String msgId() {
        return null;
    }

    @Nullable
    @Override
    public JSONObject rawData4Mtop() {
        return aiData == null ? null : aiData.data;
    }

    @Override
    public String requestId() {
        return null;
    }

    @Override
    public int responseCode() {
        return aiData == null ? -1 : aiData.getResponseCode();
    }

    @Override
    public String responseMsg() {
        return aiData == null ? SourcingBase.getInstance().getApplicationContext().getResources().getString(R.string.severerror) : aiData.getResponseMsg();
    }

    @Override
    public long streamDataTimestamp() {
        return 0;
    }

    @Override
    public String streamId() {
        // The stream id is the eagle id from the Mtop statistics, or null when the wrapper or its
        // statistics are missing.
        return Optional.ofNullable(mtopResponseWrapper).map(e -> e.getMtopStatisticData())
                .map((MtopStatisticData e) -> e.eagleId).orElse(null);
    }

    @Override
    public String streamType() {
        return "content";
    }

    @Override
    public boolean success() {
        // Combines the flags through AiResponseHelper.
        return AiResponseHelper.checkSuccess(this);
    }

    @Override
    public boolean tunnelSuccess() {
        return mtopResponseWrapper != null && mtopResponseWrapper.isApiSuccess();
    }
}
