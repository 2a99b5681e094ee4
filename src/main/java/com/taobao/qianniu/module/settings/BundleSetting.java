/*
 * Settings module bundle, kept as a single instance by its Holder class, that registers the
 * setting service and reacts to app, account, language, upgrade and logout events. In the main
 * process it starts settings and registers the mine tab with the desktop service. The tab is
 * registered again when the foreground account logs in or switches. It is also registered after an
 * IcbuAccountInfoEvent for the foreground account, which this bundle listens for only while no
 * account service type is known. Logging out of all accounts recovers settings through the setting
 * service.
 */
package com.taobao.qianniu.module.settings;

import android.content.Intent;
import android.text.TextUtils;

import com.alibaba.icbu.alisupplier.api.desktop.DeskTopEvent;
import com.alibaba.icbu.alisupplier.api.desktop.IDesktopService;
import com.alibaba.icbu.alisupplier.api.desktop.OnDesktopEventListener;
import com.alibaba.icbu.alisupplier.api.hint.IHintService;
import com.alibaba.icbu.alisupplier.api.icbu.IcbuAccountInfoEvent;
import com.alibaba.icbu.alisupplier.api.icbu.IcbuService;
import com.alibaba.icbu.alisupplier.api.mine.ISettingService;
import com.alibaba.icbu.alisupplier.bizbase.base.dynamicmodule.domain.ModuleCodeInfo;
import com.alibaba.icbu.alisupplier.bizbase.base.eventbus.MsgBus;
import com.alibaba.icbu.alisupplier.bizbase.base.settings.SettingManager;
import com.alibaba.icbu.alisupplier.bizbase.base.utils.Utils;
import com.alibaba.icbu.alisupplier.bundle.AbsBundle;
import com.alibaba.icbu.alisupplier.config.AppContext;
import com.alibaba.icbu.alisupplier.coreapi.CoreApiImpl;
import com.alibaba.icbu.alisupplier.coreapi.account.AccountHelper;
import com.alibaba.icbu.alisupplier.coreapi.account.model.Account;
import com.alibaba.icbu.alisupplier.system.service.ServiceManager;
import android.alibaba.support.language.LanguageSetModel;
import com.alibaba.intl.android.i18n.base.LanguageInterface;
import com.alibaba.intl.android.network.extras.DefaultParamsUtil;
import com.taobao.daldafen.core.account.manager.AccountManager;
import com.taobao.qianniu.desktop.mine.v4.MineFragment;
import com.taobao.daldafen.module.settings.api.SettingService;
import com.taobao.daldafen.module.settings.api.SettingsInitializer;
import com.taobao.daldafen.module.settings.bussiness.view.mine.EquityHomeFragment;
import com.taobao.daldafen.module.settings.bussiness.view.mine.MinePageController;
import com.taobao.daldafen.utils.MineV4OrangeManger;

import java.util.Map;

public class BundleSetting extends AbsBundle {
    public static class Holder{
        /**
         * Created by the JVM when Holder is first used, normally through getInstance. Class
         * initialisation runs only once.
         */
        static  BundleSetting instance = new BundleSetting();
    }

    private BundleSetting(){
    }

    public static BundleSetting getInstance(){
        return Holder.instance;
    }

    @Override
    public String getName() {
        return "setting";
    }

    @Override
    public void registerServices() {
        // Binds ISettingService to SettingService so other modules can look it up through
        // ServiceManager.
        ServiceManager.getInstance().register(ISettingService.class, SettingService.class);
    }


    @Override
    public void onAppCreate() {
        // Other processes skip both settings start-up and tab registration.
        if(AppContext.getInstance().isMainProcess()) {
            SettingsInitializer.getInstance().onAppLoaded();
            registerMinePage();
        }
    }
    @Override
    public void lazyInit(int moduleId, Object lazyInitConfig) {
    }

    private void checkIfGetServiceType(){
        IcbuService icbuService = ServiceManager.getInstance().getService(IcbuService.class);
        String serviceType = icbuService != null ? icbuService.getCurIcbuAccountType() : null;
        if(TextUtils.isEmpty(serviceType)){
            // With no account type yet, this bundle subscribes to MsgBus so onEventMainThread can
            // register the tab later. That handler unsubscribes once it succeeds.
            MsgBus.register(this);
        }
    }

