package com.alibaba.hermes.im.conversationlist.adapter;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.ListAdapter;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.hermes.im.conversationlist.model.ConversationListGroupModel;
import com.alibaba.hermes.im.conversationlist.model.ConversationListNewModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter of the conversation list. Rows are diffed by conversation id; what a row offers (pin,
 * mute, label, archive...) reaches the page through {@link ConversationOperationListener}.
 * A fold group row stands for conversations that are folded away until the group is expanded.
 */
public abstract class ConversationListNewAdapter extends ListAdapter<ConversationListNewModel, ConversationListNewAdapter.ConversationListNewHolder> {

    /**
     * What the user asked to do with a conversation row.
     */
    public enum OperationType {
        PIN,
        UNPIN,
        MUTE,
        UNMUTE,
        LABEL,
        DELETE,
        BLOCK,
        UNBLOCK,
        ARCHIVE,
        UNARCHIVE,
        TRANSFER,
        REMARK,
        EXPAND,
        REMOVE_FROM_PROJECT,
        MOVE_TO_OTHER_PROJECT,
        MULTI_SELECT_PROJECT
    }

    public interface ConversationOperationListener {
        void onOperation(OperationType operationType, ConversationListNewModel model);
    }

    /**
     * Told where the list has to scroll after a fold group changed (0 is the top).
     */
    public interface ScrollToExpandPosition {
        void scrollToPostion(int collapsePostion);
    }

    /**
     * A row of the conversation list.
     */
    public abstract static class ConversationListNewHolder extends RecyclerView.ViewHolder {
        public ConversationListNewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }

    protected final Context mContext;
    protected final ConversationOperationListener mOperationListener;
    @Nullable
    protected final ScrollToExpandPosition mScrollToPositionListener;

    public ConversationListNewAdapter(Context context, ConversationOperationListener conversationOperationListener,
                                      @Nullable ScrollToExpandPosition scrollToPositionListener) {
        super(new ConversationListBuyerDiffCallback());
        mContext = context;
        mOperationListener = conversationOperationListener;
        mScrollToPositionListener = scrollToPositionListener;
    }

    /**
     * Folds a group back: its conversations leave the list and the group row stays.
     */
    public void collapseFoldGroupList(ConversationListGroupModel groupModel) {
        if (groupModel == null || !groupModel.isExpanded()) {
            return;
        }
        groupModel.setExpanded(false);
        List<ConversationListNewModel> current = new ArrayList<>(getCurrentList());
        List<ConversationListNewModel> folded = groupModel.getGroupItemModelList();
        if (folded != null) {
            current.removeAll(folded);
        }
        int groupPosition = current.indexOf(groupModel);
        submitList(current);
        if (mScrollToPositionListener != null) {
            mScrollToPositionListener.scrollToPostion(Math.max(groupPosition, 0));
        }
    }

    /**
     * Unfolds a group: its conversations are shown right below the group row.
     */
    public void expandFoldGroupList(ConversationListGroupModel groupModel) {
        if (groupModel == null || groupModel.isExpanded()) {
            return;
        }
        groupModel.setExpanded(true);
        List<ConversationListNewModel> current = new ArrayList<>(getCurrentList());
        int groupPosition = current.indexOf(groupModel);
        List<ConversationListNewModel> folded = groupModel.getGroupItemModelList();
        if (groupPosition >= 0 && folded != null) {
            current.addAll(groupPosition + 1, folded);
        }
        submitList(current);
    }

    @Override
    public ConversationListNewModel getItem(int position) {
        return super.getItem(position);
    }
}
