/*
 * Holds one shared instance, reached through getInstence, that carries an Application given
 * through setApplication. The holder class builds it on first access, which class initialization
 * runs once.
 */
package com.taobao.daldafen.launcher.iwbloader;

import android.app.Application;

public class SupLoaderManager {

    /**
     * Stays null until setApplication is called.
     */
    private Application application;

    private static final String TAG = "SupLoaderManager";

    public Application getApplication() {
        return application;
    }

    public void setApplication(Application application) {
        this.application = application;
    }

    private SupLoaderManager() {
    }


    public static SupLoaderManager getInstence() {
        return SupLoaderManagerHolder.INSTENCE;
    }


    public static class SupLoaderManagerHolder {
        static final SupLoaderManager INSTENCE = new SupLoaderManager();

        private SupLoaderManagerHolder() {
        }
    }

    public void register() {

    }

    public void initPrefetchX() {

    }

    public void initIWBTask() {
    }


    /**
     * Runs only initIWBTask, whose body is empty.
     */
    public void initIWBLoaderManager() {
        initIWBTask();

    }
}
