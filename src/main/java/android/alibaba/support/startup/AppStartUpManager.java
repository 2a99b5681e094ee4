/*
 * Collects start-up modules in two lists and runs them in startUp. Synchronous modules run on the
 * calling thread in registration order, then asynchronous ones run in order inside one job handed
 * to Async. Registration and the snapshot taken by startUp share the instance lock, and null
 * modules are dropped.
 */
package android.alibaba.support.startup;

import android.nirvana.core.async.Async;
import android.nirvana.core.async.contracts.Job;

import java.util.ArrayList;
import java.util.List;

/**
 * 启动模块的登记与执行：同步模块按登记顺序在调用线程上初始化，异步模块在后台队列中依次初始化。
 */
public class AppStartUpManager {

    private final List<AbstractStartUpModule> mAppStartUpModules = new ArrayList<>();
    private final List<AbstractStartUpModule> mAsyncStartUpModules = new ArrayList<>();

    public synchronized void addAppStartUpModule(AbstractStartUpModule module) {
        if (module != null) {
            mAppStartUpModules.add(module);
        }
    }

    public synchronized void addAsyncStartUpModule(AbstractStartUpModule module) {
        if (module != null) {
            mAsyncStartUpModules.add(module);
        }
    }

    /**
     * 初始化所有已登记的模块
     */
    public void startUp() {
        final List<AbstractStartUpModule> sync;
        final List<AbstractStartUpModule> async;
        // Copies the lists under the lock so that registrations during the run neither disturb
        // iteration nor join this run. Later modules run only on another startUp call, and the
        // once-only guard in init keeps repeated calls from initializing a module twice.
        synchronized (this) {
            sync = new ArrayList<>(mAppStartUpModules);
            async = new ArrayList<>(mAsyncStartUpModules);
        }
        for (AbstractStartUpModule module : sync) {
            module.init();
        }
        if (!async.isEmpty()) {
            // One job runs all asynchronous modules one after another, so they never overlap each
            // other. They may still overlap with whatever the caller does after startUp returns.
            Async.on(new Job<Object>() {
                @Override
                public Object doJob() {
                    for (AbstractStartUpModule module : async) {
                        module.init();
                    }
                    return null;
                }
            }).fireAsync();
        }
    }
}
