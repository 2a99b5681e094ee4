/*
 * Coordinates plugin work for the signed-in account. On login, or on a switch to an ICBU account,
 * it loads the plugin list from the network, refreshes evaluable plugins once a per-user expiry
 * has passed, requests the protocol tree and posts a GetServerPluginsEvent with the load outcome.
 * Callers launch plugins through callPlugin or get embeddable fragments through the two
 * getProtocolFragment overloads, and all three build a PluginCaller with PluginCallerBuilder.
 * runInMainThread decides per plugin id whether work stays on the main thread. One lazily created
 * instance holds the network, package, account and repository helpers taken from their own
 * singletons.
 */
package com.alibaba.icbu.alisupplier.coreplugin.biz;

import android.app.Activity;
import android.os.Bundle;
import android.util.Pair;

import androidx.fragment.app.Fragment;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.icbu.alisupplier.api.workbentch.IWorkBenchService;
import com.alibaba.icbu.alisupplier.bizbase.base.eventbus.MsgBus;
import com.alibaba.icbu.alisupplier.bizbase.base.eventbus.MsgRoot;
import com.alibaba.icbu.alisupplier.coreapi.CoreApiImpl;
import com.alibaba.icbu.alisupplier.coreapi.account.AccountHelper;
import com.alibaba.icbu.alisupplier.coreapi.account.IAccount;
import com.alibaba.icbu.alisupplier.coreapi.account.IAccountBehalf;
import com.alibaba.icbu.alisupplier.coreapi.core.ISwitchAccountCallback;
import com.alibaba.icbu.alisupplier.coreapi.core.LoginJdyCallback;
import com.alibaba.icbu.alisupplier.coreplugin.entity.MultiPlugin;
import com.alibaba.icbu.alisupplier.coreplugin.entity.MultiPluginsGroupDes;
import com.alibaba.icbu.alisupplier.coreplugin.entity.Plugin;
import com.alibaba.icbu.alisupplier.coreplugin.remote.QAPIPCConfigListener;
import com.alibaba.icbu.alisupplier.network.net.JDY_API;
import com.alibaba.icbu.alisupplier.network.net.NetProviderProxy;
import com.alibaba.icbu.alisupplier.network.net.api.APIResult;
import com.alibaba.icbu.alisupplier.preference.PriviVel;
import com.alibaba.icbu.alisupplier.system.service.ServiceManager;
import com.alibaba.icbu.alisupplier.time.TimeManager;
import com.alibaba.icbu.alisupplier.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class PluginManager implements ISwitchAccountCallback, LoginJdyCallback {
    private final String mTAG = "PluginManager";
    /**
     * Built on the first runInMainThread call that reaches the list check, not in the constructor.
     */
    private List<String> mainThreadPlugins = null;
    private static final String KEY_PLUGIN_SECRET_PREFIX = "plugin_app_secret_";

    protected NetProviderProxy mNetProvider;
    protected PluginPackageManager mPluginPackageManager;
    protected IAccountBehalf mAccountManager;

    private PluginRepository pluginRepository;

    private PluginManager() {
        mNetProvider = NetProviderProxy.getInstance();
        mPluginPackageManager = PluginPackageManager.getInstance();
        mAccountManager = CoreApiImpl.getInstance().getAccountBehalfImpl();
        this.pluginRepository = PluginRepository.getInstance();
    }

    /**
     * The holder class is initialised only on the first getInstance call, and JVM class
     * initialisation makes that creation happen once even with concurrent callers.
     */
    private static class SingletonHolder {
        private static final PluginManager sInstance = new PluginManager();
    }
    public static PluginManager getInstance() {
        return PluginManager.SingletonHolder.sInstance;
    }



    private void refreshEvaluablePlugins(long userId){
        // The stored time defaults to 0 when the user has none, so a user with no stored value
        // always triggers the request below.
        long nextRefreshTime = PriviVel.account(String.valueOf(userId), true).
                getLong("e_p_expired_time", 0);

        if(TimeManager.getCorrectServerTime() > nextRefreshTime) {

            IAccount account = CoreApiImpl.getInstance().getAccountBehalfImpl().getAccount(userId);
            LogUtil.d(mTAG, "evaluate plugin...load data: " + nextRefreshTime);
            // The request runs only after the corrected server time passes the stored value; the
            // response goes to EvaluablePluginsApiParser for this account.
            mNetProvider.requestWGApi(account, JDY_API.PLUGIN_EVALUATE_GET, null,
                    new EvaluablePluginsApiParser(account));
        }
    }

    @Override
    public void onPreLogout(IAccount account, boolean isLongInNickIllegal) {

    }

    @Override
    public void onPostLogoutAll() {
    }

    @Override
    public void onPostSwitch(IAccount account) {
        // Non-ICBU accounts skip the whole login refresh on a switch.
        if (AccountHelper.isIcbuAccount(account)) {
            onPostLogin(account, false);
        }
    }

    @Override
    public void onPostLogin(IAccount account, boolean isLongInNickIllegal) {
        LogUtil.i(mTAG, "onPostLogin");
        String accountNick = account.getLongNick();

        // A null result skips the evaluable refresh, the protocol tree request and the event, but
        // the workbench refresh and the IM cache reset below still run.
        APIResult<Pair<List<MultiPluginsGroupDes>, List<MultiPlugin>>> result = mPluginPackageManager.loadPluginsFromNet(account);
        if (result != null) {
            LogUtil.d(mTAG, "load plugins...");
            refreshEvaluablePlugins(account.getUserId());

            pluginRepository.requestProtocolTree(account.getUserId());

            GetServerPluginsEvent event = new GetServerPluginsEvent();
            // Subscribers learn only whether the network load succeeded, not which plugins came
            // back.
            event.isSuccess = result.isSuccess();
            MsgBus.postMsg(event);
        }
        // The workbench service may be absent, so its refresh is optional.
        IWorkBenchService workBenchService = ServiceManager.getInstance().getService(IWorkBenchService.class);
        if (workBenchService != null) {
            workBenchService.refreshCustomHome(account.getUserId(), false);
        }
        pluginRepository.resetIMPluginCache(account);
        LogUtil.d(mTAG, "onPostLogin finish");
    }

    public void callPlugin(Activity activity, Fragment fragment, int requestCode, long fromAccountUserId, String callerAppKey,
                           Plugin plugin, String apiName, JSONObject pageParams)
            throws PluginCallbackException {

        // The hook shown always returns true, so this early return never happens at present.
        if (!onBeforCallPlugin(activity, fragment, requestCode, fromAccountUserId, plugin, apiName, pageParams)) {
            return;
        }

        long userId = plugin.getUserId();
        // If no Android client can be resolved for the plugin's own user id, the call fails with
        // MISS_PRIM_PARAMS before any bundle or caller is built.
        if (PluginClient.getPluginTopAndroidClient(userId, plugin) == null) {
            throw new PluginCallbackException(PluginCallbackException.ErrorKind.MISS_PRIM_PARAMS);
        }

        Bundle argsBundle = new Bundle();
        // Plugins that cannot use Windvane get a need_sso flag in the arguments the caller
        // receives.
        if (plugin != null && !plugin.canUseWindvane() ){
            argsBundle.putBoolean("need_sso", true);
        }


        // The caller runs under the plugin's user id, not fromAccountUserId.
        PluginCaller caller = new PluginCallerBuilder().
                setActivity(activity).
                        setFragment(fragment).
                        setRequestCode(requestCode).
                        setUserId(userId).
                        setApiName(apiName).
                        setPageParams(pageParams).
                        setCallerAppKey(callerAppKey).
                        setArgumentsBundle(argsBundle).
                        setPlugin(plugin).
                        build();

        // The builder's result is checked before use, and a null caller ends the call silently.
        if (caller != null) {
            caller.call();
        }
    }

    public Fragment getProtocolFragment(long userId, Plugin plugin,  String apiName,
                                        JSONObject pageParams, Bundle args) {
        Fragment fragment = null;

        // dev type 1 plugins are not embedded as fragments
        if(null != plugin && plugin.getDevType().intValue() != 1){
            PluginCaller caller = new PluginCallerBuilder().
                    setUserId(userId).
                    setApiName(apiName).
                    setPageParams(pageParams).
                    setArgumentsBundle(args).
                    setPlugin(plugin).
                    build();
            if (caller != null) {
                fragment = caller.obtainEmbedFragment();
            }
        }
        return fragment;
    }

    /**
     * Lets a bare callback URL be embedded without a registered plugin.
     */
    public Fragment getProtocolFragment(long userId, String callbackUrl, String apiName,
                                        JSONObject pageParams, Bundle args) {
        Fragment fragment = null;
        if(null == callbackUrl){
            return null;
        }

        // The transient plugin gets devType 0 and pluginId -1, so it is never excluded the way
        // devType 1 plugins are in the other overload.
        Plugin plugin = new Plugin();
        plugin.setCallbackUrl(callbackUrl);
        plugin.setDevType(0);
        plugin.setPluginId(-1);
        PluginCaller caller = new PluginCallerBuilder().
                setUserId(userId).
                setApiName(apiName).
                setPageParams(pageParams).
                setArgumentsBundle(args).
                setPlugin(plugin).
                build();
        if (caller != null) {
            fragment = caller.obtainEmbedFragment();
        }
        return fragment;
    }
    public boolean runInMainThread(String pluginId){
        boolean ret = false;

        // Any ICBU current account forces main-thread execution whatever the plugin id.
        if(AccountHelper.isIcbuAccount(CoreApiImpl.getInstance().getAccountBehalfImpl().getCurrentAccount())){
            ret = true;
        }else{
            if(pluginId == null) {
                ret = false;
            }else{
                if(mainThreadPlugins == null){
                    mainThreadPlugins = new ArrayList<>();
                    mainThreadPlugins.add("23887495");
                    mainThreadPlugins.add("24671425");
                    mainThreadPlugins.add("24698419");
                    mainThreadPlugins.add("24841454");
                }
                // The fixed list is checked first, and the listener is consulted only on a miss;
                // for example a non-ICBU account with id 24671425 returns true from the list
                // alone.
                ret = (mainThreadPlugins.contains(pluginId) || QAPIPCConfigListener.runInMainThread(
                        CoreApiImpl.getInstance().getAccountBehalfImpl().getCurrentAccount().getLongNick(), pluginId)
                );
            }
        }
        return ret;
    }

    /**
     * Pre-call hook whose false result would stop callPlugin.
     */
    private boolean onBeforCallPlugin(Activity activity, Fragment fragment, int requestCode, long fromAccountUserId, Plugin plugin,
                                      String apiName, JSONObject pageParams) {
        return true;
    }

    /**
     * Posted on MsgBus after each non-null plugin load in onPostLogin.
     */
    public static class GetServerPluginsEvent extends MsgRoot {
        public boolean isSuccess;
    }


}
