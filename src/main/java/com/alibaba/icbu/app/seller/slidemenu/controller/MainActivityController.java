/*
 * Supplies the main desktop screen with its bottom tab list, the fragment shown in each tab, a
 * background check of the Wi-Fi sleep policy and a background check for a newer client version.
 * The two checks run on ThreadManager workers. They report only by posting CheckWifiSettingEvent
 * or CheckUpdateEvent on MsgBus, so the screen must subscribe to MsgBus to hear about them.
 * initTabArray builds the TabType values, and refreshTabInfo then updates any one of them in place
 * from the module's protocol configuration, reusing the URI executor field it creates on first
 * use.
 */
package com.alibaba.icbu.app.seller.slidemenu.controller;

import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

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
import com.alibaba.icbu.alisupplier.coreapi.account.IAccount;
import com.alibaba.icbu.alisupplier.network.net.api.APIResult;
import com.alibaba.icbu.alisupplier.preference.PriviVel;
import com.alibaba.icbu.alisupplier.protocol.ProtocolEmbedFragment;
import com.alibaba.icbu.alisupplier.protocol.executor.UniformUriExecutor;
import com.alibaba.icbu.alisupplier.protocol.model.entity.UniformCallerOrigin;
import com.alibaba.icbu.alisupplier.utils.PhoneInfo;
import com.alibaba.icbu.alisupplier.utils.PhoneInfoUtils;
import com.alibaba.icbu.alisupplier.utils.StringUtils;
import com.taobao.alilive.aliliveframework.utils.StringUtil;
import com.taobao.android.qthread.ThreadManager;
import com.taobao.daldafen.desktop.tab.EmptyFragment;
import com.taobao.daldafen.desktop.tab.TabType;

import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

public class MainActivityController {
    /**
     * Created on the first refreshTabInfo call that gets past the null and no-URI checks, then
     * reused for every later tab refresh.
     */
    UniformUriExecutor uniformUriExecuteHelper;
    /**
     * Created lazily inside the checkUpdate worker task and reused by later checks, so it is only
     * touched from that worker code.
     */
    CheckAndUpdateManager checkAndUpdateManager;

    /*
     * 两个时间点是否在同一天
     *
     * @param time1 时间点1
     * @param time2 时间点2
     * @return 是否在同一天
     */
    private static boolean isSameDay(long time1, long time2) {
        // Shifts both epoch-millisecond times by the zone's raw offset, which leaves daylight
        // saving out, then compares whole-day indexes. Example at +8h (28,800,000 ms): time1 0
        // gives day 0, while time2 57,600,000 gives (57,600,000 + 28,800,000) / 86,400,000 = 1, so
        // the result is false although the times are 16 hours apart.
        TimeZone timeZone = TimeZone.getDefault();
        long timeOffset = timeZone.getRawOffset();
        long day1 = (time1 + timeOffset) / (24 * 60 * 60 * 1000);
        long day2 = (time2 + timeOffset) / (24 * 60 * 60 * 1000);
        return day1 == day2;
    }

    /**
     * Carries no data; posting it alone tells subscribers the sleep policy read returned a value
     * other than 2 or -1.
     */
    public static class CheckWifiSettingEvent extends MsgRoot {
    }

    /**
     * 检查Wifi休眠策略，不符合时发送消息
     */
    public void checkWifiSetting() {
        // The check runs only when the launcher test is false and the SDK level is below 30;
        // otherwise nothing is read and nothing is posted.
        if (!PhoneInfoUtils.isHuaweiLauncher() && Build.VERSION.SDK_INT < 30) {
            ThreadManager.getInstance().submit(new Runnable() {
                @Override
                public void run() {
                    // Read off the main thread; any value except 2 and -1 posts the event, and
                    // those two values post nothing.
                    int wifiStatus = PhoneInfo.getWifiSleepPolicy(AppContext.getInstance().getContext());
                    if (wifiStatus != 2
                            && wifiStatus != -1) {
                        MsgBus.postMsg(new CheckWifiSettingEvent());
                    }
                }
            }, "desktop", true);
        }
    }

