/*
 * Holds the process-wide shared services in a single lazily created instance: image loader,
 * monitor, executor and click interceptors. Setters replace the current value. Getters return null
 * until a value is set, except the executor, which is created on first use. Only getInstance is
 * synchronized.
 */
package com.alibaba.intl.android.freeblock.config;

import com.alibaba.intl.android.freeblock.imageloader.IFbImageLoader;
import com.alibaba.intl.android.freeblock.interceptor.DxClickInterceptor;
import com.alibaba.intl.android.freeblock.monitor.IFbMonitor;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class ConfigCenter {

    private static ConfigCenter sInstance;

    private IFbImageLoader mIFbImageLoader;

    private Executor mExecutorService;

    private IFbMonitor mIFbMonitor;

    /**
     * The getter returns this same list, not a copy, so callers see and can change the registered
     * interceptors. addInterceptor also accepts null entries.
     */
    private List<DxClickInterceptor> mDxClickInterceptors = new ArrayList<>();

    private ConfigCenter() {

    }


    public static synchronized ConfigCenter getInstance() {
        if (sInstance == null) {
            // Creation is inside the synchronized method, so concurrent first calls still get one
            // instance.
            sInstance = new ConfigCenter();
        }
        return sInstance;
    }

    public void setImageLoader(IFbImageLoader loader) {
        mIFbImageLoader = loader;
    }

    public void setMonitor(IFbMonitor monitor){
        mIFbMonitor = monitor;
    }

    public void addInterceptor(DxClickInterceptor clickInterceptors){
        if(mDxClickInterceptors != null){
            mDxClickInterceptors.add(clickInterceptors);
        }
    }

    /**
     * 如果不设置，用这个
     */
    public Executor getExecutorService() {
        if(mExecutorService == null){
            // The fallback runs tasks one at a time on a single thread. It is built only if no
            // executor was set before the first call.
            mExecutorService = Executors.newSingleThreadExecutor();
        }
        return mExecutorService;
    }

    public List<DxClickInterceptor> getDxClickInterceptors(){
        return mDxClickInterceptors;
    }

    public IFbImageLoader getImageLoader(){
        return mIFbImageLoader;
    }

    public IFbMonitor getMonitor(){
        return mIFbMonitor;
    }

    public void setExecutorService(Executor executorService){
        mExecutorService = executorService;
    }


}
