package com.alibaba.intl.android.metapage.ui

import android.content.Context
import androidx.recyclerview.widget.DividerItemDecoration

/**
 * A thin divider between the rows of a list, drawn with the theme's list divider.
 *
 * @param orientation RecyclerView.VERTICAL or RecyclerView.HORIZONTAL
 */
class RecycleViewDivider(context: Context, orientation: Int) : DividerItemDecoration(context, orientation)
