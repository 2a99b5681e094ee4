/*
 * Local extension update entry with untyped fields; its onSuccess and onFailure do nothing.
 */
package com.alibaba.dingpaas.aim;

public class AIMMsgLocalExtensionUpdateInfo {
    public Object cid;
    public Object extension;
    public Object localid;
    public void onFailure(com.alibaba.dingpaas.base.DPSError arg0) {}
    public void onSuccess() {}
}
