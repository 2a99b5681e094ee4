package com.alibaba.hermes.im.conversationlist.adapter;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DiffUtil;

import com.alibaba.hermes.im.conversationlist.model.ConversationListNewModel;

/**
 * Diff rules of conversation rows: a row is the same item when its conversation id is the same.
 * Kinds of list refine what counts as the same content.
 */
public class ConversationListDiffCallback extends DiffUtil.ItemCallback<ConversationListNewModel> {

    @Override
    public boolean areItemsTheSame(@NonNull ConversationListNewModel oldData, @NonNull ConversationListNewModel newData) {
        if (oldData.getConversationListItemBasicModel() == null || newData.getConversationListItemBasicModel() == null) {
            return false;
        }
        return TextUtils.equals(oldData.getConversationListItemBasicModel().getcId(),
                newData.getConversationListItemBasicModel().getcId());
    }

    @SuppressLint("DiffUtilEquals")
    @Override
    public boolean areContentsTheSame(@NonNull ConversationListNewModel oldData, @NonNull ConversationListNewModel newData) {
        return oldData == newData;
    }
}
