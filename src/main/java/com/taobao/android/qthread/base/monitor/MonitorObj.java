/*
 * Base for items watched by Monitor. collect() delegates to the overridable doCollect(), which
 * returns false by default so the item stays listed. reset and release set the id back to 0.
 */
package com.taobao.android.qthread.base.monitor;

import com.taobao.android.qthread.base.UniqueItem;
import com.taobao.android.qthread.debug.Debug;

public class MonitorObj extends UniqueItem {
    public final boolean collect() {
        return doCollect();
    }

    public boolean doCollect() {
        return false;
    }

    public void reset() {
        resetUniqueId();
    }

    public void release() {
        reset();
    }

    public MonitorObj(long initUniqueId) {
        Debug.objNewTrace(getClass().getSimpleName());
        setUniqueId(initUniqueId);
    }
}
