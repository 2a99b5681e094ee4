/*
 * Moves the remote-business callbacks onto the messagekit thread pool, so subclass logic never
 * runs on the caller's thread. Success goes to onSuccessed. Both business errors and system errors
 * go to the single onFailed, so a subclass cannot tell the two failure kinds apart. An optional
 * identity string can be attached and read back by whoever sets up the request.
 */
package com.taobao.tao.amp.datasource.innerlistener;

import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.msg.messagekit.core.Coordinator;
import com.taobao.msg.messagekit.core.MsgRunnable;
import com.taobao.tao.remotebusiness.IRemoteBaseListener;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MtopResponse;

/**
 * 内部使用的请求直接监听
 */
public abstract class AmpMtopRemoteListener implements IRemoteBaseListener {
    /**
     * Null until setIdentity is called; nothing in this class reads it.
     */
    private String mIdentity;

    static {
        ReportUtil.by(-1916252958);
        ReportUtil.by(-525336021);
    }

    public void setIdentity(String identityName) {
        this.mIdentity = identityName;
    }

    public String getIdentity() {
        return this.mIdentity;
    }

    @Override
    public void onSuccess(final int action, final MtopResponse response, final BaseOutDo baseOutDo, final Object context) {
        // Parameters are final so the anonymous runnable can capture them; the subclass hook runs
        // later on a pool thread, not inside this call.
        Coordinator.executeInPool(new MsgRunnable() {
            @Override
            public void execute() {
                onSuccessed(action, response, baseOutDo, context);
            }
        });
    }

    @Override
    public void onError(final int action, final MtopResponse response, final Object context) {
        Coordinator.executeInPool(new MsgRunnable() {
            @Override
            public void execute() {
                onFailed(action, response, context);
            }
        });
    }

    @Override
    public void onSystemError(final int action, final MtopResponse response, final Object context) {
        // Takes the same path as onError, so system errors reach onFailed unchanged.
        Coordinator.executeInPool(new MsgRunnable() {
            @Override
            public void execute() {
                onFailed(action, response, context);
            }
        });
    }

    public abstract void onSuccessed(int action, MtopResponse response, BaseOutDo baseOutDo, Object context);

    public abstract void onFailed(int action, MtopResponse response, Object context);
}
