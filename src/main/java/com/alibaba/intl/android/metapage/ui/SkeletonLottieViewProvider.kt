/*
 * Supplies the skeleton placeholder's Lottie animation view by finding it in the page view's
 * layout through its resource id.
 */
package com.alibaba.intl.android.metapage.ui

import com.airbnb.lottie.LottieAnimationView
import com.alibaba.icbu.app.seller.R

/**
 * 骨架画布组件
 */
internal class SkeletonLottieViewProvider(private val pageView:MetaPageView) :
        Function0<LottieAnimationView> {

    override fun invoke():LottieAnimationView {
        return pageView.findViewById(R.id.skeleton_lottie_view)
    }

}
