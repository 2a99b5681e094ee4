/*
 * Hosts one QAP page as a child fragment under its own title bar. onCreate builds a fixed
 * CirclesTab whose page field carries start-parameter JSON and records the account user id.
 * onResume asks QapCirclesController to build the page fragment on a background thread unless a
 * fragment tagged qap_container is already attached. The result arrives as a
 * GetCirclesQAPFragmentEvent on the main thread, which either swaps the fragment into the
 * placeholder or shows the failure message.
 */
package com.taobao.daldafen.desktop.circle;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.alibaba.icbu.alisupplier.bizbase.base.ui.base.BaseFragment;
import com.alibaba.icbu.alisupplier.bizbase.base.ui.base.UIConsole;
import com.alibaba.icbu.alisupplier.bizbase.base.ui.widget.ActionBar;
import com.alibaba.icbu.alisupplier.coreapi.CoreApiImpl;
import com.alibaba.icbu.alisupplier.utils.LogUtil;
import com.alibaba.icbu.alisupplier.utils.ToastUtils;
import com.alibaba.icbu.app.seller.R;
import com.taobao.daldafen.common.track.QnTrackUtil;

public class CirclesMainQAPContainer extends BaseFragment {

    private ActionBar actionBar;
    private CirclesTab circlesTab;
    private long userId;

    /**
     * Opens the message bus for this fragment, which onEventMainThread relies on; CirclesMainRoot
     * leaves its console closed.
     */
    @Override
    protected void openConsole(UIConsole uiConsole) {
        uiConsole.openMsgBus();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        circlesTab = new CirclesTab();
        circlesTab.setCode("AppNews");
        // Setting page rather than pageUrl sends the controller down its JSON start-parameter
        // branch.
        circlesTab.setPage("{\"appKey\":\"YOUR_APP_KEY\",\"qapPackage\":{\"url\":\"qap:///index.js\"}}");
        circlesTab.setHomePage(false);
        circlesTab.setTitle("官方");
        circlesTab.setType("qapPage");

        userId = CoreApiImpl.getInstance().getAccountBehalfImpl().getForeAccountUserId();
    }

    @Override
    public void onResume() {
        super.onResume();

        // A result that lands while paused is dropped by onEventMainThread, so the tag is still
        // missing and the next resume requests the fragment again.
        try {
            Fragment fragment = getChildFragmentManager().findFragmentByTag("qap_container");
            if (fragment != null && fragment.isAdded()) {
                QnTrackUtil.skipFragmentTracker(fragment);
            } else {
                QapCirclesController.submitGetCirclesQAPFragment(userId, circlesTab);
            }
        } catch (Exception e) {
            LogUtil.e("QNCirclesQAPContainer", "exception:", e);
            // If the lookup itself fails, the fragment is requested anyway.
            QapCirclesController.submitGetCirclesQAPFragment(userId, circlesTab);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View rootView = inflater.inflate(R.layout.fragment_circle_main_qn_qap_container, container, false);
        actionBar = (ActionBar) rootView.findViewById(R.id.themeview);
        actionBar.setTitle(R.string.alinews);
        actionBar.useStatusBarPaddingOnKitkatAbove();
        return rootView;

    }

    /**
     * 收到GetCirclesQAPFragmentEvent消息，则表示fragment已获取到，添加到ui中。
     */
    @SuppressWarnings("unused")
    public void onEventMainThread(QapCirclesController.GetCirclesQAPFragmentEvent event) {
        if (!isResumed()) {
            //仅在resumed状态下添加fragment
            return;
        }
        if (event.success) {
            // Every container receives the event, so only one whose tab code matches this
            // container's code (AppNews) is accepted.
            if (event.tabInfo != null && circlesTab != null && event.tabInfo.getCode().equals(circlesTab.getCode())) {
                Fragment hotFragment = event.fragment;
                QnTrackUtil.skipFragmentTracker(hotFragment);
                // Adding under the qap_container tag is what lets onResume find the fragment next
                // time. commitAllowingStateLoss avoids an exception if state was already saved.
                getChildFragmentManager().beginTransaction().replace(R.id.lyt_qap_container_placeholder, hotFragment, "qap_container").commitAllowingStateLoss();
            }
        } else {
            ToastUtils.showLong(getContext(), event.message);
        }
    }

}
