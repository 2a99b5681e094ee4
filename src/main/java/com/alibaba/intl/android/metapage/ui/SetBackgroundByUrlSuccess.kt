/*
 * Handles a loaded background drawable. The drawable goes into an ImageView at index 0 of the
 * target view, reusing one already there or adding a new one. The page view's color background
 * logic then runs on that ImageView with defaultColor.
 */
package com.alibaba.intl.android.metapage.ui

import android.graphics.drawable.Drawable
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView

/**
 * 背景图绑定成功
 */
internal class SetBackgroundByUrlSuccess(private val targetView:ViewGroup,
                                         private val pageView:MetaPageView,
                                         private val defaultColor:String?) :
        ((Drawable?) -> Unit) {

    override fun invoke(it:Drawable?) {
        // Only the first child is checked; an ImageView at any other index is not reused, so a new
        // one is inserted before all existing children.
        val imgView = if (targetView.childCount > 0 && targetView.getChildAt(0) is ImageView) {
            targetView.getChildAt(0) as ImageView
        } else {
            val imageView = ImageView(pageView.context)
            imageView.layoutParams = FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
            )
            // Full-size params with FIT_START keep the image anchored at the top start corner;
            // index 0 places it behind the other children.
            imageView.scaleType = ImageView.ScaleType.FIT_START
            targetView.addView(imageView, 0)
            imageView
        }
        imgView.setImageDrawable(it)
        pageView.setBackgroundByColor(imgView, defaultColor)
    }

}
