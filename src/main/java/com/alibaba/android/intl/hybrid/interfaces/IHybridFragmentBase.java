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

    /** The page became visible to the user. */
    default void performAppear() {
    }

    /** The page stopped being visible to the user. */
    default void performDisappear() {
    }

    /** Whether the page is told of its appearing on its own, when the fragment resumes. */
    default void setDefaultAppearEnabled(boolean isEnabled) {
    }

    /** Whether the page is told of its disappearing on its own, when the fragment pauses. */
    default void setDefaultDisappearEnabled(boolean isEnabled) {
    }

    /** Releases the page and its web view. */
    default void destroy() {
    }
}
