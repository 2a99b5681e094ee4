/*
 * Feeds a RecyclerView with one live preview card per entry of previewCardList, creating a
 * HeadlineLivePreviewCardVH for each item and binding it to the entry at the same position.
 */
package com.taobao.daldafen.desktop.headline.holder.live

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.taobao.daldafen.desktop.headline.data.vo.HeadlineLivePreviewVO

class HeadlineLivePreviewAdapter(val data: HeadlineLivePreviewVO) :
    RecyclerView.Adapter<HeadlineLivePreviewCardVH>() {

    override fun onBindViewHolder(holder: HeadlineLivePreviewCardVH, position: Int) {
        // The position is passed on so the holder can report a one-based tracking index.
        holder.bindViewData(data.previewCardList[position], position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): HeadlineLivePreviewCardVH {
        return HeadlineLivePreviewCardVH(parent)
    }

    override fun getItemCount(): Int {
        return data.previewCardList.size
    }
}
