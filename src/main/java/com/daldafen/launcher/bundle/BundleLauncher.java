/*
 * A single bundle named "launcher" that hooks into the bundle lifecycle and registers no services.
 * On app creation it starts performance monitoring. At lazy-init level 1 it registers the
 * callGWInterface protocol handler. After login it hands the account to both network clients on a
 * background thread.
 */
package com.daldafen.launcher.bundle;

import com.alibaba.icbu.alisupplier.bizbase.base.uniformuri.ModuleCallGWInterface;
import com.alibaba.icbu.alisupplier.bundle.AbsBundle;
import com.alibaba.icbu.alisupplier.coreapi.account.model.Account;
import com.alibaba.icbu.alisupplier.network.net.client.TopAndroidClientManager;
import com.alibaba.icbu.alisupplier.network.net.client.TopClient;
import com.alibaba.icbu.alisupplier.protocol.processor.ProtocolRegistry;
import com.taobao.qianniu.launcher.apm.InitApmTask;
import com.taobao.android.qthread.ThreadManager;
import com.taobao.codetrack.sdk.util.ReportUtil;

public class BundleLauncher extends AbsBundle {

    static {
        ReportUtil.by(-1860189112);
    }

    /**
     * Eagerly created singleton; the private constructor makes getInstance the sole way to obtain
     * it.
     */
    private static BundleLauncher instance = new BundleLauncher();


    private BundleLauncher() {}


    public static BundleLauncher getInstance() {
        return instance;
    }

    @Override
    public String getName() {
        return "launcher";
    }

    @Override
    public void registerServices() {

    }

    @Override
    public void lazyInit(int level, Object parameters) {
        // Any level other than 1 is ignored.
        if (level == 1) {
            ProtocolRegistry.register("callGWInterface", ModuleCallGWInterface.class);
        }
    }

    @Override
    public void onAppCreate() {
        InitApmTask.initApm();
    }

    @Override
    public void onLoginSuccess(final Account account) {

        super.onLoginSuccess(account);

        // Fore account means a non-null account whose survive status is 1; a null account yields
        // false but is still passed to both clients.
        final boolean isForeAccount = account!=null&&account.getSurviveStatus()== 1;

        ThreadManager.getInstance().submit(new Runnable() {
            @Override
            public void run() {
                TopAndroidClientManager.getInstance().onPostLogin(account,isForeAccount);
                TopClient.getInstance().onPostLogin(account,isForeAccount);
            }
        },"topclient",false);
    }
}
