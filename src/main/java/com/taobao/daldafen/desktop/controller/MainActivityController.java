/*
 * Drives the desktop screen's background checks and its tab setup. The update check and the Wi-Fi
 * sleep check run as "desktop" tasks on ThreadManager and report results only by posting
 * CheckUpdateEvent or CheckWifiSettingEvent on MsgBus. getTabTypes builds the tab list from the
 * ROOT module codes, and resolveTab gives each tab a fragment class, arguments and an extra string
 * based on the account. checkAccountChange compares a pushed change time and asset count with the
 * stored login time and asset data. The update manager, the URI executor and the DB provider are
 * each created on first use and then kept in fields.
 */
package com.taobao.daldafen.desktop.controller;

import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import androidx.fragment.app.Fragment;

import com.alibaba.icbu.alisupplier.bizbase.base.download.DownloadStatus;
import com.alibaba.icbu.alisupplier.bizbase.base.dynamicmodule.biz.DynamicDisplayManager;
import com.alibaba.icbu.alisupplier.bizbase.base.dynamicmodule.domain.ModuleCodeInfo;
import com.alibaba.icbu.alisupplier.bizbase.base.eventbus.MsgBus;
import com.alibaba.icbu.alisupplier.bizbase.base.eventbus.MsgRoot;
import com.alibaba.icbu.alisupplier.bizbase.base.update.CheckAndUpdateManager;
import com.alibaba.icbu.alisupplier.bizbase.base.update.ClientVersionInfo;
import com.alibaba.icbu.alisupplier.bizbase.base.update.UnreadFlag;
import com.alibaba.icbu.alisupplier.config.AppContext;
import com.alibaba.icbu.alisupplier.coreapi.CoreApiImpl;
import com.alibaba.icbu.alisupplier.coreapi.account.model.Account;
import com.alibaba.icbu.alisupplier.coreapi.account.model.AssetsEntity;
import com.alibaba.icbu.alisupplier.db.DBManager;
import com.alibaba.icbu.alisupplier.network.net.api.APIResult;
import com.alibaba.icbu.alisupplier.preference.PriviVel;
import com.alibaba.icbu.alisupplier.protocol.ProtocolEmbedFragment;
import com.alibaba.icbu.alisupplier.protocol.executor.UniformUriExecutor;
import com.alibaba.icbu.alisupplier.protocol.model.entity.UniformCallerOrigin;
import com.alibaba.icbu.alisupplier.utils.LogUtil;
import com.alibaba.icbu.alisupplier.utils.PhoneInfo;
import com.alibaba.icbu.alisupplier.utils.PhoneInfoUtils;
import com.alibaba.icbu.alisupplier.utils.StringUtils;
import com.taobao.android.qthread.ThreadManager;
import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.daldafen.core.account.manager.AccountManager;
import com.taobao.daldafen.core.account.manager.OpenAccountCompatible;
import com.taobao.daldafen.desktop.tab.EmptyFragment;
import com.taobao.daldafen.desktop.tab.TabType;
import com.taobao.steelorm.dao.DBProvider;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * MainActivity逻辑
 */
public class MainActivityController {
    private AccountManager accountManager = AccountManager.getInstance();
    /**
     * Created on the worker thread by the first checkForUpdate run and reused by later runs.
     */
    CheckAndUpdateManager updateManager;

    static {
        ReportUtil.by(418455735);
    }

    /**
     * 检查应用更新信息
     */
    public void checkForUpdate() {
        ThreadManager.getInstance().submit(new Runnable() {
            @Override
            public void run() {
                if (updateManager == null) {
                    updateManager = new CheckAndUpdateManager();
                }
                UnreadFlag.clearUnread(UnreadFlag.MASK.NEW_VERSION);
                APIResult<ClientVersionInfo> rs = updateManager.checkUpdateInfo(accountManager.getForeAccount(), "seller_home");
                if (rs != null && rs.isSuccess()) {
                    ClientVersionInfo result = rs.getResult();
                    if (updateManager.checkNeedUpdate(result)) {
                        PriviVel.account(String.valueOf(accountManager.getForeAccountUserId())).putString("setting_new_version", result.getVersion());
                        UnreadFlag.setUnread(UnreadFlag.MASK.NEW_VERSION);
                        int downloadStatus = updateManager.checkDownloadStatus(result);
                        // When the package is already downloaded and checkNeedNotify returns
                        // false, nothing is posted; in every other case the event carries the
                        // version info and the download status.
                        if (downloadStatus == DownloadStatus.COMPLETE.getValue() && !updateManager.checkNeedNotify()) {
                            return;
                        }
                        MsgBus.postMsg(new CheckUpdateEvent(result, downloadStatus));
                    }
                }
            }
        }, "desktop", true);
    }

