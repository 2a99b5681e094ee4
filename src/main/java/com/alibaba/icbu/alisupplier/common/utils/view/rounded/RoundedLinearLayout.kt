/*
 * LinearLayout that clips its content to a rounded outline when its XML sets a positive corner
 * radius.
 */
package com.alibaba.icbu.alisupplier.common.utils.view.rounded

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout

class RoundedLinearLayout @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : LinearLayout(context, attrs)  {

    /**
     * Null when no positive radius was inflated.
     */
    var mRoundedViewHelper: RoundedViewHelper? = null

    init {
        mRoundedViewHelper = RoundedViewHelper.onParseStyledAttributes(this, context, attrs)
    }
}
