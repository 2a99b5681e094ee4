/*
 * Cross-process event contract: initialized with the Application, it sends actions with a Bundle
 * through syncEvent and delivers events to registered ProcessSyncListener callbacks, which receive
 * an Intent.
 */
package com.alibaba.icbu.alisupplier.coreapi.system;

import android.app.Application;
import android.os.Bundle;

public interface IProcessSyncMngr {
    public void init(Application application);
    public static final String ACTION_BC_PROCESS_SYNC_VALUE_TYPE_SWITCH_LANG = "switchLang";


    /**
     * 发送多进程事件
     * @param action
     * @param bundle
     */
    void syncEvent(String action, Bundle bundle);

    /**
     * 注册多进程事件监听
     * @param listener
     */
    void registerSyncListener(ProcessSyncListener listener);
}
