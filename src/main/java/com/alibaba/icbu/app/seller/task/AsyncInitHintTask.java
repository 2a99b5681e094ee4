/*
 * Launcher async task that initialises the app hint module, registers the headset-change receiver,
 * and logs how long both took.
 */
package com.alibaba.icbu.app.seller.task;

import com.alibaba.icbu.alisupplier.boot.launcher.QnLauncherAsyncTask;
import com.alibaba.icbu.alisupplier.utils.LogUtil;
import com.alibaba.icbu.app.seller.hint.AppHintManagerProxy;
import com.taobao.daldafen.hint.HeadSetChangeReceiver;

public class AsyncInitHintTask extends QnLauncherAsyncTask {

    public AsyncInitHintTask() {
        super("InitHintTask", 1);
    }

    @Override
    public void run() {
        final long timeMillis = System.currentTimeMillis();
        // 初始化提醒模块
        AppHintManagerProxy.initHints();
        HeadSetChangeReceiver.register();
        // Wall-clock milliseconds spanning both calls, logged at error level with the inherited
        // mName as tag.
        long cost = System.currentTimeMillis() - timeMillis;
        LogUtil.e(mName, "Hint init cost: " + String.valueOf(cost));
    }
}
