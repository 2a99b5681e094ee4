/*
 * Keeps one process-wide registry of bundles keyed by name and fans lifecycle events out to them.
 * Each dispatch method fills a BundleEvent with an event code plus an account or args, then hands
 * it to dispatchBundleEvent. That method calls onEvent on every registered bundle synchronously,
 * timing each call. An exception from one bundle is reported as a tracking event and does not stop
 * the loop. Login, logout and account switch also send a package-scoped broadcast after all
 * bundles have returned. A bundle only receives events dispatched after it is registered.
 */
package com.alibaba.icbu.alisupplier.bundle;

import android.alibaba.track.base.MonitorTrackInterface;
import android.alibaba.track.base.model.TrackMap;
import android.content.Intent;
import android.util.Log;

import com.alibaba.icbu.alisupplier.config.AppContext;
import com.alibaba.icbu.alisupplier.coreapi.CoreApiImpl;
import com.alibaba.icbu.alisupplier.coreapi.account.model.Account;
import com.alibaba.icbu.alisupplier.coreapi.bundle.BundleEvent;
import com.alibaba.icbu.alisupplier.coreapi.bundle.IBundle;
import com.alibaba.icbu.alisupplier.coreapi.bundle.IBundleMngr;
import com.alibaba.icbu.alisupplier.utils.ImLog2;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.concurrent.ConcurrentHashMap;

public class BundleManager implements IBundleMngr {

    public static final String LOCAL_BROADCAST_ACCOUNT_EVT = "AliSellerAccount";
    private static final String TAG = "BundleManager";
    /**
     * Created eagerly, and the constructor is private, so getInstance is the only way to reach it.
     */
    private static final BundleManager instance = new BundleManager();
    /**
     * Keyed by IBundle.getName(). ConcurrentHashMap defines no iteration order, so bundles cannot
     * count on receiving events in registration order.
     */
    private final ConcurrentHashMap<String, IBundle> bundleMap = new ConcurrentHashMap<String, IBundle>();

    private BundleManager() {
    }

    private void dispatchBundleEvent(BundleEvent bundleEvent) {
        // Collects the account nick, the event code and each bundle's cost in milliseconds, for
        // example "nick dispatch event: 1 a cost: 3".
        StringBuilder logBuilder = new StringBuilder();
        if (bundleEvent.account != null) {
            logBuilder.append(bundleEvent.account.getNick());
        }
        logBuilder.append(" dispatch event: ").append(bundleEvent.what);

        // With no bundles registered, the event is dropped and only a warning naming the process
        // is logged.
        if (bundleMap == null || bundleMap.size() == 0) {
            Log.w(TAG, "bundle empty:" + CoreApiImpl.getInstance().getAppContextImpl().getProcessSimpleName());
            return;
        }
        for (IBundle bundle : bundleMap.values()) {
            // Exceptions are caught per bundle, so the bundles after a failing one still get the
            // event. The tracking event carries the bundle name and the exception message.
            try{
                logBuilder.append(" ");
                // Measures wall-clock milliseconds spent in onEvent alone.
                long cost = System.currentTimeMillis();
                bundle.onEvent(bundleEvent);
                cost = System.currentTimeMillis() - cost;
                logBuilder.append(bundle.getName()).append(" cost: ").append(cost);
            }catch(Exception ee){
                StringWriter errors = new StringWriter();
                ee.printStackTrace(new PrintWriter(errors));
                MonitorTrackInterface.getInstance().sendCustomEvent("AppStartupError", new TrackMap("bundleName",bundle.getName()).addMap("errMsg",ee.getMessage()));
            }
        }
    }

    @Override
    public void dispatchAppCreate() {
        BundleEvent bundleEvent = new BundleEvent();
        bundleEvent.what = BundleEvent.EVENT_APP_CREATE;
        dispatchBundleEvent(bundleEvent);
    }

    @Override
    public void dispatchBootEvent(int eventType, Object arg1, Object arg2) {
        BundleEvent bundleEvent = new BundleEvent();
        bundleEvent.what = eventType;
        bundleEvent.arg1 = arg1;
        bundleEvent.arg2 = arg2;
        dispatchBundleEvent(bundleEvent);
    }

    @Override
    public boolean dispatchLazyInit(int event, Object arg) {
        StringBuilder logBuilder = new StringBuilder();
        logBuilder.append("dispatchLazyInit:").append(event);

        BundleEvent bundleEvent = new BundleEvent();
        bundleEvent.what = BundleEvent.EVENT_LAZY_INIT;
        bundleEvent.arg1 = event;
        bundleEvent.arg2 = arg;
        dispatchBundleEvent(bundleEvent);

        return true;
    }

