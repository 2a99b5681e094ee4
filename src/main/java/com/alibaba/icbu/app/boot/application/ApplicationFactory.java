/*
 * Picks the startup class for the current process. createApplication tests process kinds in a
 * fixed order and takes the first match: main, message center, TCms or photo processing, channel
 * or a process name ending in :privetec or :mc, then miniapp. Main and miniapp raise the calling
 * thread's priority, message center, TCms and photo processing lower it, and the channel-like
 * group leaves it unchanged.
 */
package com.alibaba.icbu.app.boot.application;

import android.app.Application;

import com.alibaba.icbu.alisupplier.boot.launcher.QnLauncher;
import com.alibaba.icbu.alisupplier.config.AppContext;
import com.alibaba.icbu.alisupplier.utils.ProcessUtils;
import com.alibaba.icbu.alisupplier.utils.StringUtils;
import com.alibaba.icbu.app.boot.task.AsyncInitImCommonTask;
import com.alibaba.icbu.app.boot.task.SyncInitUtAnalyticsTask;

/**
 * 千牛启动公共实现
 */
public class ApplicationFactory {
    /**
     * Created eagerly when the class loads, so getInstance has nothing to build and hands back
     * this one object.
     */
    private static ApplicationFactory sInstance = new ApplicationFactory();

    private ApplicationFactory() {

    }

    public static synchronized ApplicationFactory getInstance() {
        return sInstance;
    }

    /**
     * 根据进程名判断那些application
     */
    public AbstractApplication createApplication(Application application) {
        // Stays null when no branch matches, so a caller must handle a null result.
        AbstractApplication abstractApplication = null;

        // Each priority branch sets both the Java Thread priority and the Linux thread priority of
        // the calling thread through android.os.Process.
        if (ProcessUtils.isMainProcess()) {
            //主进程
            Thread.currentThread().setPriority(Thread.MAX_PRIORITY);
            //设置优先级
            android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_MORE_FAVORABLE);
            abstractApplication = new MainApplication(application);
        } else if (AppContext.getInstance().isMessageCenterProcess()) {
            //消息服务进程
            Thread.currentThread().setPriority(Thread.MIN_PRIORITY);
            //设置优先级
            android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_LOWEST);
            abstractApplication = new MessageCenterApplication(application);
        } else if (AppContext.getInstance().isTCmsProcess() || AppContext.getInstance().isPhotoDealProcess()) {
            //TCms进程与图片处理进程
            Thread.currentThread().setPriority(Thread.MIN_PRIORITY);
            //设置优先级
            android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_LOWEST);
            abstractApplication = new DefApplication(application);
        } else if (AppContext.getInstance().isChannelProcess() || StringUtils.endsWith(AppContext.getInstance().getProcessName(), ":privetec") || StringUtils.endsWith(AppContext.getInstance().getProcessName(), ":mc")) {
            //channel进程、cloudmeeting进程与mc进程
            abstractApplication = new AbstractApplication(application) {
                @Override
                public void buildBootTasks(QnLauncher.Builder builder) {
                    builder.add(new SyncInitUtAnalyticsTask());
                    builder.add(new AsyncInitImCommonTask());
                }
            };
        } else if (ProcessUtils.isMiniappProcess()) {
            //小程序进程
            Thread.currentThread().setPriority(Thread.MAX_PRIORITY);
            //设置优先级
            android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_MORE_FAVORABLE);
            abstractApplication = new MiniappApplication(application);
        }
        return abstractApplication;
    }

}
