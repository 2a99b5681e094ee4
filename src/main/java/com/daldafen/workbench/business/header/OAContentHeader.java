/*
 * Sets up a plain action bar header: it gives the bar a dynamic background, hides the bottom line,
 * shows the workbench title and adds a scan action. It keeps no shop or avatar state and registers
 * for no events, so onResume and reInit do nothing and all the work happens in attach.
 */
package com.daldafen.workbench.business.header;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.alibaba.icbu.alisupplier.bizbase.base.dynamicmodule.DynamicModuleProxy;
import com.alibaba.icbu.alisupplier.bizbase.base.dynamicmodule.domain.ModuleCodeInfo;
import com.alibaba.icbu.alisupplier.bizbase.base.dynamicmodule.proxy.AbsItemModuleProxy;
import com.alibaba.icbu.alisupplier.bizbase.base.dynamicmodule.proxy.ViewBackgroundModuleProxy;
import com.alibaba.icbu.alisupplier.bizbase.base.track.AppModule;
import com.alibaba.icbu.alisupplier.bizbase.base.track.TrackHelper;
import com.alibaba.icbu.alisupplier.bizbase.base.ui.widget.ActionBar;
import com.alibaba.icbu.alisupplier.router.UIPageRouter;
import com.alibaba.icbu.app.seller.R;
import com.daldafen.workbench.business.content.EnvProvider;
import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.daldafen.common.track.QnTrackUtil;
import com.taobao.top.android.TrackConstants;

public class OAContentHeader extends Header {

    /**
     * Looked up from the parent in initActionBar and hidden there.
     */
    View bottomLine;

    static {
        ReportUtil.by(1968892969);
    }

    @Override
    public void attach(Fragment fragment, ViewGroup rootView, EnvProvider envProvider) {
        // The fragment and environment are set first, because the scan action reads the fragment;
        // initActionBar reads actionBar before its own lookup, so it is looked up here first.
        this.fragment = fragment;
        this.envProvider = envProvider;
        actionBar = (ActionBar) rootView.findViewById(R.id.actionbar);
        initActionBar(rootView);
        reInit();
    }

    @Override
    public void initActionBar(ViewGroup parent) {


        // actionBar is read here before the lookup below assigns it, so it must already be set
        // when initActionBar runs.
        DynamicModuleProxy.getInstance().registerItemModuleProxy(
                new ViewBackgroundModuleProxy(
                        ModuleCodeInfo.ROOT_HOME, ModuleCodeInfo.ROOT_HOME, actionBar.getRootLayout(),
                        new AbsItemModuleProxy.ModuleConfig(R.drawable.actionbar_bg, true).tag("top_")));

        // The parent is the root view that attach receives, so it must contain a bottom_line view.
        bottomLine = parent.findViewById(R.id.bottom_line);
        bottomLine.setVisibility(View.GONE);
        // Looks up the same actionbar id in the same root that attach already used, so the field
        // keeps the same view.
        actionBar = (ActionBar) parent.findViewById(R.id.actionbar);
        // The title text comes from the fragment's resources, so the fragment must be attached.
        actionBar.setTitle(fragment.getResources().getString(R.string.workbench));
        // The drawable action carries the scan icon.
        Drawable drawable = actionBar.getContext().getResources().getDrawable(R.drawable.ic_workbench_home_scan);
        actionBar.addAction(new ActionBar.AbstractDrawableAction(drawable) {
            @Override
            public void performAction(View view) {
                // Logs the click to both trackers, then starts the scan page from the fragment
                // with request code 1.
                TrackHelper.trackLogs(AppModule.HOME, "scan" + TrackConstants.ACTION_CLICK_POSTFIX);
                QnTrackUtil.ctrlClickWithParam("Page_NewHome", "a271x.11427193","button-scan",null);
                UIPageRouter.startActivityForResult(fragment, "common_scan", 1, null);
            }
        });
        actionBar.useStatusBarPaddingOnKitkatAbove();

    }

    /**
     * Nothing is refreshed on resume, because nothing here depends on account state.
     */
    @Override
    public void onResume() {

    }

    /**
     * attach still calls this, but there is nothing to reload.
     */
    @Override
    public void reInit() {

    }
}
