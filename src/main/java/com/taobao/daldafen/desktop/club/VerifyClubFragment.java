/*
 * Shows the club page as a Flutter screen inside a desktop tab. onCreateView inflates the
 * container layout, creates the Flutter fragment for the verifyClub route and adds it as a child
 * fragment. An observer lets the Flutter side have the system UI colors reapplied. Visibility
 * changes of this tab are passed on to that child, and tracking reports the page as page_club.
 */
package com.taobao.daldafen.desktop.club;

import android.alibaba.support.analytics.UTPageTrackInfo;
import android.alibaba.track.base.model.TrackPageInfo;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import com.alibaba.hermes.im.util.FragmentUtils;

import com.alibaba.android.intl.teldrassil.base.FlutterInterface;
import com.alibaba.android.intl.teldrassil.base.inter.FlutterUpdateSystemUiObserver;
import com.alibaba.android.intl.teldrassil.base.inter.IFlutterFragment;
import com.alibaba.icbu.alisupplier.bizbase.base.dynamicmodule.domain.ModuleCodeInfo;
import com.alibaba.icbu.app.seller.R;
import com.taobao.daldafen.desktop.DesktopBaseFragment;

public class VerifyClubFragment extends DesktopBaseFragment {

    public static final String PAGE_NAME = "page_club";
    IFlutterFragment mIFlutterFragment;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.fragment_grows, container, false);

        mIFlutterFragment = FlutterInterface.getInstance().createFragment("enalibaba://verifyClub", "supplier");
        // Lets the Flutter page call configSystemUIColor each time it updates the system UI, so
        // the bar colors follow the page.
        mIFlutterFragment.addFlutterUpdateSystemUiObserver(new FlutterUpdateSystemUiObserver() {
            @Override
            public void onUpdateSystemUi(IFlutterFragment observableFlutterFragment) {
                configSystemUIColor();
            }
        });

        FragmentManager fm = getChildFragmentManager();
        FragmentTransaction tx = fm.beginTransaction();
        tx.add(R.id.flutter_content, mIFlutterFragment.getFragment());
        // Runs the add at once instead of scheduling it. Allowing state loss avoids an exception
        // if the state has already been saved.
        tx.commitNowAllowingStateLoss();

        return view;
    }

    @Override
    public ModuleCodeInfo getGroupModuleInfo() {
        return ModuleCodeInfo.ROOT_TOOL;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public TrackPageInfo getPageInfo() {
        return new UTPageTrackInfo(PAGE_NAME);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // Child fragments are not told when their parent is hidden, so the Flutter fragment gets
        // the change directly. The null checks cover calls made before onCreateView has created
        // it.
        if (mIFlutterFragment != null && mIFlutterFragment.getFragment() != null) {
            mIFlutterFragment.getFragment().onHiddenChanged(hidden);
            FragmentUtils.setFragmentHide(mIFlutterFragment.getFragment(), hidden);
        }
        super.onHiddenChanged(hidden);
    }
}