    /**
     * 获取要显示的tab列表
     */
    public TabType[] initTabArray() {
        // The order of these five roots becomes the tab order.
        List<ModuleCodeInfo> rootModuleList = new ArrayList<>();
        rootModuleList.add(ModuleCodeInfo.ROOT_HOME);
        rootModuleList.add(ModuleCodeInfo.ROOT_QN_SESSION);
        rootModuleList.add(ModuleCodeInfo.ROOT_TOOL);
        rootModuleList.add(ModuleCodeInfo.ROOT_HEADLINE);
        rootModuleList.add(ModuleCodeInfo.ROOT_MINE);
        List<TabType> tabTypeList = new ArrayList<>();
        for (ModuleCodeInfo root : rootModuleList) {
            // A module code with no matching TabType is skipped, so the array can hold fewer than
            // five entries but keeps the order above.
            TabType tabType = TabType.instanceFromModuleCode(root.getCode());
            if (tabType == null) {
                continue;
            }
            tabTypeList.add(tabType);
        }
        return tabTypeList.toArray(new TabType[tabTypeList.size()]);
    }

    /**
     * 根据模块配置刷新TabType对应的Fragment信息
     * @param type TabType
     * @return 刷新后的TabType，无需刷新时返回null
     */
    public TabType refreshTabInfo(TabType type) {
        // A null type, or a module with no protocol URI, means there is nothing to refresh.
        if (type == null) {
            return null;
        }
        ModuleCodeInfo moduleCodeInfo = ModuleCodeInfo.instanceFromModuleCode(type.getCode());
        Uri uri = DynamicDisplayManager.getInstance().getModuleProtocolAction(moduleCodeInfo);
        if (uri == null) {
            return null;
        }
        IAccount account = CoreApiImpl.getInstance().getAccountBehalfImpl().getForeAccount();
        // 首页使用当前工作台账号
        if (type == TabType.HOMEPAGE) {
            // The home tab uses the current workbench account, while every other tab uses the
            // foreground account.
            account = CoreApiImpl.getInstance().getAccountBehalfImpl().getCurrentWorkbenchAccount();
        }

        if (uniformUriExecuteHelper == null) {
            uniformUriExecuteHelper = UniformUriExecutor.create();
        }
        ProtocolEmbedFragment protocolEmbedFragment = null;
        // Without an account no fragment lookup is made, and the empty fragment below is used
        // instead.
        if (account != null) {
            protocolEmbedFragment = uniformUriExecuteHelper.getProtocolEmbedFragment(uri, UniformCallerOrigin.QN, null, account.getUserId());
        }
        // 如果获取不到Fragment, 则显示默认的空白Framgent
        if (protocolEmbedFragment == null || protocolEmbedFragment.fragment == null) {
            protocolEmbedFragment = new ProtocolEmbedFragment();
            protocolEmbedFragment.fragment = Fragment.instantiate(AppContext.getInstance().getContext(), EmptyFragment.class.getName(), null);
        }
        // The extra is prefixed with the account's long nick, or with an empty string when there
        // is no account. For example, long nick a with extra x gives ax, and a null extra gives
        // just a. The result works as a change key: if it equals the type's stored extra, the tab
        // already shows this content and null is returned.
        String tabExtra = protocolEmbedFragment.extra;
        String longNick = account != null ? account.getLongNick() : "";
        if (tabExtra == null) {
            tabExtra = longNick;
        } else {
            tabExtra = longNick + tabExtra;
        }
        protocolEmbedFragment.extra = tabExtra;
        if (StringUtils.equals(type.getExtra(), protocolEmbedFragment.extra)) {
            return null;
        }
        Bundle bundle = protocolEmbedFragment.fragment.getArguments();
        // Only these two module codes get the a_h_m and a_h_b flags. A fragment with no arguments
        // gets a new two-entry Bundle, which is stored on the type, not on the fragment.
        if (StringUtils.equals(type.getCode(), ModuleCodeInfo.ROOT_FW.getCode()) || StringUtils.equals(type.getCode(), ModuleCodeInfo.ROOT_QNFAQS.getCode())) {
            if (bundle == null) {
                bundle = new Bundle(2);
            }
            bundle.putBoolean("a_h_m", true);
            bundle.putBoolean("a_h_b", true);
        }
        // The same TabType instance is updated in place and returned, so any caller holding it
        // sees the new fragment class, bundle and extra.
        type.setTipBubbleClass(null);
        type.setBundle(bundle);
        type.setFragmentClass(protocolEmbedFragment.fragment.getClass());
        type.setExtra(protocolEmbedFragment.extra);
        return type;
    }

