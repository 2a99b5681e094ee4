/*
 * Builds a vertical RecyclerView divider that uses the category_list_divider drawable whenever
 * that resource can be loaded.
 */
package com.taobao.daldafen.desktop.msgbox.util

import android.content.Context

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DividerItemDecoration

import com.alibaba.icbu.app.seller.R

object RecyclerViewDividerUtil {
    fun buildItemDecoration(context: Context): DividerItemDecoration {
        val dividerItemDecoration = DividerItemDecoration(
            context,
            DividerItemDecoration.VERTICAL
        )
        // 使用自定义的 drawable
        val drawable = ContextCompat.getDrawable(context, R.drawable.category_list_divider)
        // If the drawable cannot be resolved, the decoration keeps the divider it took from the
        // theme, and no error is raised.
        if (drawable != null) {
            dividerItemDecoration.setDrawable(drawable)
        }
        return dividerItemDecoration
    }
}
