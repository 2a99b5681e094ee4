/*
 * Hosts the home tab: it inflates a layout with a pager of home pages and one of three action-bar
 * headers, chosen by the current account's service type. onCreateView runs setup in a fixed order,
 * giving envProvider the fragment, building the pager, then attaching the header, because the new
 * header takes the pager. A local broadcast receiver, registered in onCreate and unregistered in
 * onDestroy, refreshes the data page and the cnfm header when a category confirmation arrives. If
 * the fragment was created in guest mode and an account id appears later, the next onResume resets
 * the main tab.
 */
package com.daldafen.workbench.business.home;

import android.alibaba.member.base.MemberInterface;
import android.alibaba.member.sdk.pojo.AccountInfo;
import android.alibaba.support.analytics.PageTrackInfo;
import android.alibaba.support.analytics.UTPageTrackInfo;
import android.alibaba.track.base.MonitorTrackInterface;
import android.alibaba.track.base.model.TrackMap;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.nirvana.core.async.Async;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.icbu.alisupplier.bizbase.base.dynamicmodule.DynamicModuleProxyController;
import com.alibaba.icbu.alisupplier.bizbase.base.dynamicmodule.event.ResetMainTabEvent;
import com.alibaba.icbu.alisupplier.bizbase.base.eventbus.MsgBus;
import com.alibaba.icbu.alisupplier.bizbase.base.ui.base.ParentBaseTabUTFragment;
import com.alibaba.icbu.alisupplier.common.utils.StatusBarKt;
import com.alibaba.icbu.alisupplier.config.AppContext;
import com.alibaba.icbu.alisupplier.config.DarkModeController;
import com.alibaba.icbu.alisupplier.preference.PriviVel;
import com.alibaba.icbu.alisupplier.utils.LogUtil;
import com.alibaba.icbu.alisupplier.verify.VerifyAccountInfo;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.app.seller.sorrow.SorrowModeController;
import com.daldafen.workbench.LazyValue;
import com.daldafen.workbench.business.content.EnvProvider;
import com.daldafen.workbench.business.feedback.SupplierFeedback;
import com.daldafen.workbench.business.header.ContentHeaderForCnfm;
import com.daldafen.workbench.business.header.ContentHeaderIcbu;
import com.daldafen.workbench.business.header.NewContentHeader;
import com.daldafen.workbench.business.widget.NewHomeControllerUtils;
import com.taobao.android.qthread.ThreadManager;
import com.taobao.daldafen.module.login.utils.LoginUtils;

import java.util.ArrayList;
import java.util.List;

public class HomeBaseFragment extends ParentBaseTabUTFragment {

    private static final String TAG = "HomeBaseFragment";
    /**
     * Passed to whichever header is attached; initContentData must set its fragment before
     * initSubView attaches a header.
     */
    protected EnvProvider envProvider = new EnvProvider();
    private ContentHeaderIcbu headerView;
    private NewContentHeader newHeaderView;
    private View rootView;
    private CustomScrollViewPager mViewPager;

    /**
     * Stays null unless onCreate saw guest login mode, which makes it the empty string. onResume
     * acts only on that empty value and then replaces it with the real id, so the reset runs at
     * most once per fragment instance.
     */
    private String currentAliId = null;
    /**
     * Lives as long as the fragment, not the view, so a recreated view reuses the same page
     * instances; index 0 always holds the data page.
     */
    private final List<Fragment> subFragmentList = new ArrayList<>();

    /**
     * Queued through Async; the verification check runs only for accounts that have a service
     * type.
     */
    private void checkVerify() {
        Async.on(() -> {
            if (accountType.get() != null) {
                VerifyAccountInfo.getInstance().checkAccountInfoNeedVerify();
            }
            return null;
        }).fireDbAsync();
    }


    /**
     * Null when there is no current account or its service type is empty; header choice and page
     * count both depend on this value.
     */
    private final LazyValue<String> accountType = new LazyValue<>(() -> {
        AccountInfo info = MemberInterface.getInstance().getCurrentAccountInfo();
        if (info != null && !TextUtils.isEmpty(info.serviceType)) {
            return info.serviceType;
        }
        return null;
    });
    private final LazyValue<String> aliId = new LazyValue<>(() -> {
        AccountInfo info = MemberInterface.getInstance().getCurrentAccountInfo();
        if (info != null && !TextUtils.isEmpty(info.aliId)) {
            return info.aliId;
        }
        return null;
    });