    /**
     * setPackage limits delivery to this app. Receivers match the LOCAL_BROADCAST_ACCOUNT_EVT
     * action and read the "event" extra ("login", "logout" or "switch") and the "userId" extra.
     */
    private void sendBroadCast(String event, long userId) {
        Intent intent = new Intent(LOCAL_BROADCAST_ACCOUNT_EVT);
        intent.setPackage(AppContext.getInstance().getContext().getPackageName());
        intent.putExtra("event", event);
        intent.putExtra("userId", userId);
        CoreApiImpl.getInstance().getContext().getApplicationContext().sendBroadcast(intent);
    }
    
    @Override
    public void dispatchLoginSuccess(Account account) {
        // A null account logs an error and skips both the bundle dispatch and the broadcast.
        if (account == null) {
            ImLog2.eLogin(TAG, "dispatchLoginSuccess failed, account null.");
            return;
        }
        if (ImLog2.debug()) {
            ImLog2.dLogin(TAG, "dispatchLoginSuccess. account=" + account.getLongNick());
        }

        BundleEvent bundleEvent = new BundleEvent();
        bundleEvent.what = BundleEvent.EVENT_LOGIN_SUCCESS;
        bundleEvent.account = account;
        dispatchBundleEvent(bundleEvent);

        // Runs only after every bundle's onEvent has returned, because dispatch is synchronous.
        sendBroadCast("login", account.getUserId());
    }

    @Override
    public void dispatchLogout(Account account) {
        if (account == null) {
            ImLog2.eLogin(TAG, "dispatchLogout failed, account null.");
            return;
        }
        if (ImLog2.debug()) {
            ImLog2.dLogin(TAG, "dispatchLogout. account=" + account.getLongNick());
        }
        BundleEvent bundleEvent = new BundleEvent();
        // Bundles get EVENT_BEFORE_LOGOUT before the "logout" broadcast goes out.
        bundleEvent.what = BundleEvent.EVENT_BEFORE_LOGOUT;
        bundleEvent.account = account;
        dispatchBundleEvent(bundleEvent);

        sendBroadCast("logout", account.getUserId());
    }

    @Override
    public void dispatchLogoutAll() {
        if (ImLog2.debug()) {
            ImLog2.dLogin(TAG, "dispatchLogoutAll");
        }
        BundleEvent bundleEvent = new BundleEvent();
        bundleEvent.what = BundleEvent.EVENT_LOGOUT_ALL;
        dispatchBundleEvent(bundleEvent);
    }

    @Override
    public void dispatchSwitchAccount(Account curAccount) {
        if (curAccount == null) {
            ImLog2.eLogin(TAG, "dispatchSwitchAccount failed, curAccount null.");
            return;
        }
        if (ImLog2.debug()) {
            ImLog2.dLogin(TAG, "dispatchSwitchAccount. curAccount=" + curAccount.getLongNick());
        }
        BundleEvent bundleEvent = new BundleEvent();
        bundleEvent.what = BundleEvent.EVENT_SWITCH_ACCOUNT_SUCCESS;
        bundleEvent.account = curAccount;
        dispatchBundleEvent(bundleEvent);

        sendBroadCast("switch", curAccount.getUserId());
    }

    @Override
    public void dispatchSwitchLanguage(Account account, String newLang) {
        BundleEvent bundleEvent = new BundleEvent();
        bundleEvent.what = BundleEvent.EVENT_SWITCH_LANGUAGE;
        bundleEvent.account = account;
        bundleEvent.arg1 = newLang;
        dispatchBundleEvent(bundleEvent);
    }

    @Override
    public void initBundles() {
        if (bundleMap == null) {
            return;
        }
        for (IBundle bundle : bundleMap.values()) {
            bundle.init();
        }
    }

    @Override
    public void register(IBundle bundle) {
        if (bundle == null) {
            Log.e(TAG, "register failed, bundle is null.");
            return;
        }
        StringBuilder logBuilder = new StringBuilder();
        logBuilder.append("register: ").append(bundle.getName());
        IBundle oldBundle = bundleMap.put(bundle.getName(), bundle);
        if (oldBundle != null) {
            Log.e(TAG, "register warning, bundle already exist, replace: " + bundle.getName());
        }
    }

    public static BundleManager getInstance() {
        return instance;
    }

    @Override
    public IBundle getBundle(String name) {
        return bundleMap.get(name);
    }
}
