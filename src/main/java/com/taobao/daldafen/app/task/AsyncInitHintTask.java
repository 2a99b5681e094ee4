/*
 * Launcher task that registers the app's hints and a headset change receiver, then logs how long
 * the two calls took.
 */
package com.taobao.daldafen.app.task;

import com.alibaba.icbu.alisupplier.boot.launcher.QnLauncherAsyncTask;
import com.alibaba.icbu.alisupplier.utils.LogUtil;
import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.daldafen.hint.HeadSetChangeReceiver;
import com.taobao.qianniu.ui.hint.AppHintManagerProxy;

public class AsyncInitHintTask extends QnLauncherAsyncTask {

    static {
        ReportUtil.by(838587401);
    }

    public AsyncInitHintTask() {
        // BundleApp adds this task first in both the main and message-center processes; in the
        // main process the config-push task is ordered after it.
        super("InitHintTask", 1);
    }

    @Override
    public void run() {
        long start = System.currentTimeMillis();
        AppHintManagerProxy.registerHints();
        HeadSetChangeReceiver.register();
        LogUtil.e(mName, "Hint init cost: " + (System.currentTimeMillis() - start));
    }
}
