package com.taobao.qianniu.module.im.ui.openim;

import android.app.Activity;
import android.content.res.Resources;

import androidx.fragment.app.Fragment;

/**
 * Base of the helpers that customise a part of an IM screen hosted by a fragment (the
 * conversation-list title, for one): gives them the fragment, its activity and resources, and
 * the account they work for.
 */
public abstract class OpenImCustomAssist {

    private final Fragment fragment;
    private String accountId;

    public OpenImCustomAssist(Fragment fragment) {
        this.fragment = fragment;
    }

    public Fragment getFragment() {
        return fragment;
    }

    public Activity getActivity() {
        return fragment != null ? fragment.getActivity() : null;
    }

    public Resources getResources() {
        Activity activity = getActivity();
        return activity != null ? activity.getResources() : null;
    }

    public String getAccountId() {
        return accountId;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    /**
     * Whether the host fragment is resumed and shown to the user.
     */
    public boolean isResumeAndVisible() {
        return fragment != null && fragment.isResumed() && fragment.isVisible() && fragment.getUserVisibleHint();
    }
}
