/*
 * A FrameLayout that turns down every focus request by returning false from requestFocus.
 */
package com.alibaba.intl.android.metapage.component

import android.content.Context
import android.graphics.Rect
import android.widget.FrameLayout

class ComponentLayout(context: Context) : FrameLayout(context) {
    override fun requestFocus(direction: Int, previouslyFocusedRect: Rect?): Boolean {
        return false
    }
}
