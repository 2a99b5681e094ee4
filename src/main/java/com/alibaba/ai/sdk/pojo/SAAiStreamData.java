package com.alibaba.ai.sdk.pojo;

import com.alibaba.ai.base.pojo.AiStreamData;

/**
 * One part of a streamed answer of the AI service that SARequestStrategy serves, as its stream body gives it.
 */
public class SAAiStreamData implements AiStreamData {

    public String content;
    public boolean streamEnd;
    public String streamId;
    public String timeStamp;

    @Override
    public String content() {
        return content;
    }

    @Override
    public boolean streamEnd() {
        return streamEnd;
    }

    @Override
    public String streamId() {
        return streamId;
    }

    @Override
    public String timeStamp() {
        return timeStamp;
    }

    @Override
    public void setContent(String content) {
        this.content = content;
    }

    @Override
    public void updateEndStatus(boolean streamEnd) {
        this.streamEnd = streamEnd;
    }
}
