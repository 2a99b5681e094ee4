/*
 * Launcher async task whose run calls SorrowModeController.init, which reads the mourning config
 * and hooks activity lifecycle callbacks.
 */
package com.alibaba.icbu.app.seller.sorrow;

import com.alibaba.icbu.alisupplier.boot.launcher.QnLauncherAsyncTask;

/**
 * 哀悼模式初始化
 */
public class SorrowModeInitTask extends QnLauncherAsyncTask {

    public SorrowModeInitTask() {
        super("SorrowMode", 1);
    }

    @Override
    public void run() {
        SorrowModeController.getInstance().init();
    }
}
