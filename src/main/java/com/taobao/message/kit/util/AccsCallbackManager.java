/*
 * A singleton reached through getInstance, which hands out one shared manager. Callbacks are added
 * and removed by the callers through it.
 */
package com.taobao.message.kit.util;

public class AccsCallbackManager {
    public Object addAccsCallBack(com.taobao.message.kit.util.AccsCallBack accsCallBack) { return null; }
    public static com.taobao.message.kit.util.AccsCallbackManager getInstance() { return AccsCallbackManagerHolder.INSTANCE; }
    public void removeCallBack(com.taobao.message.kit.util.AccsCallBack accsCallBack) {}

    /**
     * Holder idiom: INSTANCE is built once, when getInstance first touches this class, and class
     * initialization gives concurrent first callers the same object.
     */
    private static final class AccsCallbackManagerHolder {
        static final AccsCallbackManager INSTANCE = new AccsCallbackManager();
    }
}
