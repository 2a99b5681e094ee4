/*
 * When a background image loads, shows the drawable in an ImageView at index 0 of the target,
 * reusing one already there or adding a full-size, top-start-scaled one, then applies defaultColor
 * to it.
 */
package com.alibaba.intl.android.metapage.ui

import android.graphics.drawable.Drawable
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.widget.FrameLayout
import android.widget.ImageView

internal class MetaPageListFragmentSetBackgroundByUrlOnSuccess(
        private val targetView: ViewGroup,
        private val fragment: MetaPageListFragment,
        private val defaultColor: String?
) : (Drawable?) -> Unit {

    override fun invoke(drawable: Drawable?) {
        val bg = if (targetView.childCount > 0 && targetView.getChildAt(0) is ImageView) {
            targetView.getChildAt(0)
        } else {
            val bgView = ImageView(fragment.mListLayout.context)
            bgView.layoutParams = FrameLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT)
            bgView.scaleType = (ImageView.ScaleType.FIT_START)
            // Index 0 keeps the image behind the other children, and the error handler looks for
            // it at that index.
            targetView.addView(bgView, 0)
            bgView
        } as ImageView
        bg.setImageDrawable(drawable)
        fragment.setBackgroundByColor(bg, defaultColor)
    }
}
