/*
 * Starts an account login through the AliUser SDK from a lazily created singleton. showLogin first
 * puts a supported-site list on the shared data provider (a separate list when adding an account)
 * and fixes the current site to 4. It then clears three static hooks on AliUserLogin and asks
 * LoginController to begin the login, passing "loginUIType" = "pop" only when the pop-up style is
 * requested.
 */
package com.taobao.daldafen.module.login.oa;

import android.content.Context;
import android.os.Bundle;

import com.ali.user.mobile.app.dataprovider.DataProviderFactory;
import com.ali.user.mobile.common.api.AliUserLogin;
import com.taobao.login4android.login.LoginController;
import com.taobao.daldafen.module.login.aliuser.sdk.aliuserlogin.data.taobao.TaobaoAppProvider;

public class OpenAccountLoginService {
    /**
     * 清空登录过滤器后发起淘宝登录，isAliSupplier1688App 为 true 时使用弹层样式
     */
    private void onlyShowLoginTaobao(boolean isAliSupplier1688App) {
        // These hooks are static and shared by the whole process, so any filter or result handler
        // installed by an earlier login flow is dropped before this login starts.
        AliUserLogin.mPreLoginFiler = null;
        AliUserLogin.mOnActivityResultHandler = null;
        AliUserLogin.mFindPwdFilter = null;

        Bundle extra = new Bundle();
        if (isAliSupplier1688App) {
            extra.putString("loginUIType", "pop");
        }
        // The extra bundle is empty unless the pop-up style was requested.
        LoginController.getInstance().userLogin(true, true, extra);
    }

    /**
     * @param isAddLogin           是否为添加帐号登录
     * @param isAliSupplier1688App 为 true 时使用弹层样式登录
     */
    public final void showLogin(Context context, boolean isAddLogin, boolean isAliSupplier1688App) {
        if (isAddLogin) {
            DataProviderFactory.getDataProvider().setSupportedSites(
                    TaobaoAppProvider.getSiteDescriptionsForAddLogin());
        } else {
            DataProviderFactory.getDataProvider().setSupportedSites(
                    TaobaoAppProvider.getSiteDescriptions());
        }

        // The site is fixed to 4 whichever site list was chosen above, so getSite() reports 4 from
        // here on.
        DataProviderFactory.getDataProvider().setSite(4);
        onlyShowLoginTaobao(isAliSupplier1688App);
    }


    private OpenAccountLoginService() {
    }

    public static OpenAccountLoginService getInstance() {
        return SingletonHolder.sInstance;
    }

    /**
     * Holder idiom: sInstance is built when getInstance first touches this class, and JVM class
     * initialisation makes that creation happen once across threads.
     */
    public static class SingletonHolder {
        private static final OpenAccountLoginService sInstance = new OpenAccountLoginService();

        private SingletonHolder() {
        }
    }


}
