/*
 * Carries one feedback message info object together with a custom info type that is fixed at "2"
 * for every instance.
 */
package android.alibaba.hermes.im.model;

import android.alibaba.inquiry.IMFeedbackMessageInfo;

/**
 * 用于反馈，可扩展custominfo key的消息实体，bean
 */
public class IMFeedbackChatMsg {
    /**
     * Final and without a setter, so getCustomInfoType returns "2" no matter which constructor
     * ran.
     */
    private final String customInfoType = "2";
    public IMFeedbackMessageInfo customFeedbackInfo;


    public IMFeedbackChatMsg() {

    }


    public IMFeedbackChatMsg(IMFeedbackMessageInfo customFeedbackInfo) {
        this.customFeedbackInfo = customFeedbackInfo;
    }


    public String getCustomInfoType() {
        return customInfoType;
    }

    public IMFeedbackMessageInfo getCustomFeedbackInfo() {
        return customFeedbackInfo;
    }

    public void setCustomFeedbackInfo(IMFeedbackMessageInfo customFeedbackInfo) {
        this.customFeedbackInfo = customFeedbackInfo;
    }
}
