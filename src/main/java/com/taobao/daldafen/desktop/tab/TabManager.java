/*
 * Shows one fragment per TabHost tab inside a container view. addTab records each tab's TabInfo by
 * tag, and the host's change events reach onTabChanged, which wraps doTabChanged. doTabChanged may
 * refuse a switch for guest, signed-out or uncertified accounts by routing elsewhere and selecting
 * the previous tab again. Otherwise it resolves class-less tabs through the callback, hides the
 * previous fragment and adds or shows the new one in one transaction. mTabs and mLastTab are the
 * state shared by all these steps. TabType supplies the codes the gates compare tab ids with.
 */
package com.taobao.daldafen.desktop.tab;

import android.alibaba.member.base.MemberInterface;
import android.alibaba.member.sdk.pojo.AccountInfo;
import android.alibaba.track.base.MonitorTrackInterface;
import android.alibaba.track.base.model.TrackMap;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TabHost;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.alibaba.icbu.alisupplier.bizbase.base.ui.base.FastLoadFragment;
import com.alibaba.icbu.alisupplier.config.AppContext;
import com.alibaba.icbu.alisupplier.config.ConfigManager;
import com.alibaba.icbu.alisupplier.coreapi.CoreApiImpl;
import com.alibaba.icbu.alisupplier.preference.PriviVel;
import com.alibaba.icbu.alisupplier.track.IcbuTrack;
import com.alibaba.icbu.alisupplier.utils.LogUtil;
import com.alibaba.intl.android.container.ContainerRouter;
import com.taobao.orange.OrangeConfig;
import com.taobao.tao.log.TLog;

import java.util.HashMap;
import java.util.Map;

/**
 * Switches the fragments shown in a container when the tab of a TabHost changes.
 */
public class TabManager implements TabHost.OnTabChangeListener {

    private static final String TAG = "TabManager";

    private final Context mContext;
    private final TabHost mTabHost;
    private final int mContainerId;
    /**
     * Tab infos keyed by tag. addTab and updateTab write here, and doTabChanged reads here and may
     * replace an entry with a resolved plugin info.
     */
    private final HashMap<String, TabInfo> mTabs = new HashMap<String, TabInfo>();
    private FragmentManager mFragmentManager;

    /**
     * Tab whose fragment is currently shown. It is null before the first switch and after
     * clearAllTabs, and in that case no fragment is hidden on the next switch.
     */
    private TabInfo mLastTab;

    private TabManagerCallBack tabManagerCallBack;


    public TabManager(Context context, TabHost tabHost, int containerId, FragmentManager fragmentManager, TabManagerCallBack tabManagerCallBack) {
        mContext = context;
        mTabHost = tabHost;
        mContainerId = containerId;
        mFragmentManager = fragmentManager;
        this.tabManagerCallBack = tabManagerCallBack;
        // Tab changes on the host, including those set off by addTab and setCurrentTabByTag, now
        // run through onTabChanged.
        mTabHost.setOnTabChangedListener(this);
    }

    /**
     * 阻止IFM会话进入主线
     *
     * @param tabId 目标 Tab id.
     * @return true 已阻止；false 不需要阻止
     */
    private boolean checkDoIFMBlock(String tabId) {
        // Returns false at the first condition that does not hold: debug build, a tab other than
        // QN_SESSION, no current account, a service type other than "ifm", or an account that
        // hasCertificated.
        if (AppContext.getInstance().isDebug()) {
            return false;
        }
        if (!TabType.QN_SESSION.getCode().equals(tabId)) {
            return false;
        }

        AccountInfo account = MemberInterface.getInstance().getCurrentAccountInfo();
        if (account == null || !"ifm".equals(account.serviceType) || account.hasCertificated) {
            return false;
        }

        Map<String, String> configs = OrangeConfig.getInstance().getConfigs("ifm_certificated_block");
        // The remote switch defaults to blocking: a missing config or a missing key blocks. A
        // present key blocks only for exactly "true", so {"doBlock":"false"} or {"doBlock":"TRUE"}
        // lets the tab open.
        boolean doBlock = configs != null && configs.containsKey("doBlock") ? TextUtils.equals("true", configs.get("doBlock")) : true;
        if (!doBlock) {
            return false;
        }

        // Opens a fixed page, then selects the previously shown tab again so the session tab is
        // not displayed.
        ContainerRouter.getsInstance().router(mLastTab.fragment.getActivity(), "https://forms.example/o/app_realname_requirement");
        mTabHost.setCurrentTabByTag(mLastTab.tag);

        TrackMap map = new TrackMap("case", "TabManagerIFMNotCertificated")
                .addMap("aliId", account.aliId)
                .addMap("serviceType", account.serviceType);

        MonitorTrackInterface.getInstance().sendCustomEvent("SellerIFMChatMonitor", map);
        return true;
    }