    /**
     * Status-bar icons are set dark in light mode and light in dark mode; this needs the fragment
     * to be attached to an activity.
     */
    private void configSystemUIColor() {
        boolean isDarkMode = DarkModeController.isDarkMode(getContext());
        StatusBarKt.setDarkStatusIcon(getActivity().getWindow(), !isDarkMode);
    }

    protected ContentHeaderForCnfm contentHeaderForCnfm;
    /**
     * Exactly one header is shown and attached, and the other two are hidden. The cnfm check wins
     * over the old-home check. Only the new header is given mViewPager, so initViewPager must run
     * before this.
     */
    public void initSubView() {
        if (NewHomeControllerUtils.isUseNewCnfm(accountType.get())) {
            View ab = rootView.findViewById(R.id.new_actionbar);
            ab.setVisibility(View.GONE);
            View view = rootView.findViewById(R.id.actionbar);
            view.setVisibility(View.GONE);
            View cnfm_ab = rootView.findViewById(R.id.new_actionbar_for_cnfm);
            cnfm_ab.setVisibility(View.VISIBLE);
            contentHeaderForCnfm = rootView.findViewById(R.id.new_actionbar_for_cnfm);
            contentHeaderForCnfm.attach(this, (ViewGroup) rootView, envProvider);
        } else if (NewHomeControllerUtils.isUseOldHome(accountType.get())) {
            View ab = rootView.findViewById(R.id.new_actionbar);
            ab.setVisibility(View.GONE);
            View view = rootView.findViewById(R.id.new_actionbar_for_cnfm);
            view.setVisibility(View.GONE);
            headerView = new ContentHeaderIcbu();
            View header = rootView.findViewById(R.id.actionbar);
            header.setVisibility(View.VISIBLE);
            headerView.attach(this, (ViewGroup) rootView, envProvider);
        } else {
            newHeaderView = rootView.findViewById(R.id.new_actionbar);
            View view = rootView.findViewById(R.id.actionbar);
            view.setVisibility(View.GONE);
            View cnfm_ab = rootView.findViewById(R.id.new_actionbar_for_cnfm);
            cnfm_ab.setVisibility(View.GONE);
            View ab = rootView.findViewById(R.id.new_actionbar);
            ab.setVisibility(View.VISIBLE);
            newHeaderView.attach(this, (ViewGroup) rootView, envProvider, mViewPager);
        }
        // The null checks allow a layout without home_flt and a fragment that is not attached.
        View infoView = rootView.findViewById(R.id.home_flt);
        if (infoView != null && getContext() != null) {
            infoView.setBackgroundColor(Color.WHITE);
        }
    }

    /**
     * Old-home accounts get only the data page; all others also get the widget page. A fresh
     * adapter is built on every view creation, but the fragments in the list are kept.
     */
    public void initViewPager() {
        mViewPager = rootView.findViewById(R.id.view_pager);
        // A new view keeps the pages that the child fragment manager still holds.
        if (subFragmentList.isEmpty()) {
            subFragmentList.add(new HomeDataFragment());
            if (!NewHomeControllerUtils.isUseOldHome(accountType.get())) {
                subFragmentList.add(new HomeWidgetFragment());
            }
        }
        HomeBasePagerAdapter pagerAdapter = new HomeBasePagerAdapter(getChildFragmentManager(), subFragmentList);
        mViewPager.setAdapter(pagerAdapter);

    }


