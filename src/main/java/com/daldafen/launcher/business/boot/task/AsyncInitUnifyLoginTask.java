/*
 * A launcher background task whose only work is to initialize the LoginModule singleton.
 */
package com.daldafen.launcher.business.boot.task;

import com.alibaba.icbu.alisupplier.boot.launcher.QnLauncherAsyncTask;
import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.daldafen.module.login.api.LoginModule;

public class AsyncInitUnifyLoginTask extends QnLauncherAsyncTask {
    static {
        ReportUtil.by(-1398328190);
    }

    public AsyncInitUnifyLoginTask() {
        super("InitUnifyLoginTask", 1);
    }

    @Override
    public void run() {
        LoginModule.getInstance().init();
    }

}
