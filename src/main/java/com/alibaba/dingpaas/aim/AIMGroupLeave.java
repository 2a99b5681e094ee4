/*
 * Its constructors keep nothing, and its onSuccess and onFailure do nothing.
 */
package com.alibaba.dingpaas.aim;

public class AIMGroupLeave {
    public AIMGroupLeave() {}
    public AIMGroupLeave(String arg0, String arg1) {}
    public void onFailure(com.alibaba.dingpaas.base.DPSError arg0) {}
    public void onSuccess() {}
}
