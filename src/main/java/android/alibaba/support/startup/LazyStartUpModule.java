/*
 * Startup module base that carries a delay value, fixed at construction, alongside the context and
 * name passed to the parent.
 */
package android.alibaba.support.startup;

import android.content.Context;

/**
 * 延迟加载模块，在指定延迟时间后进行初始化
 */
public abstract class LazyStartUpModule extends AbstractStartUpModule {

    long mLazyTime;

    public LazyStartUpModule(Context context, String name, long lazyTime) {
        super(context, name);
        mLazyTime = lazyTime;
    }

    public long getLazyTime() {
        return mLazyTime;
    }
}