    public void addTab(TabHost.TabSpec tabSpec, Class<? extends Fragment> clss, Bundle args) {
        // TabHost rejects a spec without content, so a factory is set even though the real page is
        // a fragment in mContainerId.
        tabSpec.setContent(new DummyTabFactory(mContext));
        String tag = tabSpec.getTag();

        TabInfo info = new TabInfo(tag, clss, args);

        if (clss != null) {
            // Check to see if we already have a fragment for this tab, probably
            // from a previously saved state.  If so, deactivate it, because our
            // initial state is that a tab isn't shown.
            info.fragment = mFragmentManager.findFragmentByTag(tag);
            if (info.fragment != null && !info.fragment.isDetached()) {
                FragmentTransaction ft = mFragmentManager.beginTransaction();
                ft.detach(info.fragment);
                ft.commitAllowingStateLoss();
                mFragmentManager.executePendingTransactions();
            }
        }

        // The entry must exist before mTabHost.addTab, because adding the first tab selects it and
        // fires onTabChanged, which looks the tag up here. A repeated tag replaces the earlier
        // entry.
        mTabs.put(tag, info);
        mTabHost.addTab(tabSpec);
    }

    @Override
    public void onTabChanged(String tabId) {
        // The host stays disabled while the switch runs. It is enabled again afterwards, also when
        // a release build catches an exception from the switch.
        mTabHost.setEnabled(false);
        // In debug builds exceptions propagate. Otherwise the exception is reported with the tab
        // id and message, and the rest of the switch is skipped.
        if (ConfigManager.isDebug(AppContext.getInstance().getContext())) {
            doTabChanged(tabId);
        } else {
            try {
                doTabChanged(tabId);
            } catch (Exception e) {
                TrackMap trackMap = new TrackMap("scene", "SellerTab")
                        .addMap("exception", e.getMessage())
                        .addMap("tabId", tabId);
                IcbuTrack.monitorTrack("SellerTabChangedException", trackMap);
                TLog.loge("SellerTab", "", "onTabChanged:" + trackMap);
                LogUtil.e(TAG, e.getMessage(), e);
            }
        }
        mTabHost.setEnabled(true);
    }

    /**
     * Only reaches a fragment already held by the FragmentManager under this tag.
     * Fragment.setArguments throws once that fragment's state is saved, and the failure is
     * ignored, so the old arguments stay.
     */
    public void setArguments(String tag, Bundle bundle) {
        Fragment fragment = mFragmentManager.findFragmentByTag(tag);
        if (fragment != null) {
            try {
                fragment.setArguments(bundle);
            } catch (Exception e) {
            }
        }
    }

    /**
     * Replaces the info for pageCode without touching the host or any fragment. If its fragment
     * field is set, that fragment is what doTabChanged shows next.
     */
    public void updateTab(String pageCode, TabInfo pluginInfo) {
        mTabs.put(pageCode, pluginInfo);
    }

    /**
     * Each removal is committed and executed at once, so the fragments are gone before the map and
     * mLastTab are reset and the host's tabs are cleared.
     */
    public void clearAllTabs() {
        for (TabInfo tabInfo : mTabs.values()) {
            Fragment fragment = mFragmentManager.findFragmentByTag(tabInfo.tag);
            if (fragment != null) {
                FragmentTransaction ft = mFragmentManager.beginTransaction();
                ft.remove(fragment);
                ft.commitAllowingStateLoss();
                mFragmentManager.executePendingTransactions();
            }
        }
        mTabs.clear();
        mLastTab = null;
        mTabHost.clearAllTabs();
    }

