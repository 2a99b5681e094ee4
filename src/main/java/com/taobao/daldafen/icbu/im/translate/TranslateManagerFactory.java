/*
 * Lazily creates one shared TranslateManagerImpl and hands it out as the TranslateManager
 * interface.
 */
package com.taobao.daldafen.icbu.im.translate;

import com.taobao.daldafen.icbu.im.translate.impl.TranslateManagerImpl;

@Deprecated
public class TranslateManagerFactory {

    /**
     * Volatile so that the double-checked lock publishes a fully constructed instance to other
     * threads.
     */
    private static volatile TranslateManagerImpl sInstance;

    public static TranslateManager defaultManager() {
        if (sInstance == null) {
            synchronized (TranslateManagerFactory.class) {
                if (sInstance == null) {
                    sInstance = new TranslateManagerImpl();
                }
            }
        }
        return sInstance;
    }
}
