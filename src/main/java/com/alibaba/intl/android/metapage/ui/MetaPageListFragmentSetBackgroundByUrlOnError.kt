/*
 * When a background image fails to load, removes a leading ImageView from the target, if there is
 * one, and falls back to setBackgroundByColor with no color.
 */
package com.alibaba.intl.android.metapage.ui

import android.view.ViewGroup
import android.widget.ImageView

internal class MetaPageListFragmentSetBackgroundByUrlOnError(
        private val targetView: ViewGroup,
        private val fragment: MetaPageListFragment
) : (Throwable?) -> Unit {

    override fun invoke(it: Throwable?) {
        if (targetView.childCount > 0 && targetView.getChildAt(0) is ImageView) {
            targetView.removeViewAt(0)
        }
        fragment.setBackgroundByColor(targetView, null)
    }
}
