/*
 * Shows the training home page in a hybrid web fragment. After the activity is created, a
 * presenter exchanges the fixed home URL for an auto-login URL and hands it back through
 * onTransformAutoLogin2H5Url, which loads it only while the activity is still alive. When the base
 * view is a LinearLayout, a 48dp empty TextView is appended below the content. On destroy the
 * presenter is detached first, so a late reply is dropped rather than delivered to this fragment.
 */
package com.alibaba.icbu.app.seller.activity.mainpage.traininghome;

import android.alibaba.support.hybird.FragmentHybridCommon;
import android.alibaba.support.util.DensityUtil;
import android.app.Activity;
import android.os.Bundle;
import androidx.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 培训 首页
 */

public class TrainingHomeFragment extends FragmentHybridCommon {
    private static final String URL = "https://training.example/px/h5/home.htm";

    private TrainingHomePresenter mPresenter;

    public static TrainingHomeFragment create(){
        return new TrainingHomeFragment();
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container,final Bundle savedInstanceState) {
        View superview = super.onCreateView(inflater, container, savedInstanceState);
        if (superview instanceof LinearLayout) {
            TextView view = new TextView(getActivity());
            // Full width and 48dp tall; the text view has no text and only takes up space at the
            // bottom.
            view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(getActivity(), 48)));
            ((LinearLayout)superview).addView(view);
        }
        return superview;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mPresenter = new TrainingHomePresenter(this);
        mPresenter.transformAutoLogin2H5Url(URL);
    }

    public void onTransformAutoLogin2H5Url(String originalUrl, String webUrl) {
        Activity activity = getActivity();
        if(activity == null || activity.isFinishing()){
            return;
        }
        loadWebUrl(webUrl);
    }

    @Override
    public void onDestroy() {
        if(mPresenter != null){
            mPresenter.onDestroy();
        }
        super.onDestroy();
    }
}
