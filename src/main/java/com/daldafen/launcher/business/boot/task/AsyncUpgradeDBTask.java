/*
 * Performs the database upgrade work at most once per app version code. getPreviousVersionCode
 * reads the stored version and records the current one. run stops when the two match; otherwise it
 * moves account data to the global database, announces boot event 1102 with the old version and
 * database version, and sets the provider's upgrade flag.
 */
package com.daldafen.launcher.business.boot.task;

import android.app.Application;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import com.alibaba.icbu.alisupplier.boot.launcher.QnLauncherAsyncTask;
import com.alibaba.icbu.alisupplier.bundle.BundleManager;
import com.alibaba.icbu.alisupplier.config.AppContext;
import com.alibaba.icbu.alisupplier.db.provider.QNContentProvider;
import com.alibaba.icbu.alisupplier.preference.PriviVel;
import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.daldafen.core.account.manager.AccountManager;

public class AsyncUpgradeDBTask extends QnLauncherAsyncTask {
    static {
        ReportUtil.by(1884199576);
    }

    public AsyncUpgradeDBTask() {
        super("UpgradeDBTask", 1);
    }

    @Override
    public void run() {
        Application application = AppContext.getInstance().getContext();
        int preCode = getPreviousVersionCode();
        // Example: stored 50 and current 51 gives preCode 50, so the upgrade runs. Stored -1 (no
        // record yet) also runs. Stored 51 and current 51 returns early.
        if (preCode > 0 && preCode == AppContext.getInstance().getAppVersionCode()) {
            // upgrade db ops doesn't run.
            return;
        }

        // The last database version is read before the account recovery, and that same value is
        // passed to both recoverAccountDbToGlobal and the boot event.
        int lastDBVer = QNContentProvider.getLastDBVersion(application);
        AccountManager.getInstance().recoverAccountDbToGlobal(lastDBVer);

        BundleManager.getInstance().dispatchBootEvent(1102, preCode, lastDBVer);

        // The upgrade flag is set only after the recovery and the event dispatch have returned
        // without throwing.
        QNContentProvider.setUpgradeFlag(application);

        Log.d(mName, "updgrade db finish.");
    }

    private int getPreviousVersionCode() {
        final SharedPreferences sharedpreferences = PreferenceManager.getDefaultSharedPreferences(AppContext.getInstance().getContext());
        // -1 is the default when "cmm_preversion" has never been written, as on a first install.
        int lastVersionCode = sharedpreferences.getInt("cmm_preversion", -1);
        // The previous value is copied to PriviVel on every call, even when it is -1.
        PriviVel.global().putInt("lver_emotion", lastVersionCode);

        // On a match nothing is written, and the stored value is returned unchanged.
        if (lastVersionCode > 0 && lastVersionCode == AppContext.getInstance().getAppVersionCode()) {
            return lastVersionCode;
        }

        // The current version is stored before run does any upgrade work. A later launch with the
        // same version code therefore takes the early return.
        SharedPreferences.Editor editor = sharedpreferences.edit();
        editor.putInt("cmm_preversion", AppContext.getInstance().getAppVersionCode());
        editor.apply();
        return lastVersionCode;
    }
}
