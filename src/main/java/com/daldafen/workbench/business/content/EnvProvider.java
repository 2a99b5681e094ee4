package com.daldafen.workbench.business.content;

import androidx.fragment.app.Fragment;

import com.alibaba.icbu.alisupplier.coreapi.CoreApiImpl;
import com.alibaba.icbu.alisupplier.coreapi.account.model.Account;
import com.alibaba.icbu.alisupplier.protocol.executor.UniformUriExecutor;
import com.alibaba.icbu.alisupplier.system.memory.cache.CacheProvider;
import com.daldafen.workbench.business.setting.plugin.mine.controller.PlatformPluginSettingController;
import com.daldafen.workbench.business.widget.controller.WidgetController;
import com.daldafen.workbench.controller.HomeController;
import com.taobao.daldafen.core.account.manager.AccountManager;

/**
 * Holds the fragment the caller sets, plus one HomeController. Account lookups go straight to the
 * core API.
 */
public class EnvProvider {

    private Fragment mFragment;
    /**
     * Created once with the provider, so getHomeController always returns this same instance.
     */
    HomeController homeControllerLazy = new HomeController();
    /**
     * Like the HomeController, one uri executor serves every block of this provider.
     */
    UniformUriExecutor uniformUriExecutorLazy = UniformUriExecutor.create();

    /**
     * Like the HomeController, one widget controller serves every block of this provider.
     */
    WidgetController widgetControllerLazy = new WidgetController();

    /** The account the workbench shows: the foreground account. */
    public Account getAccount() {
        return AccountManager.getInstance().getForeAccount();
    }

    public WidgetController getWidgetController() {
        return widgetControllerLazy;
    }

    public Account getAccount(long accountId) {
        return (Account) CoreApiImpl.getInstance().getAccountBehalfImpl().getAccount(accountId);
    }

    public Fragment getFragment() {
        return mFragment;
    }

    public HomeController getHomeController() {
        return homeControllerLazy;
    }

    public void setFragment(Fragment fragment) {
        mFragment = fragment;
    }

    public AccountManager getAccountManager() {
        return AccountManager.getInstance();
    }

    public UniformUriExecutor getUniformUriExecutor() {
        return uniformUriExecutorLazy;
    }

    /** Loads and arranges the workbench plugins and their folders. */
    public PlatformPluginSettingController pluginPackageManager() {
        return PlatformPluginSettingController.getInstance();
    }

    /** The in-memory caches, keyed by account and cache key. */
    public CacheProvider getCacheManager() {
        return CacheProvider.getInstance();
    }

    /** The same HomeController as getHomeController. */
    public HomeController getController() {
        return homeControllerLazy;
    }
}
