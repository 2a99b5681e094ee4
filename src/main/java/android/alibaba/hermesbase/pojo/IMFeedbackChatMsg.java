/*
 * Wraps one feedback info object in a chat message whose type string is fixed at "2".
 */
package android.alibaba.hermesbase.pojo;

public class IMFeedbackChatMsg {

    /**
     * Final and without a setter, so every instance reports "2".
     */
    private final String customInfoType = "2";
    public  IMFeedbackMessageInfo customFeedbackInfo;


    public IMFeedbackChatMsg(IMFeedbackMessageInfo customFeedbackInfo) {
        this.customFeedbackInfo = customFeedbackInfo;
    }

    public IMFeedbackChatMsg() {

    }

    public IMFeedbackMessageInfo getCustomFeedbackInfo() {
        return customFeedbackInfo;
    }

    public String getCustomInfoType() {
        return customInfoType;
    }

    public void setCustomFeedbackInfo(IMFeedbackMessageInfo customFeedbackInfo) {
        this.customFeedbackInfo = customFeedbackInfo;
    }
}
