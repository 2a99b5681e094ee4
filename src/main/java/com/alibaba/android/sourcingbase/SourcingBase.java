package com.alibaba.android.sourcingbase;

import android.app.Application;
import android.os.SystemClock;
import android.util.Log;

import com.alibaba.android.sourcingbase.install.InstallCheckContext;
import com.alibaba.android.sourcingbase.install.InstallChecker;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The base that the shared modules stand on: the application, the runtime context and its hook,
 * the implementations behind the service interfaces, and the business modules with the time each
 * phase of theirs took.
 */
public class SourcingBase {
    private static final String TAG = "SourcingBase";

    /**
     * Phase names under which module time costs are recorded.
     */
    public static final String PHASE_ON_LOAD = "onLoad";
    public static final String PHASE_ON_APPLICATION_CREATE = "onApplicationCreate";

    private static final SourcingBase sInstance = new SourcingBase();

    private volatile Application mApplication;
    private volatile RuntimeContext mRuntimeContext = new RuntimeContext();
    private volatile BaseRuntimeHook mBaseRuntimeHook = new BaseRuntimeHook() {
    };

    /**
     * Interface class name to implementation class name, set by the app.
     */
    private final Map<String, String> mClassPathMap = new ConcurrentHashMap<>();
    /**
     * Interface class name to the instance that serves it.
     */
    private final Map<String, Object> mImplInstances = new ConcurrentHashMap<>();

    private final List<BaseModule> mModules = new ArrayList<>();
    private final List<BaseModule> mLoadedModules = new ArrayList<>();
    private boolean mApplicationCreated = false;
    /**
     * Phase name to (module class name to milliseconds), in the order the modules ran.
     */
    private final Map<String, Map<String, Long>> mTimeCostRecords = new HashMap<>();

    private SourcingBase() {
    }

    public static SourcingBase getInstance() {
        return sInstance;
    }

    public Application getApplicationContext() {
        return mApplication;
    }

    public void setApplicationContext(Application application) {
        if (application != null) {
            mApplication = application;
        }
    }

    public RuntimeContext getRuntimeContext() {
        return mRuntimeContext;
    }

    public void setRuntimeContext(RuntimeContext runtimeContext) {
        if (runtimeContext != null) {
            mRuntimeContext = runtimeContext;
        }
    }

    public BaseRuntimeHook getBaseRuntimeHook() {
        return mBaseRuntimeHook;
    }

    public void setBaseRuntimeHook(BaseRuntimeHook hook) {
        if (hook != null) {
            mBaseRuntimeHook = hook;
        }
    }

    /**
     * Keys are interface class names, values the class names of their implementations; an
     * implementation is made on its first lookup.
     */
    public void configClassPathMap(Application application, Map<String, String> classPathMap) {
        setApplicationContext(application);
        if (classPathMap != null) {
            for (Map.Entry<String, String> entry : classPathMap.entrySet()) {
                if (entry.getKey() != null && entry.getValue() != null) {
                    mClassPathMap.put(entry.getKey(), entry.getValue());
                }
            }
        }
    }

    /**
     * Sets the instance that serves an interface, in place of any before it.
     */
    public void setDefaultImpl(String interfaceName, Object impl) {
        if (interfaceName == null) {
            return;
        }
        if (impl == null) {
            mImplInstances.remove(interfaceName);
        } else {
            mImplInstances.put(interfaceName, impl);
        }
    }

    public void setDefaultImpl(Class<?> interfaceClass, Object impl) {
        if (interfaceClass != null) {
            setDefaultImpl(interfaceClass.getName(), impl);
        }
    }

