/*
 * Adapter base whose subclasses decide which positions are pinned. By default, pinned holders are
 * created and bound through the ordinary onCreateViewHolder and onBindViewHolder, so they look
 * like regular rows unless these methods are overridden.
 */
package com.taobao.daldafen.icbu.im.chatdoc.view;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

public abstract class PinnedHeaderAdapter <VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {
    public abstract boolean isPinnedPosition(int position);

    public RecyclerView.ViewHolder onCreatePinnedViewHolder(ViewGroup parent, int viewType){
        return onCreateViewHolder(parent, viewType);
    }
    public void onBindPinnedViewHolder(VH holder, int position) {
        onBindViewHolder(holder, position);
    }
}
