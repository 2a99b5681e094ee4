package com.alibaba.icbu.cloudmeeting.inner.mtop.pojo;

/**
 * The caption (speech recognition and translation) service account that the meeting server hands
 * out with a new meeting, as JSON.
 */
public class CaptionAppInfo {
    public String hyAppId;
    public String hyApiKey;
    public String hySecret;
    public String hyRecognizeUrl;
    public String hyTransUrl;
}