    /**
     * The instance set for the interface, else one made from the class path map and kept; null
     * when neither gives one.
     */
    @SuppressWarnings("unchecked")
    public <T> T getInterfaceImpl(Class<T> interfaceClass) {
        if (interfaceClass == null) {
            return null;
        }
        String name = interfaceClass.getName();
        Object impl = mImplInstances.get(name);
        if (impl != null) {
            return (T) impl;
        }
        String implClassName = mClassPathMap.get(name);
        if (implClassName == null) {
            return null;
        }
        synchronized (mImplInstances) {
            impl = mImplInstances.get(name);
            if (impl == null) {
                try {
                    Class<?> implClass = Class.forName(implClassName);
                    impl = implClass.getDeclaredConstructor().newInstance();
                    mImplInstances.put(name, impl);
                } catch (Throwable t) {
                    Log.e(TAG, "can't make " + implClassName + " for " + name, t);
                    return null;
                }
            }
        }
        if (!interfaceClass.isInstance(impl)) {
            Log.e(TAG, implClassName + " doesn't serve " + name);
            return null;
        }
        return (T) impl;
    }

    /**
     * Adds a module; it is loaded at once when the application is known, and created at once when
     * the application was already created.
     */
    public void addModule(BaseModule module) {
        if (module == null) {
            return;
        }
        boolean created;
        synchronized (mModules) {
            if (mModules.contains(module)) {
                return;
            }
            mModules.add(module);
            created = mApplicationCreated;
        }
        if (mApplication != null) {
            loadModule(module);
            if (created) {
                createModule(module);
            }
        }
    }

    /**
     * Loads every module added before the application was known.
     */
    public void executeInitialization() {
        for (BaseModule module : snapshotModules()) {
            loadModule(module);
        }
    }

    /**
     * Called from Application.onCreate: loads what isn't loaded, then creates every module.
     */
    public void onApplicationCreate() {
        List<BaseModule> modules = snapshotModules();
        for (BaseModule module : modules) {
            loadModule(module);
        }
        synchronized (mModules) {
            mApplicationCreated = true;
            modules = new ArrayList<>(mModules);
        }
        for (BaseModule module : modules) {
            loadModule(module);
            createModule(module);
        }
    }

    /**
     * Module class name to milliseconds for a phase ("onLoad", "onApplicationCreate"); empty when
     * nothing ran in it.
     */
    public Map<String, Long> getTimeCostForModuleRecords(String phase) {
        synchronized (mTimeCostRecords) {
            Map<String, Long> records = mTimeCostRecords.get(phase);
            return records == null ? new LinkedHashMap<String, Long>() : new LinkedHashMap<>(records);
        }
    }

    /**
     * A checker for what the context names; null without a context.
     */
    public InstallChecker buildInstallChecker(InstallCheckContext context) {
        if (context == null || context.getContext() == null) {
            return null;
        }
        return new InstallChecker(context);
    }

    private List<BaseModule> snapshotModules() {
        synchronized (mModules) {
            return new ArrayList<>(mModules);
        }
    }

    private void loadModule(BaseModule module) {
        synchronized (mLoadedModules) {
            if (mLoadedModules.contains(module)) {
                return;
            }
            mLoadedModules.add(module);
        }
        long start = SystemClock.uptimeMillis();
        try {
            module.onLoad(mApplication, mRuntimeContext);
        } catch (Throwable t) {
            Log.e(TAG, "onLoad failed: " + module.getClass().getName(), t);
            if (mRuntimeContext.isDebug() || module.abortWhenException()) {
                throw t;
            }
        }
        record(PHASE_ON_LOAD, module, SystemClock.uptimeMillis() - start);
    }

    private void createModule(BaseModule module) {
        long start = SystemClock.uptimeMillis();
        try {
            module.onApplicationCreate(mApplication, mRuntimeContext);
        } catch (Throwable t) {
            Log.e(TAG, "onApplicationCreate failed: " + module.getClass().getName(), t);
            if (mRuntimeContext.isDebug() || module.abortWhenException()) {
                throw t;
            }
        }
        record(PHASE_ON_APPLICATION_CREATE, module, SystemClock.uptimeMillis() - start);
    }

    private void record(String phase, BaseModule module, long cost) {
        synchronized (mTimeCostRecords) {
            Map<String, Long> records = mTimeCostRecords.get(phase);
            if (records == null) {
                records = new LinkedHashMap<>();
                mTimeCostRecords.put(phase, records);
            }
            records.put(module.getClass().getName(), cost);
        }
    }
}
