package com.alibaba.intl.android.metapage.vm

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.alibaba.intl.android.metapage.vo.ItemInfo

/**
 * Carries the items of bottom-view floors from the repository to the page that pins them.
 */
class BottomViewVM : ViewModel() {
    val onLoadBottomViewEvent = MutableLiveData<ItemInfo>()
}
