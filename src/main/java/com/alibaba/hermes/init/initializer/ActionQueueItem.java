package com.alibaba.hermes.init.initializer;

import com.alibaba.hermes.init.action.IBaseInitAction;

/**
 * One queued init action with the flag that says whether IMInitializer runs it on the calling
 * thread (sync) or on a background task.
 */
public class ActionQueueItem {

    private final IBaseInitAction mAction;

    private final boolean mSync;

    public ActionQueueItem(IBaseInitAction action, boolean sync) {
        mAction = action;
        mSync = sync;
    }

    public IBaseInitAction getAction() {
        return mAction;
    }

    public boolean isSync() {
        return mSync;
    }

    public boolean hasAction() {
        return mAction != null;
    }
}
