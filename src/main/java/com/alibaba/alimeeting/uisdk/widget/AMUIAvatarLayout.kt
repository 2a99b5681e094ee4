/*
 * Inflates the cloud meeting avatar layout into itself on construction and gives callers access to
 * the inflated avatar view.
 */
package com.alibaba.alimeeting.uisdk.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout

import com.alibaba.icbu.app.seller.R

class AMUIAvatarLayout : RelativeLayout {

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(
        context: Context, attrs: AttributeSet?,
        defStyleAttr: Int
    ) : super(context, attrs, defStyleAttr) {
        LayoutInflater.from(context).inflate(R.layout.layout_cloud_meeting_avatar, this, true)
    }

    /**
     * Returns the inflated child with id avatarView, typed as Any, so callers must cast it.
     */
    fun contentView(): Any {
        return findViewById<View>(R.id.avatarView)
    }

}
