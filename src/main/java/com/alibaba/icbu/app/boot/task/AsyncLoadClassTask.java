/*
 * Runs as a launcher task that loads and initializes the classes of the first screens by name. A
 * class that fails to load is logged and skipped, so the remaining classes still load.
 */
package com.alibaba.icbu.app.boot.task;

import android.util.Log;

import com.alibaba.icbu.alisupplier.boot.launcher.QnLauncherAsyncTask;

/**
 * Loads the classes of the first screens off the UI thread, so opening them does not wait for
 * class loading.
 */
public class AsyncLoadClassTask extends QnLauncherAsyncTask {

    private static final String[] CLASSES = new String[]{
            "com.daldafen.launcher.business.splash.InitActivity",
            "com.daldafen.launcher.business.splash.controller.InitActivityController",
            "com.taobao.qianniu.launcher.business.splash.view.adapter.GuideImagePagerAdapter",
            "com.alibaba.icbu.app.seller.activity.MainActivity",
    };

    public AsyncLoadClassTask() {
        super("AsyncLoadClassTask", 1);
    }

    @Override
    public void run() {
        ClassLoader loader = AsyncLoadClassTask.class.getClassLoader();
        for (String name : CLASSES) {
            try {
                // With initialize set to true, static initializers run here too, off the UI
                // thread; the class loader of this task resolves the app classes.
                Class.forName(name, true, loader);
            } catch (Throwable t) {
                Log.w("AsyncLoadClassTask", "can't load " + name + ": " + t);
            }
        }
    }
}
