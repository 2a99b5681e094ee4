/*
 * Tab fragment that hosts a Flutter page, created through FlutterInterface, inside its own layout
 * and passes visibility changes on to it. onCreateView inflates the container and creates the
 * Flutter fragment for a fixed route. It subscribes that fragment's system UI updates to recolour
 * the status bar icons for dark or light mode, and commits it at once into fl_mine_content. The
 * isDetach flag is cleared on each view creation and set in onDetach. It decides whether hide and
 * show changes are also sent straight to the child.
 */
package com.taobao.qianniu.module.settings;

import android.alibaba.support.analytics.UTPageTrackInfo;
import android.alibaba.track.base.model.TrackPageInfo;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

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

public class MiniFragment extends BaseFragment {

  private boolean isDetach = false;
  private View view;
  IFlutterFragment mIFlutterFragment;

  private void configSystemUIColor() {
    boolean isDarkMode = DarkModeController.isDarkMode(getContext());
    // Passes the inverse of the dark-mode flag, so dark mode gets light icons and light mode gets
    // dark icons.
    StatusBarKt.setDarkStatusIcon(getActivity().getWindow(), !isDarkMode);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    super.onCreateView(inflater, container, savedInstanceState);
    view = inflater.inflate(R.layout.fragment_mine, container, false);
    // A new child fragment is created each time the view is built, and replace swaps out any
    // earlier one.
    mIFlutterFragment = FlutterInterface.getInstance().createFragment(
        "enalibaba://supplierMine", "supplier");
    mIFlutterFragment.addFlutterUpdateSystemUiObserver(new FlutterUpdateSystemUiObserver() {
      @Override
      public void onUpdateSystemUi(IFlutterFragment iFlutterFragment) {
        configSystemUIColor();
      }
    });
    FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
    transaction.replace(R.id.fl_mine_content, mIFlutterFragment.getFragment());
    // Committed at once so the child is in place before the view is returned. State loss is
    // allowed if the host's state was already saved.
    transaction.commitNowAllowingStateLoss();
    // Cleared here because a detached fragment can have its view built again.
    isDetach = false;
    return view;

  }

  @Override
  public void onDetach() {
    super.onDetach();
    isDetach = true;
  }

  @Override
  public void onHiddenChanged(boolean hidden) {
    if(mIFlutterFragment != null && mIFlutterFragment.getFragment() != null) {
      if(!isDetach) {
        // After detach the child is not called directly, but FragmentUtils still updates its
        // hidden state.
        mIFlutterFragment.getFragment().onHiddenChanged(hidden);
      }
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
    return new UTPageTrackInfo("page_mine");
  }
}
