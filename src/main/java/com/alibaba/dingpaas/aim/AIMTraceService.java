/*
 * Takes a trace listener but keeps nothing, so none is called.
 */
package com.alibaba.dingpaas.aim;

public class AIMTraceService {
    public void registerTraceListener(com.alibaba.im.common.login.ImLoginServiceDT arg0) {}
}
