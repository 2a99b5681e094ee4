// Written from the program's own callers: the members they use.
package com.taobao.android.qthread.base.opt;

public interface IOpt {
    void postOpt(OptMsgObj optMsgObj);
    void doOpt(OptMsgObj obj);
    void release();
}
