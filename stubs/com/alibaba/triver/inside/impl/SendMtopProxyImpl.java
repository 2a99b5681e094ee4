/*
 * Stand-in for the Triver mini-program container (com.alibaba.triver.inside.impl): a plain replacement that lets the
 * program's code run; written from what its callers use.
 */
package com.alibaba.triver.inside.impl;

import com.alibaba.ariver.kernel.common.mtop.IMtopProxy.Callback;
import com.alibaba.ariver.kernel.common.mtop.SendMtopParams;

import mtopsdk.mtop.domain.EnvModeEnum;
import mtopsdk.mtop.intf.Mtop;

public class SendMtopProxyImpl {
    public void requestAsync(SendMtopParams p0, Callback p1) {
    }

    /** The gateway host for the environment; null leaves the Mtop instance's own host. */
    protected String getDomain(EnvModeEnum envCode, Mtop mtop) {
        return null;
    }
}
