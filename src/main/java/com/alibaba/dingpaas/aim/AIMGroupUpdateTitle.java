/*
 * Request for updateDefaultTitle; its onSuccess and onFailure methods do nothing.
 */
package com.alibaba.dingpaas.aim;

public class AIMGroupUpdateTitle {
    public Object cid;
    public Object operatorNick;
    public Object title;
    public void onFailure(com.alibaba.dingpaas.base.DPSError arg0) {}
    public void onSuccess() {}
}
