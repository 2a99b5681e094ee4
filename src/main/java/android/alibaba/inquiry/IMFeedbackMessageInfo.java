/*
 * Plain holder for a feedback message's subject, latest content and encrypted ids.
 */
package android.alibaba.inquiry;

public class IMFeedbackMessageInfo {
	public String subject;
	public String latestContent;
	public String encryFeedbackId;
	public String encryTradeId;
	
	public IMFeedbackMessageInfo(){
		
	}
	
	
	
}