    /**
     * 检查更新
     */
    public void checkUpdate() {
        ThreadManager.getInstance().submit(new Runnable() {
            @Override
            public void run() {
                if (checkAndUpdateManager == null) {
                    checkAndUpdateManager = new CheckAndUpdateManager();
                }
                // The new-version flag is cleared before every check and set again only when an
                // update is needed, so a failed or negative check leaves it cleared.
                UnreadFlag.clearUnread(UnreadFlag.MASK.NEW_VERSION);
                APIResult<ClientVersionInfo> result = checkAndUpdateManager.checkUpdateInfo(CoreApiImpl.getInstance().getAccountBehalfImpl().getForeAccount(), "seller_home");
                if (result == null || !result.isSuccess()) {
                    return;
                }
                ClientVersionInfo clientVersionInfo = result.getResult();
                if (checkAndUpdateManager.checkNeedUpdate(clientVersionInfo)) {
                    // Stores the offered version string under the foreground user's id, and the
                    // unread flag marks it as new.
                    PriviVel.account(CoreApiImpl.getInstance().getAccountBehalfImpl().getForeAccountUserId() + "").putString("setting_new_version", clientVersionInfo.getVersion());
                    UnreadFlag.setUnread(UnreadFlag.MASK.NEW_VERSION);
                    int downloadStatus = checkAndUpdateManager.checkDownloadStatus(clientVersionInfo);
                    // A finished download that needs no notification ends here without an event.
                    if (downloadStatus == DownloadStatus.COMPLETE.getValue() && !checkAndUpdateManager.checkNeedNotify()) {
                        return;
                    }
                    // The stored value is read as closeTime_versionCode. A tip closed earlier
                    // today for this same version code suppresses the event: T_120 with
                    // versionCode 120 and T from today returns. A value that does not split into
                    // exactly two parts is ignored, and the event is posted.
                    String closeVersionInfoStr = PriviVel.global().getString("close_update_tip_version_info", null);
                    if (!TextUtils.isEmpty(closeVersionInfoStr)) {
                        String[] versionInfo = closeVersionInfoStr.split("_");
                        if (versionInfo.length == 2) {
                            long closeTime = StringUtil.parseLong(versionInfo[0]);
                            int version = StringUtil.parserTypeInt(versionInfo[1]);
                            if (version == clientVersionInfo.getVersionCode()
                                    && isSameDay(closeTime, System.currentTimeMillis())) {
                                return;
                            }
                        }
                    }
                    MsgBus.postMsg(new CheckUpdateEvent(clientVersionInfo, downloadStatus));
                }
            }
        }, "desktop", true);
    }

    /**
     * downloadStatus holds the int from checkDownloadStatus and is meant to be compared with
     * DownloadStatus values.
     */
    public static class CheckUpdateEvent extends MsgRoot {
        public ClientVersionInfo info;
        public int downloadStatus;

        public CheckUpdateEvent(ClientVersionInfo info, int downloadStatus) {
            this.info = info;
            this.downloadStatus = downloadStatus;
        }
    }
}
