package com.alibaba.android.intl.hybrid.interfaces;

import androidx.fragment.app.Fragment;

import com.alibaba.android.intl.hybrid.models.IHybridWebSettings;

/**
 * A hybrid page shown as a fragment inside another screen.
 */
public interface IHybridFragmentBase {

    Fragment getFragment();

    IHybridWebSettings getSettings();

    void setPullRefreshEnabled(boolean enabled);

    void reload();
}
