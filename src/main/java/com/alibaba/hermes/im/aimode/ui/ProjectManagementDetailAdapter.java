/*
 * Feeds a RecyclerView with one header row followed by one row per project conversation, so
 * adapter positions are shifted by one against the list. The header view is inflated once and
 * cached. The registered listener is told about it only on that first inflation. Conversation rows
 * are ProjectManagementChatItemViewHolder instances that share the adapter's project status and
 * operation listener. submitList replaces the whole list and refreshes every row.
 */
package com.alibaba.hermes.im.aimode.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.hermes.im.conversationlist.adapter.ConversationListNewAdapter;
import com.alibaba.hermes.im.conversationlist.model.ConversationListNewModel;
import com.alibaba.icbu.app.seller.R;

import java.util.ArrayList;
import java.util.List;

public class ProjectManagementDetailAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int VIEW_TYPE_HEADER = 0;
    private static final int VIEW_TYPE_CONVERSATION = 1;

    private final Context mContext;
    private final LayoutInflater mLayoutInflater;
    /**
     * Holds conversations only; the header is not stored here, so list index i is adapter position
     * i + 1.
     */
    private final List<ConversationListNewModel> mConversationList = new ArrayList<>();
    private final int mProjectStatus;
    private final ConversationListNewAdapter.ConversationOperationListener mOperationListener;

    private View mHeaderView;
    private OnHeaderInflatedListener mHeaderInflatedListener;

    public ProjectManagementDetailAdapter(Context context, int projectStatus, ConversationListNewAdapter.ConversationOperationListener listener) {
        mContext = context;
        mLayoutInflater = LayoutInflater.from(context);
        mProjectStatus = projectStatus;
        mOperationListener = listener;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ProjectManagementChatItemViewHolder) {
            // Position 0 is the header. With 3 conversations, positions 1..3 map to indices 0..2.
            // Out-of-range positions and entries without a basic model are left unbound.
            int realPosition = position - 1;
            if (realPosition < 0 || realPosition >= getChatListCount()) {
                return;
            }
            ConversationListNewModel listNewModel = mConversationList.get(realPosition);
            if (listNewModel == null || listNewModel.getConversationListItemBasicModel() == null) {
                return;
            }
            ((ProjectManagementChatItemViewHolder) holder).bindViewHolderAction(listNewModel, realPosition);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == VIEW_TYPE_HEADER) {
            // Inflated only once, and the same View is then given to every new header holder. The
            // listener is notified only if it was set before the first header holder is created.
            if (mHeaderView == null) {
                mHeaderView = mLayoutInflater.inflate(R.layout.layout_hermes_project_detail_header, parent, false);
                if (mHeaderInflatedListener != null) {
                    mHeaderInflatedListener.onHeaderInflated(mHeaderView);
                }
            }
            return new HeaderViewHolder(mHeaderView);
        }

        View contentView = mLayoutInflater.inflate(R.layout.conversation_list_new_item, parent, false);
        return new ProjectManagementChatItemViewHolder(contentView, mContext, mProjectStatus, mOperationListener);
    }

    public void submitList(List<ConversationListNewModel> result) {
        // Copies into the adapter's own list, so later changes to the caller's list do not show. A
        // null argument just empties the list.
        mConversationList.clear();
        if (result != null) {
            mConversationList.addAll(result);
        }
        notifyDataSetChanged();
    }

    public int getChatListCount() {
        return mConversationList.size();
    }

    /**
     * Always at least 1, since the header row is counted even when the list is empty.
     */
    @Override
    public int getItemCount() {
        // header
        return getChatListCount() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // Only position 0 is the header; every other position is a conversation row.
        if (position == 0) {
            return VIEW_TYPE_HEADER;
        }
        return VIEW_TYPE_CONVERSATION;
    }

    public void setOnHeaderInflatedListener(OnHeaderInflatedListener listener) {
        mHeaderInflatedListener = listener;
    }

    public interface OnHeaderInflatedListener {
        void onHeaderInflated(View headerView);
    }

    public static class HeaderViewHolder extends RecyclerView.ViewHolder {
        public HeaderViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }

}
