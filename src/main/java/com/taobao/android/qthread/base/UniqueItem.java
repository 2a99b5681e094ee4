/*
 * Holds a long id that subclasses can set and reset to 0. The accessors are final, so subclasses
 * cannot override them.
 */
package com.taobao.android.qthread.base;

public class UniqueItem implements IUniqueItem {
    private long uniqueId;

    @Override
    public final long getUniqueId() {
        return uniqueId;
    }

    @Override
    public final void resetUniqueId() {
        uniqueId = 0;
    }

    @Override
    public final void setUniqueId(long id) {
        uniqueId = id;
    }

}
