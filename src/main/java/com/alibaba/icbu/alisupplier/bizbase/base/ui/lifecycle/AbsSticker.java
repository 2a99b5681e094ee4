/*
 * Base sticker that holds the host Fragment or Activity for a subclass. Bind the host before
 * dispatch, because the default callbacks only log an error when the matching host is null and do
 * nothing else.
 */
package com.alibaba.icbu.alisupplier.bizbase.base.ui.lifecycle;

import android.app.Activity;

import androidx.fragment.app.Fragment;

import com.alibaba.icbu.alisupplier.utils.LogUtil;

public abstract class AbsSticker implements LifeCycleSticker{

    protected Fragment hostFragment;

    protected Activity hostActivity;

    public void bindFragment(Fragment fragment){
        this.hostFragment = fragment;
    }

    public void bindActivity(Activity activity){
        this.hostActivity = activity;
    }



    /**
     * Subclasses that call super, as TrackSticker does, get this host check.
     */
    @Override
    public void onActivityLifeCycle(int lifeCycle) {
        if (hostActivity == null){
            LogUtil.e(getClass().getSimpleName(),"host activity is null, please bindActivity() first.");
        }
    }

    @Override
    public void onFragmentLifeCycle(int lifeCycle) {
        if (hostFragment == null){
            LogUtil.e(getClass().getSimpleName(),"host fragment is null, please bindFragment() first.");
        }
    }
}
