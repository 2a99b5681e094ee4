/*
 * Serves as the base for course card holders. It looks up optional author and state views and
 * fills them from the common course data. Subclasses must call super.bindData so these views are
 * refreshed.
 */
package com.taobao.daldafen.desktop.headline.holder.course

import android.view.ViewGroup

import com.alibaba.icbu.app.seller.R
import com.taobao.daldafen.desktop.headline.data.vo.HeadlineCourseBaseVO
import com.taobao.daldafen.desktop.headline.holder.FlowItemHolder
import com.taobao.daldafen.desktop.headline.view.CardAuthorView
import com.taobao.daldafen.desktop.headline.view.CardStateView

/**
 * getAuthorViewId and getStateViewId are called while this class's properties are initialized,
 * before any subclass fields exist. An override must therefore return a value that does not depend
 * on subclass state.
 */
abstract class HeadlineCourseBaseVH<T>(viewId: Int, parent: ViewGroup) :
    FlowItemHolder<T>(viewId, parent) where T : HeadlineCourseBaseVO {
    /**
     * Nullable, so a layout without this view still works and binding it is simply skipped.
     */
    private val cardAuthorView: CardAuthorView? =
        itemView.findViewById<CardAuthorView?>(getAuthorViewId())
    private val cardStateView: CardStateView? =
        itemView.findViewById<CardStateView?>(getStateViewId())

    override fun bindData(data: T, channelId: String, position: Int) {
        cardAuthorView?.let {
            it.setAuthorData(data.cardAuthorData)
        }
        cardStateView?.let {
            it.setStateData(data.cardStateData)
        }
    }

    open fun getAuthorViewId(): Int = R.id.course_card_author_view

    open fun getStateViewId(): Int = R.id.course_card_state_view
}
