/*
 * Base for launcher tasks constructed with mIsInUiThread set to true, with the name and start
 * point passed to Task.
 */
package com.alibaba.icbu.alisupplier.boot.launcher;

/**
 * 同步任务
 * 禁止在可视区域运行，明确Task在页面的哪个阶段执行(建议添加注释)
 * oncreate，oncreateView，onResume，onResumeFragments，onStart，onAttachedToWindow，onWindowFocusChanged
 */

public abstract class QnLauncherSyncTask extends Task {

    public QnLauncherSyncTask(String name, int startPointTask) {
        super(name, startPointTask);
        mIsInUiThread = true;
    }

}
