/*
 * Async task variant that additionally sets mThreadPriority to Process.THREAD_PRIORITY_FOREGROUND.
 * The name and start point go through the parent constructors unchanged.
 */
package com.alibaba.icbu.alisupplier.boot.launcher;

import android.os.Process;

/**
 * 以前台线程优先级运行的异步任务
 * 禁止Task在可视区域运行，明确Task在页面的哪个阶段执行(建议添加注释)
 * oncreate，oncreateView，onResume，onResumeFragments，onStart，onAttachedToWindow，onWindowFocusChanged
 */

public abstract class QnLauncherForegroundTask extends QnLauncherAsyncTask {

    public QnLauncherForegroundTask(String name, int startPointTask) {
        super(name, startPointTask);
        mThreadPriority = Process.THREAD_PRIORITY_FOREGROUND;
        // Repeats the false value already set by QnLauncherAsyncTask's constructor.
        mIsInUiThread = false;
    }

}
