/*
 * Inflates the debug-info TextView without attaching it to the page view; tapping it calls
 * pageView.dumpLayout with that same view.
 */
package com.alibaba.intl.android.metapage.ui

import android.widget.TextView
import android.view.LayoutInflater
import com.alibaba.icbu.app.seller.R

/**
 * 布局信息调试视图
 */
internal class DebugViewProvider(private val pageView:MetaPageView) : Function0<TextView> {

    override fun invoke():TextView {
        // Passing false uses the page view only to build layout params; the caller decides where
        // to attach the returned view.
        val view = LayoutInflater.from(pageView.context).inflate(R.layout.layout_debug_info,
                pageView, false)
        val debugView = view.findViewById<TextView>(R.id.debug_info)
        debugView.setOnClickListener { v ->
            pageView.dumpLayout(debugView)
        }
        return debugView
    }

}
