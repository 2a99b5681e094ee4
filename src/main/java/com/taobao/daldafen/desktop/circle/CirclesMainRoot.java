/*
 * Root fragment of the tab. It inflates a layout and, on each resume, makes sure a
 * CirclesMainQAPContainer is attached in its placeholder under the qap_container tag, creating one
 * only when none is attached. The container then loads the page itself, so this class only manages
 * attachment.
 */
package com.taobao.daldafen.desktop.circle;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.alibaba.icbu.alisupplier.bizbase.base.ui.base.BaseFragment;
import com.alibaba.icbu.alisupplier.bizbase.base.ui.base.UIConsole;
import com.alibaba.icbu.alisupplier.utils.LogUtil;
import com.alibaba.icbu.app.seller.R;
import com.taobao.daldafen.common.track.QnTrackUtil;

/**
 * 头条Tab根fragment，在onResume时加载CirclesMainQAPContainer。
 */
public class CirclesMainRoot extends BaseFragment {
    /**
     * Holds the last fragment found or created in onResume, the only place it is written.
     */
    private Fragment fragment;

    @Override
    protected void openConsole(UIConsole uiConsole) {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * 若qap容器fragment尚未添加，则创建CirclesMainQAPContainer并添加到ui中。
     */
    @Override
    public void onResume() {
        super.onResume();

        try {
            fragment = getChildFragmentManager().findFragmentByTag("qap_container");
            if (fragment != null && fragment.isAdded()) {
                QnTrackUtil.skipFragmentTracker(fragment);
            } else{
                fragment = new CirclesMainQAPContainer();
                // Uses the same tag as the lookup above, so a later resume finds the attached
                // container and only updates tracking instead of adding another.
                getChildFragmentManager().beginTransaction().replace(R.id.lyt_qap_container_placeholder, fragment, "qap_container").commitAllowingStateLoss();
            }
        } catch (Exception e) {
            // Failures are only logged, and nothing retries until the next resume.
            LogUtil.e("QNCirclesQAPContainer", "exception:", e);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        return inflater.inflate(R.layout.fragment_circle_main_root, container, false);
    }

}