    private void registerMinePage() {
        IDesktopService desktopService = ServiceManager.getInstance().getService(IDesktopService.class);
        if (desktopService != null) {
            // 企业登录时不显示我的页面
            if(Utils.isEnterpriseLogin()) {
                // Enterprise logins leave before anything is registered or subscribed.
                return;
            }
            Class fragmentClass = MiniFragment.class;

            //如果是英文模式，需要除去权益主页
            LanguageSetModel data = LanguageInterface.getInstance().getAppLanguageSetting();
            // The zh_CN check comes before the MineV4 check, so MineV4 wins when both apply.
            // Example: zh_CN with MineV4 on registers MineFragment, and zh_CN with it off
            // registers EquityHomeFragment.
            if(data != null && "zh_CN".equals(data.getLanguage())) {
                fragmentClass = EquityHomeFragment.class;
            }

            checkIfGetServiceType();

            // 根据Orange选择框架
            if (MineV4OrangeManger.getInstance().useMineV4()) {
                fragmentClass = MineFragment.class;
            }


            OnDesktopEventListener eventListener = new OnDesktopEventListener() {
                @Override
                public void onDeskTopEvent(DeskTopEvent deskTopEvent) {
                    // Only desktop events whose what field is 102 start the refresh.
                    if (deskTopEvent.what != 102) {
                        return;
                    }
                    IHintService hintService = ServiceManager.getInstance().getService(IHintService.class);
                    if (hintService != null) {
                        // Posts a category refresh for the foreground account's long nick with
                        // true, then a settings refresh with false.
                        hintService.post(hintService.buildCategoryRefreshEvent(CoreApiImpl.getInstance().getAccountBehalfImpl().getForeAccountLongNick()), true);
                        hintService.post(hintService.buildSettingsRefreshEvent(), false);
                    }
                }
            };
            // Registers the chosen fragment and its listener under the ROOT_MINE module code. This
            // repeats on each foreground login or account switch.
            desktopService.registerTab(ModuleCodeInfo.ROOT_MINE.getCode(), fragmentClass, eventListener);
        }
    }


    @Override
    public void onSwitchLanguage(Account account, String targetLocale) {
        super.onSwitchLanguage(account, targetLocale);
        // Expires the mine page cache for this account's user id. The account must be non-null
        // here.
        new MinePageController().expiredCache(account.getUserId());

        //切换默认请求参数
        DefaultParamsUtil.changeLanguage(CoreApiImpl.getInstance().getLanguageImpl().getAccountLang(CoreApiImpl.getInstance().getAccountBehalfImpl().getForeAccount()));


        // Sends an exit event on the AliSellerAccount action, limited to this app's package by
        // setPackage.
        Intent intent = new Intent(LOCAL_BROADCAST_ACCOUNT_EVT);
        intent.setPackage(AppContext.getInstance().getContext().getPackageName());
        intent.putExtra("event", "exit");
        CoreApiImpl.getInstance().getContext().getApplicationContext().sendBroadcast(intent);
    }

    /**
     * As an instance field it is set when the object is built, so the broadcast above sees it even
     * though it is declared below.
     */
    private final String LOCAL_BROADCAST_ACCOUNT_EVT = "AliSellerAccount";

    public void onEventMainThread(final IcbuAccountInfoEvent event) {
        Map accountInfoIcbu = event.accountInfoIcbu;
        // An empty map ends handling, and the subscription stays active for a later event.
        if(accountInfoIcbu.size() == 0){
            return;
        }
        try{
            // A missing userid makes the lookup use 0. A value that is not a Long throws
            // ClassCastException, which the catch prints.
            Long userId = (Long)accountInfoIcbu.get("userid");
            Account account= AccountManager.getInstance().getAccount(userId!=null?userId.longValue():0);
            // Only the foreground account's info registers the tab and ends the subscription. Info
            // for any other account keeps the bundle listening.
            if(AccountHelper.isForeAccount(account)){
                registerMinePage();
                MsgBus.unregister(this);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }


    // 切换账号后，需要重新 register mine page
    @Override
    public void onSwitchAccount(Account account) {
        super.onSwitchAccount(account);
        // Re-registers so the tab matches the new foreground account, for example the enterprise
        // or language choice.
        if (AccountHelper.isForeAccount(account)) {
            registerMinePage();
        }
    }

    @Override
    public void onBootUpgradeDB(int version, int oldVersion) {
        super.onBootUpgradeDB(version, oldVersion);
        // Migrates stored settings to the new database version. oldVersion goes only to the
        // superclass.
        SettingManager manager = new SettingManager();
        manager.migration(version);
    }

    // 前台账号登录后，需要重新 register mine page
    @Override
    public void onLoginSuccess(Account account) {
        super.onLoginSuccess(account);
        if (AccountHelper.isForeAccount(account)) {
            registerMinePage();
        }
    }

    @Override
    public void onLogoutAll() {
        super.onLogoutAll();
        // If no setting service is registered, nothing is recovered.
        ISettingService settingService = ServiceManager.getInstance().getService(ISettingService.class);
        if (settingService != null) {
            settingService.recover();
        }
    }
}
