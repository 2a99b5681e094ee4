package com.alibaba.intl.android.metapage.ui

// Initial value of the loaded flag
internal object MetaPageListFragmentMLoaded : () -> Boolean {
    /**
     * Every call yields false, so each use begins as not loaded.
     */
    override fun invoke(): Boolean = false
}
