/*
 * A ViewPager that can be closed as an AutoCloseable, where closing removes all of its registered
 * page change listeners.
 */
package com.alibaba.intl.android.metapage.ui

import android.content.Context
import android.util.AttributeSet
import androidx.viewpager.widget.ViewPager

/**
 * MetaPage的分页视图
 */
class MetaPageViewPager @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null) : ViewPager(context, attrs), AutoCloseable {

    override fun close() {
        clearOnPageChangeListeners()
    }

}
