/*
 * Routes a RemoteApi request that arrives through the Binder-based IRemoteApiExecutor interface to
 * an executor, chosen by the request's type string. It first looks for a ready executor instance.
 * If none is found, it falls back to a class registered through registerExecutor and builds an
 * instance with that class's no-arg constructor. Each of the two maps is guarded by its own lock.
 */
package com.alibaba.icbu.alisupplier.mc.dispatcher;

import android.os.RemoteException;

import com.alibaba.icbu.alisupplier.mc.IRemoteApiExecutor;
import com.alibaba.icbu.alisupplier.mc.api.RemoteApi;
import com.alibaba.icbu.alisupplier.mc.api.RemoteResponse;
import com.alibaba.icbu.alisupplier.utils.LogUtil;

import java.util.HashMap;

public class RemoteApiDispatcher extends IRemoteApiExecutor.Stub {
    /**
     * Maps a type string to an executor class, and the first class registered for a type wins.
     */
    private final HashMap<String, Class<? extends IRemoteApiExecutor>> registryMap = new HashMap<String, Class<? extends IRemoteApiExecutor>>();
    /**
     * Maps a type string to a ready executor instance, and execute checks it before the class
     * registry.
     */
    private final HashMap<String, IRemoteApiExecutor> executorMap = new HashMap<String, IRemoteApiExecutor>();

    public RemoteApiDispatcher() {
    }

    @Override
    public RemoteResponse execute(RemoteApi apiRequest) throws RemoteException {
        if (null == apiRequest) {
            return null;
        }

        IRemoteApiExecutor executor = null;
        synchronized (executorMap) {
            executor = executorMap.get(apiRequest.getType());
        }

        if (null == executor) {
            synchronized(registryMap) {
                Class<? extends IRemoteApiExecutor> clazz = registryMap.get(apiRequest.getType());
                if (null != clazz) {
                    try {
                        // Reflection needs an accessible no-arg constructor. If creation throws,
                        // executor stays null and the call ends with the -2 response below. The
                        // new instance is held only in this local and serves just this call.
                        executor = clazz.newInstance();
                    } catch (InstantiationException e) {
                        e.printStackTrace();
                    } catch (IllegalAccessException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        if (null != executor) {
            return executor.execute(apiRequest);
        }

        LogUtil.e("RemoteApi", "not found executor: " + apiRequest.getType());

        // Returned both when no class is registered for the type and when creating an instance
        // failed.
        RemoteResponse response = new RemoteResponse(-2);
        return response;
    }

    public void registerExecutor(String type, Class<? extends IRemoteApiExecutor> executor) {
        // A null class is ignored silently and nothing is logged.
        if(executor == null){
            return;
        }

        synchronized(registryMap) {
            Class<? extends IRemoteApiExecutor> existExec = registryMap.get(type);
            // A different class for a type that is already taken is logged and dropped, while
            // registering the same class again changes nothing.
            if(existExec != null && executor != existExec ){
                LogUtil.e("RemoteApiDispatcher", "register failed, type already registered: " + executor.getSimpleName());
            }

            if(existExec == null){
                registryMap.put(type, executor);
            }
        }
    }
}
