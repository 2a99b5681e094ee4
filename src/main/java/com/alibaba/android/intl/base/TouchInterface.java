package com.alibaba.android.intl.base;

import com.alibaba.android.intl.base.callback.PopCallBackV1;
import com.alibaba.android.sourcingbase.interfaces.BaseInterface;

/**
 * The touch (marketing pop-up) service. The touch module registers its implementation with the
 * interface registry; without one, every request fails with "no_touch_module".
 */
public abstract class TouchInterface extends BaseInterface {

    private static TouchInterface sInstance;

    public static TouchInterface getInstance() {
        if (sInstance == null) {
            TouchInterface registered = getInterfaceInstance(TouchInterface.class);
            sInstance = registered != null ? registered : new Absent();
        }
        return sInstance;
    }

    /**
     * Loads the content block of the touch point named by key, with the caller's params as JSON.
     */
    public abstract void loadBlockInfo(String key, String params, PopCallBackV1 callback);

    private static final class Absent extends TouchInterface {
        @Override
        public void loadBlockInfo(String key, String params, PopCallBackV1 callback) {
            if (callback != null) {
                callback.onFail("no_touch_module", "no touch module for " + key);
            }
        }
    }
}
