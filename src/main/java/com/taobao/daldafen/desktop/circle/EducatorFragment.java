/*
 * Shows a Flutter page as a desktop tab. onCreateView inflates a container layout, creates a
 * Flutter fragment for the educator home route and adds it as a child fragment. Hide and show
 * changes are passed on to that child. When Flutter asks to update the system UI, the status bar
 * colors from DesktopBaseFragment are applied again.
 */
package com.taobao.daldafen.desktop.circle;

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
import com.alibaba.icbu.app.seller.R;
import com.taobao.daldafen.desktop.DesktopBaseFragment;

public class EducatorFragment extends DesktopBaseFragment {
    IFlutterFragment mIFlutterFragment;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View rootView = inflater.inflate(R.layout.fragment_grows, container, false);

        // A new Flutter fragment is created on each onCreateView call and replaces the reference
        // held in the field.
        mIFlutterFragment = FlutterInterface.getInstance().createFragment(
            "enalibaba://supplier_educator_home", "supplier");
        mIFlutterFragment.addFlutterUpdateSystemUiObserver(new FlutterUpdateSystemUiObserver() {
            @Override
            public void onUpdateSystemUi(IFlutterFragment fragment) {
                configSystemUIColor();
            }
        });

        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        transaction.add(R.id.flutter_content, mIFlutterFragment.getFragment());
        // Committing now adds the child before the view is returned, and allowing state loss keeps
        // the commit from throwing after state has been saved.
        transaction.commitNowAllowingStateLoss();
        return rootView;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // These checks cover calls that arrive before onCreateView has set the field.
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
        return new UTPageTrackInfo("page_headline");
    }
}
