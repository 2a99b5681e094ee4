/*
 * Returns the fragment given at construction on every call.
 */
package com.alibaba.intl.android.metapage.ui

import androidx.fragment.app.Fragment

class MetaPageListFragmentFragmentProducer(private val fragment: Fragment) : () -> Fragment {
    override fun invoke() = fragment
}
