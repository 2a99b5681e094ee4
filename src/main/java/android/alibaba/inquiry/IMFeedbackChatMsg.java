/*
 * Wraps one IMFeedbackMessageInfo as a chat message payload whose custom info type is the fixed
 * string "2"; only the feedback info can be replaced, through the constructor or the setter.
 */
package android.alibaba.inquiry;

public class IMFeedbackChatMsg {
	private final String customInfoType = "2";
	public IMFeedbackMessageInfo customFeedbackInfo;
	
	public IMFeedbackChatMsg(){
		
	}
	
	public IMFeedbackChatMsg(IMFeedbackMessageInfo info){
		customFeedbackInfo = info;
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