    /**
     * The result goes to the first non-null header in the order old, new, cnfm. The superclass
     * receives it only when no header has been attached.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (headerView != null) {
            headerView.onActivityResult(requestCode, resultCode, data);
            LogUtil.d("HomeFragment", "onActivityResult -- header");
        } else if (newHeaderView != null) {
            newHeaderView.handleActivityResult(requestCode, resultCode, data);
            LogUtil.d("HomeFragment", "onActivityResult -- header");
        } else if (contentHeaderForCnfm != null){
            contentHeaderForCnfm.handleActivityResult(requestCode, resultCode, data);
            LogUtil.d("HomeFragment", "onActivityResult -- header");
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The empty string marks a guest session, so onResume can detect a later login.
        if (PriviVel.global().getBoolean("guest_login_mode", false)) {
            currentAliId = "";
        }
        configSystemUIColor();
        checkVerify();
        IntentFilter filter = new IntentFilter();
        filter.addAction("ContainerEventCenter");
        // Registered on the application context, so it stays registered across view recreation
        // until onDestroy unregisters it.
        LocalBroadcastManager.getInstance(AppContext.getInstance().getContext()).registerReceiver(cnfmConfirmReceiver, filter);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        rootView = inflater.inflate(R.layout.fragment_home_base, container, false);
        // Order matters: envProvider must hold the fragment before a header attaches, and the new
        // header reads mViewPager set by initViewPager.
        initContentData();
        initViewPager();
        initSubView();
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(AppContext.getInstance().getContext()).unregisterReceiver(cnfmConfirmReceiver);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Each page fragment gets the hidden state through a direct call, so the pages follow this
        // tab's visibility.
        for (Fragment subFragment : subFragmentList) {
            if (subFragment != null) {
                subFragment.onHiddenChanged(hidden);
            }
        }
        // The sorrow-mode state is enabled only while this tab is visible.
        SorrowModeController.getInstance().setActivityEnableState(getActivity(),!hidden);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (headerView != null) {
            headerView.onResume();
        } else if (newHeaderView != null) {
            newHeaderView.onResume();
        }
        String curAliId = aliId.get();
        // This passes only when the fragment started in guest mode and an account id now exists.
        // For example, after a guest start and a login as id X, currentAliId becomes X, so later
        // resumes skip this block.
        if (!TextUtils.isEmpty(curAliId) && "".equals(currentAliId) && !currentAliId.equals(curAliId)) {
            currentAliId = curAliId;
            if (!TextUtils.isEmpty(currentAliId)) {
                LoginUtils.setGuestLoginMode(false);
            }
            MonitorTrackInterface.getInstance().sendCustomEvent("PostResetMainTabEventMonitorV72", new TrackMap("case", "HomeBaseResume").addMap("curId", curAliId).addMap("currentLoginId", currentAliId));
            // Submitted as a task to the thread manager instead of running inline in onResume.
            ThreadManager.getInstance().submitTask("havanaLogin", false, true, new Runnable() {
                @Override
                public void run() {
                    //重置工作台清理标记
                    DynamicModuleProxyController.getAndClearResetWorkBenchFlag();
                    //重置工作台
                    MsgBus.postMsg(new ResetMainTabEvent());
                }
            });
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        SupplierFeedback.init(getActivity(), rootView);
    }

    /**
     * Item 0 is reported as the home page and any other item as the widget page; before the view
     * exists, the home page is reported.
     */
    @Override
    public PageTrackInfo getPageInfo() {
        if (mViewPager == null) {
            return new UTPageTrackInfo("page_home");
        }
        String pageInfo = mViewPager.getCurrentItem() == 0 ? "page_home" : "page_widget";
        return new UTPageTrackInfo(pageInfo);
    }

    public void initContentData() {
        envProvider.setFragment(this);
    }

    /**
     * Acts only on ContainerEventCenter broadcasts whose name extra is the category-confirm event.
     * It reloads the data page once the pager exists, and refreshes the cnfm header only if that
     * header was attached.
     */
    private final BroadcastReceiver cnfmConfirmReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("ContainerEventCenter".equals(intent.getAction()) && "app.crmweb.category.confirm".equals(intent.getStringExtra("name"))) {
                if (mViewPager != null && subFragmentList.size() > 0) {
                    Fragment fragment = subFragmentList.get(0);
                    if (fragment instanceof HomeDataFragment) {
                        ((HomeDataFragment) fragment).onRefresh();
                    }
                }
                if (contentHeaderForCnfm != null) {
                    contentHeaderForCnfm.refreshStatus();
                }
            }

        }
    };
}
