/*
 * Keeps a device-security SDK set up for whichever account is active, driven by account lifecycle
 * callbacks. After a login that is not the first, it picks the SDK environment from the app
 * configuration. It then initialises the SDK with the user id, nick, an avatar URL and the device
 * security token, and registers a handler that opens the phone-change login scene. Account and
 * workbench switches re-initialise the SDK for the new account, and a single-account logout logs
 * that account out of it.
 */
package com.taobao.daldafen.biz.security;

import com.ali.money.shield.ISecurityAuthCaller;
import com.ali.money.shield.WSACSdk;
import com.ali.money.shield.util.EnvModeEnum;
import com.alibaba.icbu.alisupplier.config.AppContext;
import com.alibaba.icbu.alisupplier.config.ConfigManager;
import com.alibaba.icbu.alisupplier.coreapi.account.IAccount;
import com.alibaba.icbu.alisupplier.coreapi.core.ISwitchAccountCallback;
import com.alibaba.icbu.alisupplier.coreapi.core.ISwitchEWorkbentchCallback;
import com.alibaba.icbu.alisupplier.coreapi.core.LoginJdyCallback;
import com.alibaba.icbu.alisupplier.utils.LogUtil;
import com.taobao.dp.DeviceSecuritySDK;
import com.taobao.login4android.Login;

public class SecurityAuthCallback implements ISwitchAccountCallback,ISwitchEWorkbentchCallback,LoginJdyCallback {

    private static final String sTAG = "SecurityAuthCallback";

    /**
     * Captured once when the callback is constructed and shared by every handler.
     */
    ConfigManager configManager=ConfigManager.getInstance();

    @Override
    public void onPostLogin(IAccount account, boolean isFirstLogin) {
        // A first login skips SDK setup entirely.
        if (isFirstLogin) {
            return;
        }
        try {
            // Defaults to online; only the daily and pre-release environments change it.
            EnvModeEnum mode = EnvModeEnum.ONLINE;
            ConfigManager.Environment environment = configManager.getEnvironment();
            if(environment== ConfigManager.Environment.DAILY) {
                mode = EnvModeEnum.TEST;
                LogUtil.v(sTAG,"securityAuth use daily");
            }else if(environment== ConfigManager.Environment.PRERELEASE) {
                mode = EnvModeEnum.PREPARE;
                LogUtil.v(sTAG,"securityAuth use prepare");
            }
            WSACSdk wsacSdk = WSACSdk.instance(AppContext.getInstance().getContext());
            // The environment mode is applied before initSDK is called.
            wsacSdk.switchEnvMode(mode);
            String dsk = DeviceSecuritySDK.getInstance(AppContext.getInstance().getContext()).getSecurityToken();
            // The configured avatar template is filled with the user id and two size values; user
            // id 12345 fills it as 12345, 120, 120.
            String iconUrl = String.format(configManager.getString("URL_USER_AVATAR"), account.getUserId(), "120", "120");
            LogUtil.v(sTAG,"securityAuth "+account.getNick());
            // The numeric user id is passed as its decimal string, matching the form later given
            // to logout.
            wsacSdk.initSDK(String.valueOf(account.getUserId()), account.getNick(), iconUrl, dsk);
            wsacSdk.registerSecurityAuthCaller(new ISecurityAuthCaller() {
                @Override
                public void onBindPhone() {
                    // The navigation runs on a new thread rather than on the thread the SDK calls
                    // back on.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            LogUtil.d(sTAG, "request onBindPhone.");
                            Login.navByScene(AppContext.getInstance().getContext(), "changeMobile");
                        }
                    }).start();
                }
            });
        } catch (Throwable throwable) {
            // Catching Throwable keeps any SDK or configuration failure, errors included, from
            // breaking the login flow; only a log entry remains.
            LogUtil.e(sTAG, "do securityAuth init failed. ", throwable);
        }

    }

    @Override
    public void onPreLogout(IAccount account, boolean isAll) {
        // Only a single-account logout reaches the SDK; logging out all accounts skips it here,
        // and onPostLogoutAll does nothing.
        if (!isAll) {
            LogUtil.v(sTAG,"securityAuth , sdk do logout()"+account.getNick());
            WSACSdk wsacSdk = WSACSdk.instance(AppContext.getInstance().getContext());
            wsacSdk.logout(String.valueOf(account.getUserId()));
        }
    }

    @Override
    public void onPostSwitch(IAccount newAccount) {
        if (newAccount == null) {
            return;
        }
        WSACSdk wsacSdk = WSACSdk.instance(AppContext.getInstance().getContext());
        String dsk = DeviceSecuritySDK.getInstance(AppContext.getInstance().getContext()).getSecurityToken();
        // Unlike login, a switch neither changes the environment mode nor re-registers the
        // phone-binding handler.
        String iconUrl = String.format(configManager.getString("URL_USER_AVATAR"), newAccount.getUserId(), "120", "120");
        wsacSdk.initSDK(String.valueOf(newAccount.getUserId()), newAccount.getNick(), iconUrl, dsk);
    }

    @Override
    public void onPostSwitchEWorkbentch(IAccount newAccount) {
        // Does the same re-initialisation as onPostSwitch, triggered by the workbench switch
        // instead.
        if(newAccount == null) {
            return;
        }
        WSACSdk wsacSdk = WSACSdk.instance(AppContext.getInstance().getContext());
        String dsk = DeviceSecuritySDK.getInstance(AppContext.getInstance().getContext()).getSecurityToken();
        String iconUrl = String.format(configManager.getString("URL_USER_AVATAR"), newAccount.getUserId(), "120", "120");
        wsacSdk.initSDK(String.valueOf(newAccount.getUserId()), newAccount.getNick(), iconUrl, dsk);
    }

    @Override
    public void onPostLogoutAll() {

    }

}
