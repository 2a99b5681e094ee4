/*
 * Maps service interface classes to implementation classes and creates implementations on demand.
 * register records the first implementation for a name and rejects later ones. getService first
 * returns a cached instance that is still alive. Failing that, it looks up the class, and if none
 * is registered it asks the bundle manager for lazy initialization and looks again. It then
 * creates an instance by reflection and caches it weakly. Both maps are concurrent and shared
 * through the singleton.
 */
package com.alibaba.icbu.alisupplier.system.service;

import androidx.annotation.Nullable;

import com.alibaba.icbu.alisupplier.coreapi.CoreApiImpl;
import com.alibaba.icbu.alisupplier.coreapi.config.IAppContext;
import com.alibaba.icbu.alisupplier.coreapi.system.service.IService;
import com.alibaba.icbu.alisupplier.utils.LogUtil;
import com.alibaba.icbu.alisupplier.utils.ToastUtils;
import com.alibaba.icbu.app.seller.R;

import java.lang.ref.WeakReference;
import java.util.concurrent.ConcurrentHashMap;

public class ServiceManager {
    private static final String sTAG = "ServiceManager";

    // 已经注册到manager的service name列表
    ConcurrentHashMap<Class<? extends IService>, Class<? extends IService>> serviceClzMap =
            new ConcurrentHashMap<>();

    /**
     * Instances are held weakly: once no caller keeps one, it can be collected, and the next
     * getService builds a fresh one.
     */
    ConcurrentHashMap<Class<? extends IService>, WeakReference<IService>> serviceMap =
            new ConcurrentHashMap<>();


    @Nullable
    public <T extends IService> T getService(Class<T> name) {
        // A null class returns null without touching either map.
        if (name == null) {
            return null;
        }

        WeakReference<IService> wk = serviceMap.get(name);
        IService cached = wk != null ? wk.get() : null;
        if (cached != null) {
            try {
                return (T) cached;
            } catch (ClassCastException e) {
                LogUtil.e(sTAG, "getService exception: ", e);
            }
        }

        Class<? extends IService> clz = serviceClzMap.get(name);
        if (clz == null) {
            // The lazy-init dispatch can run code that calls register, which is why the lookup is
            // repeated right after it.
            CoreApiImpl.getInstance().getBundleMngrImpl().dispatchLazyInit(2, name);
            clz = serviceClzMap.get(name);
            if (clz == null) {
                LogUtil.e(sTAG, name + " service not registered.");
                IAppContext appContext = CoreApiImpl.getInstance().getAppContextImpl();
                // Only debug builds where isCoder is false log a stack trace and show a toast
                // naming the missing service; release builds just log and return null.
                if (appContext.isDebug() && !appContext.isCoder()) {
                    LogUtil.e(sTAG, appContext.getProcessSimpleName(), new Throwable());
                    ToastUtils.showShort(
                            appContext.getContext(),
                            appContext.getContext().getString(R.string.service_manager_warning) + name.getSimpleName()
                                    + appContext.getContext().getString(R.string.service_manager_unregistered));

                }
                return null;
            }
        }

        try {
            // newInstance needs an accessible no-arg constructor. Instantiation or access failures
            // are logged and return null, and exceptions thrown by the constructor itself
            // propagate.
            IService IService = clz.newInstance();
            // Two threads that miss the cache at once can each create an instance; the later put
            // replaces the earlier entry.
            serviceMap.put(name, new WeakReference<>(IService));
            return (T) IService;
        } catch (InstantiationException e) {
            LogUtil.e(sTAG, "getService failed.", e);
        } catch (IllegalAccessException e) {
            LogUtil.e(sTAG, "getService failed.", e);
        }
        return null;
    }

    /**
     * Returns false when either argument is null or the name already has an implementation, so the
     * first registration stays in force.
     */
    public <T extends IService> boolean register(Class<T> name, Class<? extends T> value) {
        if (name != null && value != null) {
            Class<? extends IService> clz = serviceClzMap.get(name);
            if (clz != null) {
                LogUtil.w(sTAG, name.getSimpleName() + " register failed, duplicated name: " + value.getSimpleName() + ". cur is : " + clz.getSimpleName());
                return false;
            }
            serviceClzMap.put(name, value);
            return true;
        } else {
            LogUtil.e(sTAG, "register failed, name or service is null.");
            return false;
        }
    }


    /**
     * Holder idiom: the instance is created the first time getInstance reads the field.
     */
    public static class Holder {
        static ServiceManager instance = new ServiceManager();

        private Holder() {
        }
    }

    private ServiceManager() {
    }

    public static ServiceManager getInstance() {
        return Holder.instance;
    }
}
