/*
 * Holds the current remote IRApiExecutor and two caches of RApis that are replayed against it.
 * Each call to setApiExecutor, with a binder or with null, schedules a replay. Every entry of the
 * repeated list is sent on every replay. A oneshot entry is removed only after a successful
 * response, and otherwise waits for the next replay. One ReentrantLock guards both lists and the
 * executor read. The replay holds the lock for its whole run, so cache, cancelCache and execute
 * from other threads wait until it ends.
 */
package com.taobao.qianniu.android.newrainbow.agent;

import android.os.SystemClock;

import com.taobao.daldafen.android.newrainbow.agent.monitor.MonitorGuestRApi;
import com.taobao.daldafen.android.newrainbow.base.exception.RainbowException;
import com.taobao.daldafen.android.newrainbow.base.util.ToolBox;
import com.taobao.daldafen.android.newrainbow.base.util.Utils;
import com.taobao.qianniu.android.newrainbow.core.rapi.IRApiExecutor;
import com.taobao.qianniu.android.newrainbow.core.rapi.RApi;
import com.taobao.qianniu.android.newrainbow.core.rapi.RResponse;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.concurrent.locks.ReentrantLock;

import rx.functions.Action0;

class AgentExecutor {

    // -------------------------------------------------------------------------------------------------------------//

    /**
     * 句柄
     */
    private volatile IRApiExecutor apiExecutor;

    /**
     * 可多次执行的RApi
     */
    private LinkedList<RApi> linkedList;

    /**
     * 只执行一次的RApi(执行成功删除，执行失败一直保留)
     */
    private LinkedList<RApi> oneshotList;

    /**
     * 重入锁
     */
    private ReentrantLock reentrantLock;

    // -------------------------------------------------------------------------------------------------------------//

    public AgentExecutor() {
        this.linkedList = new LinkedList<>();
        this.oneshotList = new LinkedList<>();
        // Must be reentrant: the replay holds it and calls execute, whose getApiExecutor locks it
        // again on the same thread.
        this.reentrantLock = new ReentrantLock();
    }

    public void setApiExecutor(IRApiExecutor apiExecutor){
        // Called by AgentCore with the new binder on connect and with null on disconnect; the
        // field is set before the replay is scheduled, so the replay sees the new value.
        this.apiExecutor = apiExecutor;
        commitCacheRApisAsync();
    }

    // -------------------------------------------------------------------------------------------------------------//

    void cache(RApi api,boolean oneshot){
        final String tag = "cache";
        if(Utils.DEBUG){
            Utils.sysTraceBegin(TAG,tag);
            Utils.logD(TAG,"cancelCache cache "+api+" oneshot "+oneshot);
        }
        reentrantLock.lock();
        try{
            // Duplicates are dropped through contains, which uses RApi.equals; the two lists are
            // separate, so one RApi can sit in both if cached once with oneshot and once without.
            if(oneshot){
                if(!oneshotList.contains(api)){
                    oneshotList.add(api);
                }
            }else {
                if(!linkedList.contains(api)){
                    linkedList.add(api);
                }
            }
        }catch (Exception e){
            // void
        }finally {
            // Unlocking in finally keeps a thrown list operation from leaving the lock held.
            reentrantLock.unlock();
            if(Utils.DEBUG){
                Utils.sysTraceEnd();
            }
        }
    }

    void cancelCache(RApi api){
        final String tag = "cancelCache";
        if(Utils.DEBUG){
            Utils.sysTraceBegin(TAG,tag);
            Utils.logD(TAG,"cancelCache cache "+api);
        }
        reentrantLock.lock();
        try {
            // Removes one matching entry from each list; an RApi that is not cached is ignored.
            linkedList.remove(api);
            oneshotList.remove(api);
        }catch (Exception e){
            // void
        }finally {
            reentrantLock.unlock();
            if(Utils.DEBUG){
                Utils.sysTraceEnd();
            }
        }
    }

    // -------------------------------------------------------------------------------------------------------------//

    RResponse execute(RApi api) throws RainbowException {

        // Timing and tracing run only in DEBUG builds; otherwise timeOfStart stays 0.
        long timeOfStart = 0;
        if(Utils.DEBUG){
            Utils.sysTraceBegin(TAG,"execute "+api);
            timeOfStart = SystemClock.elapsedRealtime();
        }
        // Reads the executor under the lock, so this waits while a replay is running.
        IRApiExecutor apiExecutor = getApiExecutor();
        if(Utils.DEBUG){
            Utils.logD(TAG," request executor used "+(SystemClock.elapsedRealtime() -timeOfStart));
        }

        // No executor yet, or the connection was lost: fail instead of calling through null.
        if(apiExecutor == null){
            if(Utils.DEBUG){
                Utils.sysTraceEnd();
            }
            throw new RainbowException("executor is null");
        }
        try {
            // Cross-process call; any exception, RemoteException included, is wrapped into
            // RainbowException with the original as cause.
            return apiExecutor.execute(api);
        } catch (Exception e) {
            throw new RainbowException(e.getMessage(),e);
        }finally {
            if(Utils.DEBUG){
                Utils.logD(TAG," execute api used "+(SystemClock.elapsedRealtime() -timeOfStart));
                if(Utils.DEBUG){
                    Utils.sysTraceEnd();
                }
            }
        }
    }

