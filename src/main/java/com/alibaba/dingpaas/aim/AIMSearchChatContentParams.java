package com.alibaba.dingpaas.aim;

public class AIMSearchChatContentParams {
    public Object cids;
    public Object isAutoHighlight;
    public String keyword;
    public Object maxNum;
    public Object offset;
    public Object supportMsgTypes;
    public AIMSearchChatContentParams() {}
    public AIMSearchChatContentParams(String arg0, int arg1, int arg2, int arg3, long arg4, boolean arg5, boolean arg6, Object arg7, Object arg8, Object arg9, java.util.ArrayList<String> arg10, Object arg11) {}
    public void onFailure(com.alibaba.dingpaas.base.DPSError arg0) {}
    public void onSuccess(java.util.ArrayList<com.alibaba.dingpaas.aim.AIMSearchChatResult> arg0, int arg1) {}
}
