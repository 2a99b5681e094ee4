/*
 * Preloads local home data for the signed-in account. run reads the current account and calls
 * doLoad with its aliId only when an account exists and the aliId is non-empty. In any other case
 * nothing happens.
 */
package com.alibaba.icbu.app.boot.task;

import android.alibaba.member.base.MemberInterface;
import android.alibaba.member.sdk.pojo.AccountInfo;
import android.text.TextUtils;

import com.alibaba.icbu.alisupplier.boot.launcher.QnLauncherAsyncTask;
import com.daldafen.workbench.business.hometools.LocalHomeDataMgr;

public class AsyncPreloadTask extends QnLauncherAsyncTask {

    public AsyncPreloadTask() {
        super("PreloadTask", 1);
    }

    @Override
    public void run() {
        AccountInfo accountInfo = MemberInterface.getInstance().getCurrentAccountInfo();
        if (accountInfo != null && !TextUtils.isEmpty(accountInfo.aliId)) {
            LocalHomeDataMgr.getInstance().doLoad(accountInfo.aliId);
        }
    }
}
