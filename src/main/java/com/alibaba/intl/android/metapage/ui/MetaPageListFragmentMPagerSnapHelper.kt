/*
 * Creates a new PagerSnapHelper on every call; no instance is shared.
 */
package com.alibaba.intl.android.metapage.ui

import androidx.recyclerview.widget.PagerSnapHelper

internal object MetaPageListFragmentMPagerSnapHelper : () -> PagerSnapHelper {
    override fun invoke(): PagerSnapHelper = PagerSnapHelper()
}
