/*
 * FrameLayout that clips its content to rounded corners when a positive radius is given in its XML
 * attributes.
 */
package com.alibaba.icbu.alisupplier.common.utils.view.rounded

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

class RoundedFrameLayout: FrameLayout {

    var mRoundedViewHelper: RoundedViewHelper? = null

    /**
     * Skips attribute parsing, so a layout built only from a context has no helper and is not
     * rounded.
     */
    constructor(context: Context): super(context)

    constructor(
        context: Context, attrs: AttributeSet?
    ) : super(context, attrs) {

        mRoundedViewHelper = RoundedViewHelper.onParseStyledAttributes(this, context, attrs)
    }
}
