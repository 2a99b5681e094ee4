/*
 * Delegates each call to the given producer and returns the ViewModelStoreOwner it yields.
 */
package com.alibaba.intl.android.metapage.ui

import androidx.lifecycle.ViewModelStoreOwner

class MetaPageListFragmentOwnerProducer(private val ownerProducer: () -> ViewModelStoreOwner) : () -> ViewModelStoreOwner {
    override fun invoke(): ViewModelStoreOwner = ownerProducer()
}
