/*
 * Shows a web page inside a fragment built on the auto-login web fragment, with pull-to-refresh
 * turned on and an empty 48dp-high text view appended below the web content. The page is reloaded
 * the first time the fragment becomes visible while its view exists, and the isLoad flag stops
 * later visibility changes from reloading it again.
 */
package com.alibaba.icbu.app.seller.activity.mainpage.information;

import android.alibaba.support.util.DensityUtil;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.icbu.app.seller.activity.mainpage.AutoLoginWebFragment;

public class InformationWebFragment extends AutoLoginWebFragment {
    /**
     * Set after the first visible reload and never reset here, so each instance reloads at most
     * once this way; a visibility call that arrives before the view exists does not set it.
     */
    private boolean isLoad = false;

    public static InformationWebFragment create() {
        return new InformationWebFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = super.onCreateView(inflater, container, savedInstanceState);

        setPullRefreshEnabled(true);

        if (root instanceof LinearLayout) {
            TextView textView = new TextView(getActivity());
            LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(getActivity(),48));
            textView.setLayoutParams(ll);
            ((LinearLayout) root).addView(textView);
        }
        return root;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && !isLoad && getView() != null) {
            reloadURL();
            isLoad = true;
        }

    }

}
