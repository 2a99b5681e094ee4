/*
 * Lazily creates one TranslateManagerImpl that every caller shares, using double-checked locking.
 */
package android.alibaba.hermes.im.control.translate;

import android.alibaba.hermes.im.control.translate.impl.TranslateManagerImpl;

public class TranslateManagerFactory {
    /**
     * volatile makes the fully built instance visible to threads that read it outside the lock.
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