    // -------------------------------------------------------------------------------------------------------------//

    private IRApiExecutor getApiExecutor(){
        // Taking the lock here, even though the field is volatile, makes a reader wait for a
        // running replay before reading.
        reentrantLock.lock();
        IRApiExecutor exe = null;
        try {
           exe = apiExecutor;
        }catch (Exception e){
            // void
        }finally {
            reentrantLock.unlock();
        }
        return exe;
    }

    // -------------------------------------------------------------------------------------------------------------//
    private void commitCacheRApisAsync(){
        // Replays the repeated list first, then the oneshot list, both with the new executor.
        ToolBox.doAsync("commitCacheRApisAsync", new Action0() {
            @Override
            public void call() {
                long timeOfStart = 0;
                if(Utils.DEBUG) {
                    timeOfStart = SystemClock.elapsedRealtime();
                    Utils.sysTraceBeginAndLog(TAG,"commitCacheRApisAsync begin ");
                }
                // Held across all remote calls, so cache and cancelCache cannot change the lists
                // during iteration.
                reentrantLock.lock();
                try{
                    for(Iterator<RApi> it = linkedList.iterator();it.hasNext();){
                        RApi api = it.next();
                        try {
                            // Goes through execute, which re-enters the lock; with a null executor
                            // each entry fails with "executor is null" and is reported as an
                            // exception.
                            RResponse response = execute(api);
                            if(response.isSuccess()){
                                MonitorGuestRApi.commitExecuteSuccess("cache api:" + api.getApi());
                            }else{
                                MonitorGuestRApi.commitExecuteFailed("cache api:" + api.getApi(),
                                        "resp code:" + response.getCode(),
                                        "resp cause:" + response.getStringData("ce"));
                            }
                            if (Utils.DEBUG) {
                                Utils.logD(TAG, "commit api result " + response.getCode());
                            }
                        } catch (Exception e) {
                            // A failing entry is reported and skipped, so the rest of the list
                            // still runs; repeated entries are never removed by a replay.
                            MonitorGuestRApi.commitExecuteFailed("cache api:" + api.getApi(),
                                    "ex:" + e.getClass().getSimpleName(),
                                    "ex message:" + e.getMessage());
                            if (Utils.DEBUG) {
                                Utils.logE(TAG, "commit api error,cause " + e.getMessage());
                            }
                        }

                    }
                    for(Iterator<RApi> it = oneshotList.iterator();it.hasNext();){
                        RApi api = it.next();
                        try {
                            RResponse response = execute(api);
                            // Only a successful response removes the entry through the iterator;
                            // with three oneshots where the second fails, only that one is left
                            // for the next replay.
                            if (response.isSuccess()) {
                                // 删除Oneshot
                                it.remove();
                                MonitorGuestRApi.commitExecuteSuccess("oneshot api:" + api.getApi());
                            }else {
                                MonitorGuestRApi.commitExecuteFailed("oneshot api:" + api.getApi(),
                                        "resp code:" + response.getCode(),
                                        "resp cause:" + response.getStringData("ce"));
                            }
                            if (Utils.DEBUG) {
                                Utils.logD(TAG, "commit api result " + response.getCode());
                            }
                        }catch (Exception e){
                            // An exception also keeps the oneshot entry queued.
                            MonitorGuestRApi.commitExecuteFailed("oneshot api:" + api.getApi(),
                                        "ex:" + e.getClass().getSimpleName(),
                                        "ex message:" + e.getMessage());
                            if (Utils.DEBUG) {
                                Utils.logE(TAG, "commit oneshot api error,cause " + e.getMessage());
                            }
                        }
                    }
                }catch (Exception e){
                    // void
                }finally {
                    reentrantLock.unlock();
                }
                if(Utils.DEBUG) {
                    Utils.logD(TAG,"commitCacheRApisAsync end,time used "+(SystemClock.elapsedRealtime()-timeOfStart) );
                    Utils.sysTraceEnd();
                }
            }
        });
    }

    // --------------------------------------- TAG -------------------------------------------------
    private static final String TAG = "AgentExecutor";
    // ---------------------------------------------------------------------------------------------
}
