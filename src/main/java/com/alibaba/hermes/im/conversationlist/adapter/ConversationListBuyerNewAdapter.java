/*
 * Shows the buyer conversation list using ConversationListNewAdapter's data and operation
 * listener. It turns off group folding, inflates every row from one layout with
 * ConversationItemViewBuyerHolder, and binds a row only for a ConversationListNewModel that
 * carries a basic model.
 */
package com.alibaba.hermes.im.conversationlist.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.alibaba.hermes.im.conversationlist.adapter.holder.ConversationItemViewBuyerHolder;
import com.alibaba.hermes.im.conversationlist.model.ConversationListGroupModel;
import com.alibaba.hermes.im.conversationlist.model.ConversationListNewModel;
import com.alibaba.icbu.app.seller.R;

public class ConversationListBuyerNewAdapter extends ConversationListNewAdapter {


    public ConversationListBuyerNewAdapter(Context context, ConversationOperationListener conversationOperationListener, ScrollToExpandPosition scrollToPositionListener) {
        super(context, conversationOperationListener, scrollToPositionListener);
    }

    /**
     * Folding is turned off, so collapse requests do nothing.
     */
    @Override
    public void collapseFoldGroupList(ConversationListGroupModel groupModel) {
        //不支持折叠
        return;
    }

    @Override
    public void onBindViewHolder(@NonNull ConversationListNewHolder holder, int position) {
        // Holders of other types are not bound here.
        if(holder instanceof ConversationItemViewBuyerHolder) {
            Object itemObject = getItem(position);
            if(itemObject != null
                    && itemObject instanceof ConversationListNewModel) {
                ConversationListNewModel newModel = (ConversationListNewModel) itemObject;
                // Items without a basic model are skipped and keep whatever the holder showed
                // before.
                if(newModel.getConversationListItemBasicModel() == null) {
                    return ;
                }
                ConversationItemViewBuyerHolder holderView = (ConversationItemViewBuyerHolder) holder;
                holderView.bindViewHolderAction(newModel, position);
            }
        }
    }

    @NonNull
    @Override
    public ConversationItemViewBuyerHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType is ignored; every row is the same conversation item layout.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.conversation_list_new_item, parent, false);

        return new ConversationItemViewBuyerHolder(view, mContext, mOperationListener);
    }
}
