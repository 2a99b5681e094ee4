/*
 * Chooses the application variant by checking the current process in a fixed order: main, message
 * center, TCms or photo processing, channel, then mini app. It returns null when none match. It
 * raises the calling thread's priority for the main and mini app processes and lowers it for the
 * message center, TCms and photo processes, so those yield to main-process startup. The channel
 * process keeps its priority and gets an empty launcher configuration.
 */
package com.daldafen.launcher.business.boot.application;

import android.app.Application;

import com.alibaba.icbu.alisupplier.boot.launcher.QnLauncher;
import com.alibaba.icbu.alisupplier.config.AppContext;
import com.alibaba.icbu.alisupplier.utils.ProcessUtils;
import com.taobao.codetrack.sdk.util.ReportUtil;

public class ApplicationFactory {

    static {
        ReportUtil.by(652663790);
    }

    private static ApplicationFactory instance = new ApplicationFactory();


    public synchronized static ApplicationFactory getInstance() {
        return instance;
    }


    private ApplicationFactory() {
    }


    public AbstractApplication createApplication(Application application) {
        //主进程
        if (ProcessUtils.isMainProcess()) {
            //主线程优先级最高，确保启动最快
            Thread.currentThread().setPriority(Thread.MAX_PRIORITY);
            // Sets both the Java thread priority and the OS-level priority of the current thread.
            android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_MORE_FAVORABLE);

            return new MainApplication(application);
        }

        //消息进程
        else if (AppContext.getInstance().isMessageCenterProcess()) {
            //其他进程优先级降低，优先级确保主进程快速启动
            Thread.currentThread().setPriority(Thread.MIN_PRIORITY);
            android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_LOWEST);

            return new MessageCenterApplication(application);
        }

        //其他进程
        else if (AppContext.getInstance().isTCmsProcess() || AppContext.getInstance().isPhotoDealProcess()) {

            //其他进程优先级降低，优先级确保主进程快速启动
            Thread.currentThread().setPriority(Thread.MIN_PRIORITY);
            android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_LOWEST);

            return new DefApplication(application);

        }

        //通道进程
        else if (AppContext.getInstance().isChannelProcess()) {

            // Anonymous subclass with no tasks; its onCreate still runs bundle dispatch and
            // process sync.
            return new AbstractApplication(application) {
                @Override
                protected void configureLauncher(QnLauncher.Builder builder) {

                }
            };

        }

        else if(ProcessUtils.isMiniappProcess()){
            Thread.currentThread().setPriority(Thread.MAX_PRIORITY);
            android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_MORE_FAVORABLE);

            return new MiniappApplication(application);
        }

        // Callers must handle null for any process not matched above.
        return null;

    }


}
