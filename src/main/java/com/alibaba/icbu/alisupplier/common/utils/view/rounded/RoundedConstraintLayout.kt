/*
 * ConstraintLayout that reads the rounded-corner radius from its XML attributes and clips its
 * content to a rounded outline when that radius is positive.
 */
package com.alibaba.icbu.alisupplier.common.utils.view.rounded

import android.content.Context
import android.util.AttributeSet
import androidx.constraintlayout.widget.ConstraintLayout

class RoundedConstraintLayout @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : ConstraintLayout(context, attrs) {
    /**
     * Null when the radius attribute is missing or zero.
     */
    var mRoundedViewHelper: RoundedViewHelper? = null

    init {
        mRoundedViewHelper = RoundedViewHelper.onParseStyledAttributes(this, context, attrs)
    }
}
