/*
 * Holds the list of full-conversation entries returned by the batch call, and offers decrypt() to
 * process each entry's user in place.
 */
package com.taobao.tao.amp.remote.mtop.conversation.getBatchFullConversation;

import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.tao.amp.remote.mtop.conversation.RemoteFullConversationData;

import java.util.List;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class MtopTaobaoAmpImGetBatchFullConversationResponseData implements IMTOPDataObject{

	private List<RemoteFullConversationData> result;

	static {
		ReportUtil.by(-646339779);
		ReportUtil.by(-350052935);
	}

	public List<RemoteFullConversationData> getResult() {
		return result;
	}

	public void setResult(List<RemoteFullConversationData> result) {
		this.result = result;
	}

	/**
	 * Skips a null list, null entries and entries whose getUser() is null, so a partly filled
	 * result does not throw here. It returns nothing, so any effect lands on the user objects held
	 * in the list.
	 */
	public void decrypt() {
		if(this.getResult()!=null){
			for(RemoteFullConversationData conversationData : this.getResult()){
				if(conversationData!= null && conversationData.getUser() != null){
					conversationData.getUser().decrypt();
				}
			}
		}
	}
}
