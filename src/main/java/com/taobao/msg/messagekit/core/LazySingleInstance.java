/*
 * Base for lazily created values: subclasses implement create(), and get() builds the value on
 * first use, then returns the stored one.
 */
package com.taobao.msg.messagekit.core;

import com.taobao.codetrack.sdk.util.ReportUtil;

import java.util.concurrent.atomic.AtomicReference;

public abstract class LazySingleInstance<V> {

    AtomicReference<V> value = new AtomicReference<V>();

    static {
        ReportUtil.by(-1567796542);
    }

    protected V get() {
        V v = value.get();
        if (null == v) {
            // The lock is the shared class object, so first-time creation is serialized across all
            // subclasses; if create() returns null, the next get() calls it again.
            synchronized (LazySingleInstance.class) {
                v = value.get();
                if (null == v) {
                    v = create();
                    if (!value.compareAndSet(null, v)) {
                        v = value.get();
                    }
                }
            }
        }
        return v;
    }

    protected abstract V create();
}