    /**
     * Does nothing for an unknown tag or the tab already shown. Each of the three gates below
     * routes elsewhere and selects mLastTab's tag again, which fires onTabChanged for the previous
     * tab. As long as mTabs still maps that tag to mLastTab, that second call changes nothing.
     */
    public void doTabChanged(String tabId) {
        TabInfo newTab = mTabs.get(tabId);
        if (mLastTab != newTab && newTab != null) {
            // Guest mode comes from a stored flag that defaults to false. It keeps MINE and TOOL
            // closed and sends the user to sign in instead.
            if ((TabType.MINE.getCode().equals(tabId) || TabType.TOOL.getCode().equals(tabId))
                    && PriviVel.global().getBoolean("guest_login_mode", false)) {
                // 登陆功能
                ContainerRouter.getsInstance().router(mLastTab.fragment.getActivity(), "enalibaba://signInSupplier");
                mTabHost.setCurrentTabByTag(mLastTab.tag);
                TrackMap map = new TrackMap("case", "TabManagerChangeGuest").addMap("tabId", tabId);
                IcbuTrack.monitorTrack("SellerMonitorV40", map);
                return;
            } else if (TabType.QN_SESSION.getCode().equals(tabId)
                    && CoreApiImpl.getInstance().getAccountBehalfImpl().getCurrentAccount() == null) {
                // The session tab needs a current account. Without one, the user is sent to sign
                // in and the host returns to the previous tab.
                ContainerRouter.getsInstance().router(mLastTab.fragment.getActivity(), "enalibaba://signInSupplier");
                mTabHost.setCurrentTabByTag(mLastTab.tag);
                IcbuTrack.monitorTrack("SellerImChatMonitor", new TrackMap("case", "TabManagerChangeChatNoLogin"));
                return;
            } else if (checkDoIFMBlock(tabId)) {
                return;
            }
            // A tab without a class asks the callback for a plugin info, used only when its tag
            // matches. A null result or a different tag keeps the placeholder, and the placeholder
            // is then shown as EmptyFragment.
            if (newTab.clss == null) {
                TabInfo pluginInfo = tabManagerCallBack.refresh(null, newTab.tag, newTab.args);
                if (pluginInfo != null && pluginInfo.tag != null && pluginInfo.tag.equals(newTab.tag)) {
                    mTabs.put(tabId, pluginInfo);
                    newTab = pluginInfo;
                }
            }

            // Hide and add or show go into one transaction, so the old and new fragments switch
            // together.
            FragmentTransaction ft = mFragmentManager.beginTransaction();
            if (mLastTab != null) {
                ft.hide(mLastTab.fragment);
            }
            // A fragment is created only on the first visit and reused afterwards.
            // Fragment.instantiate sets args as its arguments, and the tag lets findFragmentByTag
            // find it later.
            if (newTab.fragment == null) {
                Class<? extends Fragment> pluginClss = newTab.clss == null ? EmptyFragment.class : newTab.clss;
                newTab.fragment = Fragment.instantiate(mContext, pluginClss.getName(), newTab.args);
                ft.add(mContainerId, newTab.fragment, newTab.tag);
                updateCurrenPagerName(tabId, newTab);
            } else {
                ft.show(newTab.fragment);
            }
            // Called before the commit, so a newly created fragment is not yet added when this
            // callback runs.
            tabManagerCallBack.onTabChangedPre(newTab.fragment, newTab.tag, newTab.args);

            mLastTab = newTab;
            ft.commitAllowingStateLoss();
            mFragmentManager.executePendingTransactions();
            // Runs after executePendingTransactions, so the fragment has been added or shown by
            // this point.
            tabManagerCallBack.onTabChanged(newTab.fragment, newTab.tag, newTab.args);
        }
    }

    private void updateCurrenPagerName(String tabId, TabInfo newTab) {
    }

    public void dispatchHiddenChanged(boolean hidden) {
        // Looks the current tab's fragment up by tag and calls onHiddenChanged directly. The
        // fragment is told the flag without being hidden or shown.
        Fragment fragment = mFragmentManager.findFragmentByTag(mLastTab.tag);
        if (fragment != null) {
            fragment.onHiddenChanged(hidden);
        }
    }

    /**
     * Fixed proxy settings for FastLoadFragment: a delay value of 150 and synchronous creation,
     * the same for any fragment passed in.
     */
    public static class FastLoadProxyInfo implements FastLoadFragment.IProxyInfo {
        private long delayTime;
        private boolean asyncCreate;

        public static FastLoadFragment.IProxyInfo getProxyInfo(Fragment fragment) {
            FastLoadProxyInfo fastLoadProxyInfo = new FastLoadProxyInfo();
            fastLoadProxyInfo.delayTime = 150L;
            fastLoadProxyInfo.asyncCreate = false;
            return fastLoadProxyInfo;
        }

        /**
         * Private, so instances come only from getProxyInfo.
         */
        private FastLoadProxyInfo() {
        }

        @Override
        public boolean asyncCreate() {
            return asyncCreate;
        }

        @Override
        public long delayTime() {
            return delayTime;
        }
    }
}
