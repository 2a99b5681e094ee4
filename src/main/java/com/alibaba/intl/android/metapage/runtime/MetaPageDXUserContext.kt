/*
 * Carries the ItemInfo being rendered as a DinamicX user context, with data-class equality.
 */
package com.alibaba.intl.android.metapage.runtime

import com.alibaba.intl.android.metapage.vo.ItemInfo
import com.taobao.android.dinamicx.DXUserContext

data class MetaPageDXUserContext(val itemInfo: ItemInfo) : DXUserContext()
