package com.taobao.qianniu.module.im.ui.contact;

import android.view.View;

import com.alibaba.icbu.alisupplier.bizbase.base.ui.base.BaseAccountFragment;

/**
 * A page of the contacts screen (friends, groups, devices) for one account. canMoveDown tells
 * the screen whether the page's list can still scroll down, so that a pull gesture goes to the
 * list rather than the screen.
 */
public abstract class BaseContactFragment extends BaseAccountFragment {

    protected boolean canMoveDown() {
        return false;
    }

    /**
     * Whether the view's content can still scroll up (toward its start); false for no view.
     */
    protected boolean canChildScrollUp(View view) {
        return view != null && view.canScrollVertically(-1);
    }
}