    /**
     * 检查 WIFI 休眠策略设置
     */
    public void checkWifiSleepSetting() {
        // When the launcher check is true, no task is submitted and no event is posted.
        if (PhoneInfoUtils.isHuaweiLauncher()) {
            return;
        }
        ThreadManager.getInstance().submit(new Runnable() {
            @Override
            public void run() {
                int wifiSleepPolicy = PhoneInfo.getWifiSleepPolicy(AppContext.getInstance().getContext());
                // The event is posted only when the policy is neither WIFI_SLEEP_POLICY_NEVER nor
                // -1.
                if (wifiSleepPolicy != Settings.System.WIFI_SLEEP_POLICY_NEVER && wifiSleepPolicy != -1) //禁止wifi断网
                {
                    MsgBus.postMsg(new CheckWifiSettingEvent());
                }
            }
        }, "desktop", true);
    }

    /**
     * Maps each ROOT module code to a TabType in list order and drops codes that fromCode does not
     * know; for codes A, X, B with X unknown, the result is [A, B]. A null or empty module list
     * gives null, while a list of only unknown codes gives an empty array.
     */
    public TabType[] getTabTypes() {
        List<ModuleCodeInfo> moduleCodeInfoList = DynamicDisplayManager.getInstance().getModuleCodeInfoList(ModuleCodeInfo.ROOT);
        if (moduleCodeInfoList != null && moduleCodeInfoList.size() > 0) {
            List<TabType> tabTypes = new ArrayList<TabType>();
            for (ModuleCodeInfo moduleCodeInfo : moduleCodeInfoList) {
                //根据模块code获取tab类型
                TabType type = TabType.fromCode(moduleCodeInfo.getCode());
                if (type != null) {
                    tabTypes.add(type);
                }
            }
            return tabTypes.toArray(new TabType[tabTypes.size()]);
        }
        return null;
    }


    /**
     * Returns null when the tab is null, when it has no protocol action, or when it would get the
     * same extra string it already holds; otherwise it updates the given tab in place and returns
     * it.
     */
    public TabType resolveTab(TabType tabType) {
        if (tabType == null) {
            return null;
        }
        //解析工作台路由
        ModuleCodeInfo moduleCodeInfo = ModuleCodeInfo.instanceFromModuleCode(tabType.getCode());
        Uri navProtocolAction = DynamicDisplayManager.getInstance().getModuleProtocolAction(moduleCodeInfo);
        if (navProtocolAction == null) {
            return null;
        }
        Account account = accountManager.getForeAccount();
        // The open-account tab takes its account from OpenAccountCompatible instead of using the
        // foreground account.
        if (tabType == TabType.OPEN_ACCOUNT) {
            account = OpenAccountCompatible.getCurrentAccount();
        }
        ProtocolEmbedFragment embedFragment = null;
        if (null == uniformUriExecuteHelper) {
            uniformUriExecuteHelper = UniformUriExecutor.create();
        }
        // With no account, no embedded fragment is requested, so the EmptyFragment fallback below
        // is used.
        if (account != null) {
            embedFragment = uniformUriExecuteHelper.getProtocolEmbedFragment(navProtocolAction, UniformCallerOrigin.QN, null, account.getUserId());
        }
        if (embedFragment == null || embedFragment.fragment == null) {
            embedFragment = new ProtocolEmbedFragment();
            embedFragment.fragment = Fragment.instantiate(AppContext.getInstance().getContext(), EmptyFragment.class.getName(), null);
        }
        String longNick = account != null ? account.getLongNick() : "";
        // The extra is the account's long nick followed by any extra the protocol set; for
        // example, nick "n1" and extra "x" give "n1x". With no account, it is just the protocol
        // extra, or an empty string.
        embedFragment.extra = embedFragment.extra == null ? longNick : longNick + embedFragment.extra;
        if(StringUtils.equals(tabType.getExtra(),embedFragment.extra)){
            // tab的账号没有变化则直接返回null
            return null;
        }

        Bundle tabFragmentArgs = embedFragment.fragment.getArguments();
        // Only the ROOT_FW and ROOT_QNFAQS tabs get the two boolean flags. A new Bundle is made
        // only when the fragment had no arguments; otherwise the existing arguments are changed in
        // place.
        if ((StringUtils.equals(tabType.getCode(), ModuleCodeInfo.ROOT_FW.getCode())) || (StringUtils.equals(tabType.getCode(), ModuleCodeInfo.ROOT_QNFAQS.getCode()))) {
            if (tabFragmentArgs == null) {
                tabFragmentArgs = new Bundle(2);
            }
            tabFragmentArgs.putBoolean("a_h_m", true);
            tabFragmentArgs.putBoolean("a_h_b", true);
        }
        // Any fragment instance held on the tab is dropped; from here on, the tab carries the
        // fragment class and its arguments instead.
        tabType.setFragment(null);
        tabType.setBundle(tabFragmentArgs);
        tabType.setFragmentClass(embedFragment.fragment.getClass());
        tabType.setExtra(embedFragment.extra);
        return tabType;
    }

