/*
 * Keeps a fragment's root view across onCreateView calls so that switching tabs reuses it instead
 * of building it again. doCreateView runs only when no view is cached. On later calls the cached
 * view is detached from its old parent, and doActivityCreated is skipped because isNeedInit is
 * false. The fragment also reports whether its activity is still usable and, only then, whether
 * the network is connected.
 */
package com.alibaba.icbu.app.seller.activity.base;

import android.alibaba.support.base.fragment.FragmentParentBase;
import android.alibaba.support.util.NetworkUtil;
import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Hierarchy:
 *      FragmentParentBase
 *          TabFragment
 *
 * 切换Tab的时候，为了避免重复创建Fragment
 */
public abstract class TabFragment extends FragmentParentBase {

    private View fragmentView;
    /**
     * True only when onCreateView has just built a new view, so onActivityCreated runs
     * doActivityCreated once for each view.
     */
    private boolean isNeedInit = true;



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (fragmentView == null) {
            isNeedInit = true;
            fragmentView = doCreateView(inflater, container, savedInstanceState);
        } else {
            // A view can have only one parent, so the cached view is removed from its old
            // container before the framework attaches it again.
            ViewGroup parent = (ViewGroup) fragmentView.getParent();
            if (parent != null) {
                parent.removeView(fragmentView);
            }
            isNeedInit = false;
        }
        return fragmentView;
    }
    
    protected View getRootView(){
    	return fragmentView;
    }

    protected abstract View doCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (isNeedInit) {
            doActivityCreated(savedInstanceState);
        }
    }

    @Override
    public boolean isActivityAvaiable() {
        Activity activity = this.getActivity();
        boolean avaiable = activity == null ? false : true;
        if (avaiable) {
            // Activity.isDestroyed exists only from API 17, so older devices check isFinishing
            // alone.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                avaiable = activity.isFinishing() || activity.isDestroyed() ? false : true;
            } else {
                avaiable = activity.isFinishing() ? false : true;
            }
        }
        return avaiable;
    }

    @Override
    public boolean isNetworkConnected() {
        // Returns false without querying the network when the activity is null, finishing or
        // destroyed.
        return isActivityAvaiable() ? NetworkUtil.isNetworkConnected() : false;
    }

    protected abstract void doActivityCreated(Bundle savedInstanceState);
}
