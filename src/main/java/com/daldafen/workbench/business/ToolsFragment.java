/*
 * Shows the tools tab either as a native all-tools view or as an embedded Flutter page, chosen by
 * a config flag each time the view is created. In the Flutter case the child fragment follows this
 * fragment's hidden state. Flutter system-UI updates re-apply the status bar icon colour for the
 * current dark mode.
 */
package com.daldafen.workbench.business;

import android.alibaba.support.analytics.UTPageTrackInfo;
import android.alibaba.track.base.model.TrackPageInfo;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentTransaction;
import com.alibaba.hermes.im.util.FragmentUtils;

import com.alibaba.android.intl.teldrassil.base.FlutterInterface;
import com.alibaba.android.intl.teldrassil.base.inter.FlutterUpdateSystemUiObserver;
import com.alibaba.android.intl.teldrassil.base.inter.IFlutterFragment;
import com.alibaba.icbu.alisupplier.bizbase.base.dynamicmodule.domain.ModuleCodeInfo;
import com.alibaba.icbu.alisupplier.bizbase.base.ui.base.BaseFragment;
import com.alibaba.icbu.alisupplier.common.utils.StatusBarKt;
import com.alibaba.icbu.alisupplier.config.DarkModeController;
import com.alibaba.icbu.app.seller.R;
import com.daldafen.workbench.business.hometools.ToolsOrangeConfig;
import com.taobao.qianniu.desktop.tools.view.AllToolsView;

public class ToolsFragment extends BaseFragment {

    /**
     * Page name reported for tracking through getPageInfo.
     */
    public static final String PAGE_NAME = "page_tool";
    private View view;
    private FrameLayout toolsContainer;
    /**
     * Set only in the Flutter branch. In native mode it stays null, so onHiddenChanged has nothing
     * extra to forward.
     */
    IFlutterFragment mIFlutterFragment;
    private AllToolsView mAllToolsView;

    /**
     * Icons are made dark in light mode and light in dark mode, hence the negation. getActivity()
     * must be non-null, so this must only run while the fragment is attached.
     */
    private void configSystemUIColor() {
        boolean isDarkMode = DarkModeController.isDarkMode(getContext());
        StatusBarKt.setDarkStatusIcon(getActivity().getWindow(), !isDarkMode);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        view = inflater.inflate(R.layout.fragment_tool, container, false);
        // The flag is read per onCreateView, so a changed config takes effect the next time the
        // view is built.
        if (ToolsOrangeConfig.useNativeVersion()) {
            toolsContainer = view.findViewById(R.id.fragment_tools_container);
            mAllToolsView = new AllToolsView(requireContext(), null, true);
            mAllToolsView.initData(requireActivity());
            // Full width, with height following the tools view's content.
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            toolsContainer.addView(mAllToolsView, params);
        } else {
            final FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
            mIFlutterFragment = FlutterInterface.getInstance().createFragment(
                    "enalibaba://toolscenter",
                    "supplier");
            mIFlutterFragment.addFlutterUpdateSystemUiObserver(new FlutterUpdateSystemUiObserver() {
                @Override
                public void onUpdateSystemUi(IFlutterFragment iFlutterFragment) {
                    configSystemUIColor();
                }
            });
            transaction.replace(R.id.fragment_tools_container, mIFlutterFragment.getFragment());
            // Commits synchronously, so the Flutter child fragment is already attached when the
            // view is returned. Allowing state loss lets it go ahead even after state has been
            // saved.
            transaction.commitNowAllowingStateLoss();
        }

        return view;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // Android delivers onHiddenChanged only to the fragment whose own hidden state changed, so
        // the child is told explicitly here.
        if (mIFlutterFragment != null && mIFlutterFragment.getFragment() != null) {
            mIFlutterFragment.getFragment().onHiddenChanged(hidden);
            FragmentUtils.setFragmentHide(mIFlutterFragment.getFragment(), hidden);
        }
        super.onHiddenChanged(hidden);
    }

    @Override
    public ModuleCodeInfo getGroupModuleInfo() {
        return ModuleCodeInfo.ROOT_TOOL;
    }

    @Override
    public TrackPageInfo getPageInfo() {
        return new UTPageTrackInfo(PAGE_NAME);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
