/*
 * Acts only when the stored app version code differs from the running one. It records the new
 * version in default shared preferences, recovers the account database into the global store using
 * the last DB version, and sends boot event 1102 to bundles with the old app version and that DB
 * version. It then marks the content provider as upgraded.
 */
package com.alibaba.icbu.app.boot.task;

import android.app.Application;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.alibaba.icbu.alisupplier.boot.launcher.QnLauncherAsyncTask;
import com.alibaba.icbu.alisupplier.bundle.BundleManager;
import com.alibaba.icbu.alisupplier.config.AppContext;
import com.alibaba.icbu.alisupplier.db.provider.QNContentProvider;
import com.alibaba.icbu.alisupplier.preference.PriviVel;
import com.taobao.daldafen.core.account.manager.AccountManager;

public class AsyncUpgradeDBTask extends QnLauncherAsyncTask {
    public AsyncUpgradeDBTask() {
        super("UpgradeDBTask", 1);
    }

    /**
     * Returns the code stored under cmm_preversion, or -1 if none is stored, and copies it into
     * PriviVel under lver_emotion on every call. The stored code is rewritten only when it differs
     * from the current one. For example, stored 120 with current 121 writes 121 and returns 120,
     * and a stored 0 or -1 is also overwritten.
     */
    private int getAndResetLastVersion() {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(AppContext.getInstance().getContext());
        int preVersion = sp.getInt("cmm_preversion", -1);
        PriviVel.global().putInt("lver_emotion", preVersion);
        if (preVersion > 0 && preVersion == AppContext.getInstance().getAppVersionCode()) {
            return preVersion;
        }

        SharedPreferences.Editor editor = sp.edit();
        editor.putInt("cmm_preversion", AppContext.getInstance().getAppVersionCode());
        editor.apply();
        return preVersion;
    }

    @Override
    public void run() {
        Application mApplication = AppContext.getInstance().getContext();
        int preVersion = getAndResetLastVersion();
        // Repeats the helper's test on its result, so a same-version launch stops here. A fresh
        // install goes on with preVersion -1.
        if (preVersion > 0 && preVersion == AppContext.getInstance().getAppVersionCode()) {
            return;
        }
        int lastDBVersion = QNContentProvider.getLastDBVersion(mApplication);
        AccountManager.getInstance().recoverAccountDbToGlobal(lastDBVersion);
        // 如果升级的话，通知相关的Plugin
        BundleManager.getInstance().dispatchBootEvent(1102, preVersion, lastDBVersion);
        QNContentProvider.setUpgradeFlag(mApplication);
    }
}
