/*
 * RecyclerView adapter for conversation rows, each with a check icon, where selection is kept as a
 * set of target ali ids rather than positions. Tapping a row toggles its id, redraws that row's
 * icon and reports the new count to the selection listener. submitList replaces the rows and
 * clears the selection, and preSelect adds an id and rebinds everything. getSelectedModels maps
 * the id set back to models in list order. Rows reuse ProjectManagementChatItemViewHolder binding
 * but disable its own click and long-press handling.
 */
package com.alibaba.hermes.im.aimode.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.hermes.im.conversationlist.adapter.ConversationListNewAdapter;
import com.alibaba.hermes.im.conversationlist.model.ConversationListItemBasicModel;
import com.alibaba.hermes.im.conversationlist.model.ConversationListNewModel;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.openatm.util.ImUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 项目详情「编辑」页：可勾选的联系人列表适配器。
 */
public class ProjectManagementMoveUserAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * There is one row type, so getItemViewType always returns it.
     */
    private static final int VIEW_TYPE_CONVERSATION = 0;

    private final LayoutInflater mLayoutInflater;
    /**
     * The adapter's own copy; later changes to the list passed in don't show until submitList runs
     * again.
     */
    private final List<ConversationListNewModel> mConversationList = new ArrayList<>();
    private final ConversationListNewAdapter.ConversationOperationListener mOperationListener;
    private final int mProjectStatus;
    /**
     * Keyed by target ali id, so two rows with the same id share one check state, and ids without
     * a row can still be held.
     */
    private final Set<String> mSelectedIds = new HashSet<>();
    private final Context mContext;
    private OnSelectionChangeListener mSelectionChangeListener;

    /**
     * 选中状态变化回调
     */
    public interface OnSelectionChangeListener {
        /**
         * @param selectedCount 当前已勾选数量
         */
        void onSelectionChanged(int selectedCount);
    }

    public ProjectManagementMoveUserAdapter(Context context, int projectStatus,
                                            ConversationListNewAdapter.ConversationOperationListener listener) {
        mContext = context;
        mLayoutInflater = LayoutInflater.from(context);
        mProjectStatus = projectStatus;
        mOperationListener = listener;
    }

    public void setOnSelectionChangeListener(OnSelectionChangeListener listener) {
        mSelectionChangeListener = listener;
    }

    public Set<String> getSelectedIds() {
        // Returns a copy, so callers can't change the selection through it.
        return new HashSet<>(mSelectedIds);
    }

    public int getSelectedCount() {
        return mSelectedIds.size();
    }

    /**
     * 根据选中 id 获取对应的 model 列表（顺序与列表一致）
     */
    public List<ConversationListNewModel> getSelectedModels() {
        // Held ids with no matching row are skipped, so the result can be shorter than
        // getSelectedCount; rows sharing a selected id are all included.
        List<ConversationListNewModel> result = new ArrayList<>();
        for (ConversationListNewModel model : mConversationList) {
            String id = getTargetId(model);
            if (id != null && mSelectedIds.contains(id)) {
                result.add(model);
            }
        }
        return result;
    }

    @Override
    public int getItemCount() {
        return mConversationList.size();
    }

    @Override
    public int getItemViewType(int position) {
        return VIEW_TYPE_CONVERSATION;
    }

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = mLayoutInflater.inflate(R.layout.item_project_move_user, parent, false);
        return new MoveUserViewHolder(itemView, mContext,
                mProjectStatus, mOperationListener);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Out-of-range positions and foreign holders are ignored rather than throwing.
        if (!(holder instanceof MoveUserViewHolder) || position < 0
                || position >= mConversationList.size()) {
            return;
        }
        ConversationListNewModel model = mConversationList.get(position);
        // Rows without a basic model are not bound and get no click handler, so they cannot be
        // selected.
        if (model == null || model.getConversationListItemBasicModel() == null) {
            return;
        }
        MoveUserViewHolder viewHolder = (MoveUserViewHolder) holder;
        viewHolder.bindData(model, position);
        // The listener is reset on every bind, so a recycled holder always toggles the id of the
        // row it currently shows.
        String targetId = getTargetId(model);
        updateSelectIcon(viewHolder.mSelectIcon, isSelected(targetId));
        viewHolder.mRootView.setOnClickListener(v -> {
            toggleSelection(targetId);
            // Only the tapped holder's icon is redrawn; other rows sharing the id update on their
            // next bind.
            updateSelectIcon(viewHolder.mSelectIcon, isSelected(targetId));
        });
        // Consumes long-press so nothing else reacts to it.
        viewHolder.mRootView.setOnLongClickListener(v -> true);
    }

    /**
     * 更新列表并清空已选
     */
    public void submitList(List<ConversationListNewModel> list) {
        mConversationList.clear();
        if (list != null) {
            mConversationList.addAll(list);
        }
        // Selection is cleared with the data, so ids from an old list never carry over.
        mSelectedIds.clear();
        notifyDataSetChanged();
        // 通知选中数变化，刷新底部按钮状态
        notifySelectionChanged();
    }

    /**
     * 预选指定联系人。
     *
     * @param targetAliId 要预选的 targetAliId，为空则不预选
     */
    public void preSelect(String targetAliId) {
        // Blank ids are ignored; the row's position isn't looked up, so every row is rebound to
        // draw the icon.
        if (ImUtils.hasAliId(targetAliId)) {
            mSelectedIds.add(targetAliId);
            // 重新绑定所有可见 item，刷新勾选图标
            notifyDataSetChanged();
            notifySelectionChanged();
        }
    }

    private String getTargetId(ConversationListNewModel model) {
        // Null model, null basic model or null id all give null, which isSelected and
        // toggleSelection treat as not selectable.
        if (model == null) {
            return null;
        }
        ConversationListItemBasicModel basic = model.getConversationListItemBasicModel();
        return basic == null ? null : basic.getTargetAliId();
    }

    private boolean isSelected(String targetId) {
        return targetId != null && mSelectedIds.contains(targetId);
    }

    private void updateSelectIcon(ImageView icon, boolean selected) {
        icon.setImageResource(selected ? R.drawable.ic_hermes_filter_has_choosed
                : R.drawable.ic_hermes_filter_not_choose);
    }

    private void toggleSelection(String targetId) {
        // Example: set {A}, tap A gives {} and count 0, which disables the activity's buttons; tap
        // B instead gives {A,B} and count 2.
        if (targetId == null) {
            return;
        }
        if (mSelectedIds.contains(targetId)) {
            mSelectedIds.remove(targetId);
        } else {
            mSelectedIds.add(targetId);
        }
        notifySelectionChanged();
    }

    private void notifySelectionChanged() {
        // No-op until a listener is set, which the activity does right after constructing the
        // adapter.
        if (mSelectionChangeListener != null) {
            mSelectionChangeListener.onSelectionChanged(mSelectedIds.size());
        }
    }

    /**
     * 联系人项 ViewHolder：支持点击勾选，屏蔽原有的点击与长按
     */
    public static class MoveUserViewHolder extends ProjectManagementChatItemViewHolder {
        final View mRootView;
        final ImageView mSelectIcon;

        public MoveUserViewHolder(View itemView, Context context, int projectStatus,
                                  ConversationListNewAdapter.ConversationOperationListener listener) {
            // The row background is cleared when the layout has rl_item_list_bg; a missing view is
            // tolerated.
            super(itemView, context, projectStatus, listener);
            mRootView = itemView;
            mSelectIcon = itemView.findViewById(R.id.iv_select);
            View bgView = itemView.findViewById(R.id.rl_item_list_bg);
            if (bgView != null) {
                bgView.setBackground(null);
            }
        }

        public void bindData(ConversationListNewModel data, int position) {
            // Delegates to the base holder's binding; the check icon is set separately by the
            // adapter.
            bindViewHolderAction(data, position);
        }

        @Override
        public void onClick(View view) {
        }

        @Override
        public boolean onLongClick(View view) {
            // Returns true to consume long-press without any action.
            return true;
        }
    }
}
