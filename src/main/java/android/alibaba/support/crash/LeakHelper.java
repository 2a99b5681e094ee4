/*
 * Contract for leak detection: set up once with a Context, then handed objects to watch.
 */
package android.alibaba.support.crash;

import android.content.Context;

/**
 * 内存泄漏检测：初始化检测工具，并观察应当被回收的对象
 */
public interface LeakHelper {

    /**
     * Sets up the detection tool, so it is expected before any watch call.
     */
    void init(Context context);

    /**
     * 观察一个即将不再使用的对象（例如已销毁的页面），它没有被回收时报告泄漏
     */
    void watch(Object obj);
}
