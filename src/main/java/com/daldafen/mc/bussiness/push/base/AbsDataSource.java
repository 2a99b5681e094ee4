/*
 * Base for the push data sources. It keeps the controller and passes each non-null incoming
 * message to the shared default consumer until it is closed. close marks the source closed, closes
 * all accounts through the controller, drops the controller, and then lets the subclass release
 * its own resources through doClose.
 */
package com.daldafen.mc.bussiness.push.base;

import com.alibaba.icbu.alisupplier.mc.domain.PushMsg;
import com.daldafen.mc.bussiness.push.DefaultPushMsgConsumer;
import com.daldafen.mc.bussiness.push.PushMsgConsumer;
import com.taobao.codetrack.sdk.util.ReportUtil;

/**
 * 数据源抽象基类
 */

abstract class AbsDataSource implements IDataSource {


    private static final String TAG = "AbsDataSource";

    private PushMsgConsumer pushConsumer = DefaultPushMsgConsumer.getInstance();


    //流程是否关闭
    private volatile boolean closed = false;


    //控制器
    private ICtl ctl;

    static {
        ReportUtil.by(-1313503621);
        ReportUtil.by(-2058946894);
    }

    public AbsDataSource(ICtl controller) {
        this.ctl = controller;

    }


    @Override
    public final ICtl getICtl() {
        return ctl;
    }

    @Override
    public final void onMessage(final PushMsg pushMsg) {
        Utils.logD(TAG, "onMessage -- begin");

        // Messages that arrive after close are dropped.
        if (closed) {
            return;
        }

        if (pushMsg == null){
            return;
        }

        pushConsumer.onMessage(pushMsg);
    }


    @Override
    public final boolean available() {
        return !closed;
    }

    @Override
    public final boolean close() {
        Utils.logD(TAG, "close -- begin " + getClass().getSimpleName());

        // The flag is set first, so onMessage and any listener that checks available stop at once,
        // even while closeAll is still running.
        closed = true;
        ctl.closeAll();
        // getICtl returns null from here on, so the controller must not be used after close.
        ctl = null;

        return doClose();
    }


    /**
     * Cleanup for the subclass; its result becomes the result of close.
     */
    protected abstract boolean doClose();
}