    /**
     * Created by the first resolveTab call that gets past the protocol-action check, and reused
     * afterwards.
     */
    UniformUriExecutor uniformUriExecuteHelper;


    public static class CheckWifiSettingEvent extends MsgRoot {
        static {
            ReportUtil.by(1205814970);
        }
    }

    /**
     * Carries the version info and the download status value from checkDownloadStatus to MsgBus
     * subscribers.
     */
    public static class CheckUpdateEvent extends MsgRoot {
        static {
            ReportUtil.by(975777174);
        }

        public CheckUpdateEvent(ClientVersionInfo clientVersionInfo, int downloadStatus) {
            info = clientVersionInfo;
            this.downloadStatus = downloadStatus;
        }

        public ClientVersionInfo info;
        public int downloadStatus;


    }

    /**
     * Obtained from DBManager on the first account-change check that gets past the time
     * comparison.
     */
    private DBProvider mDaldafenDAO;

    /**
     * Expects data to be a JSON object whose "data" field is a string holding a JSON array; the
     * first element's "object" gives change_time and an "assets" array. If the change time is
     * later than the stored login_time, the asset count is compared with the AssetsEntity list for
     * the current long nick, and a mismatch starts the logout dialog. For example, a login time of
     * 1000, a change time of 1500, and three assets against two stored entries shows the dialog,
     * while a login time of 2000 does nothing.
     */
    public void checkAccountChange(final String data) {
        ThreadManager.getInstance().submit(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject json = new JSONObject(data);
                    JSONObject dataitem = new JSONArray(json.optString("data")).optJSONObject(0);
                    JSONObject objectJson = dataitem.optJSONObject("object");
                    long changeTime = objectJson.optLong("change_time");
                    // A missing login_time reads as 0, so any positive change time passes the
                    // check.
                    long loginTime = PriviVel.account(accountManager.getForeAccountLongNick()).getLong("login_time", 0);
                    if (loginTime < changeTime) {
                        String assetSelectionArgs[] = {accountManager.getForeAccountLongNick()};
                        if (mDaldafenDAO == null) {
                            mDaldafenDAO = DBManager.getDBProvider();
                        }
                        List<AssetsEntity> tempAssetList = mDaldafenDAO.a(AssetsEntity.class, "SHOP_ID!=0 and OPEN_ACCOUNT_LONG_NICK=?", assetSelectionArgs, null);
                        String assets = objectJson.optString("assets");
                        JSONArray jsonArray = new JSONArray(assets);
                        // A null list starts the logout dialog, and so does any count mismatch,
                        // including one where the server lists fewer assets than are stored.
                        if (tempAssetList == null || (tempAssetList != null && jsonArray.length() != tempAssetList.size())) {
                            CoreApiImpl.getInstance().getLoginManagerImpl().startLogoutDialogActivity();
                        }
                    }
                } catch (Exception e) {
                    // Any exception from parsing, from a missing element or from the lookup ends
                    // the check with a log entry and no dialog.
                    LogUtil.e("MainActivity", e.getMessage(), e);
                }
            }
        }, "desktop", true);
    }

}
