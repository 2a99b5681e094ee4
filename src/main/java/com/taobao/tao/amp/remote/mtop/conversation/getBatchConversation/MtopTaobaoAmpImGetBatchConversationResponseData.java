/*
 * Holds the batch conversation lookup result as a list of RemoteConversationData, one entry per
 * conversation returned.
 */
package com.taobao.tao.amp.remote.mtop.conversation.getBatchConversation;

import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.tao.amp.remote.mtop.conversation.RemoteConversationData;

import java.util.List;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class MtopTaobaoAmpImGetBatchConversationResponseData implements IMTOPDataObject {
    /**
     * Stays null until set; getResult returns the stored list itself, not a copy, so changes to it
     * show here.
     */
    private List<RemoteConversationData> result;

    static {
        ReportUtil.by(267880159);
        ReportUtil.by(-350052935);
    }

    public List<RemoteConversationData> getResult() {
        return result;
    }

    public void setResult(List<RemoteConversationData> result) {
        this.result = result;
    }
}
