/*
 * Passes URL and cookie arrays to the login session manager for writing into cookies; synchronized
 * on the class so injections run one at a time, and meant for worker threads.
 */
package com.alibaba.icbu.alisupplier.system;

import androidx.annotation.WorkerThread;

import com.alibaba.icbu.alisupplier.coreapi.CoreApiImpl;
import com.taobao.login4android.session.SessionManager;

/**
 * Session 同步相关接口
 *
 */

public class SyncCookieManager {

    /**
     * 接收session中taobao相关cookie, 写入coookie中
     * 
     * @param urlColltion
     * @param cookies
     */
    @WorkerThread
    public static final synchronized void injectCookie(String[] urlColltion, String[] cookies){

            SessionManager.getInstance(CoreApiImpl.getInstance().getContext()).injectCookie(urlColltion, cookies);
    }


}
