/*
 * Request for updateIcon; its onSuccess and onFailure methods do nothing.
 */
package com.alibaba.dingpaas.aim;

public class AIMGroupUpdateIcon {
    public Object cid;
    public Object icon;
    public Object operatorNick;
    public void onFailure(com.alibaba.dingpaas.base.DPSError arg0) {}
    public void onSuccess() {}
}
