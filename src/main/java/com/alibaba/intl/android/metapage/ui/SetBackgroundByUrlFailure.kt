/*
 * Handles a failed background image load: removes the ImageView at index 0 of the target, if there
 * is one, and reapplies the color background with no explicit color.
 */
package com.alibaba.intl.android.metapage.ui

import android.view.ViewGroup
import android.widget.ImageView

/**
 * 背景图绑定失败
 */
internal class SetBackgroundByUrlFailure(private val targetView:ViewGroup,
                                         private val pageView:MetaPageView) : ((Throwable?) -> Unit) {

    override fun invoke(it:Throwable?) {
        //加载失败，移除图片，恢复系统加载的颜色
        if (targetView.childCount > 0 && targetView.getChildAt(0) is ImageView) {
            targetView.removeViewAt(0)
        }
        pageView.setBackgroundByColor(targetView, null)
    }

}
