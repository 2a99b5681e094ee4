package com.alibaba.intl.android.metapage.component;

/**
 * The pager adapter of a MetaPage with tabs: a page asks it whether it is the page shown now before
 * it loads its data.
 */
public interface MetaPageTabAdapter {

    /** The adapter's fragment behaviour, e.g. FragmentStatePagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT. */
    int getBehavior();

    /** Whether obj is the fragment of the page shown now. */
    boolean isPrimaryItem(Object obj);
}
