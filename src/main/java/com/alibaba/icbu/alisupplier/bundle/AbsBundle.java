/*
 * Base class for a bundle that takes lifecycle events through the single onEvent entry point and
 * routes each event code to a matching hook method. Subclasses must supply registerServices and
 * onAppCreate. Every other hook does nothing unless it is overridden. init and the app-create
 * event are separate steps, and callers trigger each of them independently.
 */
package com.alibaba.icbu.alisupplier.bundle;

import com.alibaba.icbu.alisupplier.coreapi.account.model.Account;
import com.alibaba.icbu.alisupplier.coreapi.bundle.BundleEvent;
import com.alibaba.icbu.alisupplier.coreapi.bundle.IBundle;
import com.alibaba.icbu.alisupplier.utils.LogUtil;

public abstract class AbsBundle implements IBundle {

    public abstract void registerServices();

    public abstract void onAppCreate();

    public void onBootPluginReady() {}

    public void onBootUpgradeDB(int oldVersion, int newVersion) {}

    public void onLoginSuccess(Account account) {}

    public void onSwitchAccount(Account account) {}

    public void onSwitchLanguage(Account account, String newLang) {}

    public void onBeforeLogout(Account account) {}

    public void onLogoutAll() {}

    public void lazyInit(int event, Object arg) {}

    /**
     * Event codes with no matching case are dropped silently. Login, switch-account and
     * before-logout skip their hook when account is null, but switch-language passes account on
     * even if it is null.
     */
    public void onEvent(BundleEvent bundleEvent) {
        switch (bundleEvent.what) {
            // app create
            case BundleEvent.EVENT_APP_CREATE:
                onAppCreate();
                break;

            // boot: plugin ready
            case BundleEvent.EVENT_BOOT_PLUGIN_READY:
                onBootPluginReady();
                break;

            // boot: upgrade db
            case BundleEvent.EVENT_BOOT_UPGRADE_DB:
                // arg1 is read as the old version and arg2 as the new one. For example, arg1=3 and
                // arg2=4 call onBootUpgradeDB(3, 4). Any non-Integer argument only logs an error,
                // and no hook runs.
                if (bundleEvent.arg1 != null && bundleEvent.arg2 != null &&
                        bundleEvent.arg1 instanceof Integer && bundleEvent.arg2 instanceof Integer) {
                    onBootUpgradeDB((Integer)bundleEvent.arg1, (Integer)bundleEvent.arg2);
                } else {
                    LogUtil.e("BundleManager", "dispatch EVENT_BOOT_UPGRADE_DB failed, args invalid.");
                }

                break;

            // user login
            case BundleEvent.EVENT_LOGIN_SUCCESS:
                if (bundleEvent.account != null) {
                    onLoginSuccess(bundleEvent.account);
                }
                break;

            // switch account
            case BundleEvent.EVENT_SWITCH_ACCOUNT_SUCCESS:
                if (bundleEvent.account != null) {
                    onSwitchAccount(bundleEvent.account);
                }
                break;

            // switch language
            case BundleEvent.EVENT_SWITCH_LANGUAGE:
                // A null arg1 reaches the hook as a null newLang. A non-String arg1 throws
                // ClassCastException here.
                onSwitchLanguage(bundleEvent.account, (String)bundleEvent.arg1);
                break;

            // user logout
            case BundleEvent.EVENT_BEFORE_LOGOUT:
                if (bundleEvent.account != null) {
                    onBeforeLogout(bundleEvent.account);
                }
                break;

            // all users logged out
            case BundleEvent.EVENT_LOGOUT_ALL:
                onLogoutAll();
                break;

            // lazy init
            case BundleEvent.EVENT_LAZY_INIT:
                // A null or non-Integer arg1 becomes event 0, and arg2 is handed on unchecked.
                // BundleManager.dispatchLazyInit stores the event code as an autoboxed Integer, so
                // it arrives intact.
                lazyInit(bundleEvent.arg1 instanceof Integer ? (Integer) bundleEvent.arg1 : 0, bundleEvent.arg2);
                break;
        }
    }

    /**
     * Only registers services. onAppCreate runs later, through EVENT_APP_CREATE.
     */
    public void init() {
        registerServices();
    }
}
