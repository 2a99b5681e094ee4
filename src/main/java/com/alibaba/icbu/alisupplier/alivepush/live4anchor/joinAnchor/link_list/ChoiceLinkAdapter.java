/*
 * Binds ChoiceLinkModel entries to ChoiceLinkItemVH rows and marks the entry whose id equals the
 * linked id given at construction as the connected one.
 */
package com.alibaba.icbu.alisupplier.alivepush.live4anchor.joinAnchor.link_list;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.icbu.alisupplier.alivepush.model.ChoiceLinkModel;
import com.alibaba.icbu.app.seller.R;

import java.util.List;

class ChoiceLinkAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<ChoiceLinkModel> list;
    private String linkedId;//已经连接的帐号id
    private OnClickLinkListener listener;

    public ChoiceLinkAdapter(String id) {
        linkedId = id;
    }

    /**
     * Returns null for a null list or an index outside 0..size-1, so binding skips the row instead
     * of throwing.
     */
    private ChoiceLinkModel getLinkModule(int i){
        if(list == null || i<0 || i>list.size()-1)
            return null;
        return list.get(i);
    }
    @Override
    public int getItemCount() {
        if(list == null)
            return 0;
        if(list.size() == 0){
            return 0;
        }else {
            return list.size();
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int i) {
        if (holder instanceof ChoiceLinkItemVH) {
            ChoiceLinkModel linkModule = getLinkModule(i);
            if(linkModule == null)
                return;
            //判断连麦状态：0-邀请，1-断开
            linkModule.status = TextUtils.equals(linkedId,linkModule.id)?1:0;
            ChoiceLinkItemVH vh = (ChoiceLinkItemVH) holder;
            vh.updateData(linkModule);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_choice_link, parent, false);
        ChoiceLinkItemVH vh = new ChoiceLinkItemVH(view);
        // Each holder copies the listener once, when it is created, so setOnClickLinkListener must
        // be called before any rows exist.
        vh.setOnClickLinkListener(listener);
        return vh;
    }

    public void setData(List<ChoiceLinkModel> d){
        this.list = d;
    }

    public void setOnClickLinkListener(OnClickLinkListener listener) {
        this.listener = listener;
    }
}
