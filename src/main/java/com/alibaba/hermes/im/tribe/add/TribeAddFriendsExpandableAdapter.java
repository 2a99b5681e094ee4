/*
 * Shows friends in collapsible groups, with the same tick, limit and in-group rules as
 * TribeAddAdapter and the same kind of shared selection state. Group headers show the group title,
 * its candidate count and an expand arrow. Child rows bind through ChildViewHolder.bind, which
 * installs the click handler. setFriendGroups replaces the groups, typically the output of
 * TribeAddFriendGrouper, resets expansion and refreshes the whole list.
 */
package com.alibaba.hermes.im.tribe.add;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.alibaba.hermes.im.conversationlist.view.itemViews.ConversationAvatarStyleHelper;
import com.alibaba.hermes.im.tribe.common.TribeAddSelectionState;
import com.alibaba.hermes.im.tribe.common.TribeAddUi;
import com.alibaba.hermes.im.tribe.model.TribeAddCandidate;
import com.alibaba.hermes.im.tribe.model.TribeAddFriendGroup;
import com.alibaba.hermes.im.ui.contactlist.view.eprv.ExpandableAdapter;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.intl.android.picture.widget.CircleImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * 好友按分组展示的可折叠列表（沿用通讯录分组样式 + {@link TribeAddAdapter} 的选人行为）。
 */
public class TribeAddFriendsExpandableAdapter extends ExpandableAdapter<ExpandableAdapter.ViewHolder> {

    @NonNull
    private final Listener mListener;
    @NonNull
    private final TribeAddSelectionState mSelection;
    /**
     * Replaced wholesale by setFriendGroups with a copy of the caller's list, not changed in
     * place.
     */
    private List<TribeAddFriendGroup> mGroups = new ArrayList<>();

    public interface Listener {
        void onSelectionChanged();

        void onMaxSelectableReached();

        void onAlreadyInGroupMemberClicked();
    }

    public TribeAddFriendsExpandableAdapter(
            @NonNull Listener listener,
            @NonNull TribeAddSelectionState selection) {
        mListener = listener;
        mSelection = selection;
    }

    @Override
    public int getGroupCount() {
        return mGroups.size();
    }

    @Override
    public int getChildCount(int groupPosition) {
        // Out-of-range group positions report zero children instead of throwing.
        if (groupPosition < 0 || groupPosition >= mGroups.size()) {
            return 0;
        }
        return mGroups.get(groupPosition).getCandidates().size();
    }

    @Override
    @NonNull
    public ViewHolder onCreateGroupViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.tribe_add_friend_group, parent, false);
        return new GroupViewHolder(v);
    }

    @Override
    @NonNull
    public ViewHolder onCreateChildViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_tribe_add_member_friend, parent, false);
        return new ChildViewHolder(v);
    }

    @Override
    public void onBindGroupViewHolder(
            @NonNull ViewHolder holder,
            int groupPosition,
            boolean isExpand,
            @NonNull List<?> payloads) {
        // Holders of any other type are ignored, so only GroupViewHolder is bound as a header.
        if (!(holder instanceof GroupViewHolder)) {
            return;
        }
        TribeAddFriendGroup group = mGroups.get(groupPosition);
        GroupViewHolder vh = (GroupViewHolder) holder;
        vh.title.setText(group.getTitle());
        // The count covers every candidate in the group, including those already in the group.
        vh.count.setText(String.valueOf(group.getCandidates().size()));
        vh.arrow.setImageResource(
                isExpand
                        ? R.drawable.jdy_ww_contact_group_indicator_expand
                        : R.drawable.jdy_ww_contact_group_indicator_normal);
    }

    @Override
    public void onBindChildViewHolder(
            @NonNull ViewHolder holder,
            int groupPosition,
            int childPosition,
            @NonNull List<?> payloads) {
        // Holders of any other type are ignored, so only ChildViewHolder rows are bound.
        if (!(holder instanceof ChildViewHolder)) {
            return;
        }
        TribeAddFriendGroup grp = mGroups.get(groupPosition);
        TribeAddCandidate row = grp.getCandidates().get(childPosition);
        ((ChildViewHolder) holder).bind(row, mListener, mSelection);
    }

    /**
     * Updates only the arrow on expand or collapse, without a full rebind of the header.
     */
    @Override
    public void onGroupViewHolderExpandChange(
            @NonNull ViewHolder holder,
            int groupPosition,
            long animDuration,
            boolean isExpand) {
        if (holder instanceof GroupViewHolder) {
            ((GroupViewHolder) holder).arrow.setImageResource(
                    isExpand
                            ? R.drawable.jdy_ww_contact_group_indicator_expand
                            : R.drawable.jdy_ww_contact_group_indicator_normal);
        }
    }

    /**
     * Expansion is cleared before the refresh, since old group positions may point at different
     * groups in the new list.
     */
    public void setFriendGroups(@NonNull List<TribeAddFriendGroup> groups) {
        mGroups = new ArrayList<>(groups);
        clearExpandState();
        notifyDataSetChanged();
    }

    /**
     * Updates the limit stored in the shared selection state, then redraws every visible row.
     */
    public void setMaxSelectable(int max) {
        mSelection.setMaxSelectable(max);
        notifyDataSetChanged();
    }

    @NonNull
    public TribeAddSelectionState getSelection() {
        return mSelection;
    }

    /**
     * Header row holder that caches the arrow, title and count views.
     */
    public static final class GroupViewHolder extends ViewHolder {
        final ImageView arrow;
        final TextView title;
        final TextView count;

        public GroupViewHolder(@NonNull View itemView) {
            super(itemView);
            arrow = itemView.findViewById(R.id.tribe_add_friend_group_arrow);
            title = itemView.findViewById(R.id.tribe_add_friend_group_title);
            count = itemView.findViewById(R.id.tribe_add_friend_group_count);
        }
    }

    /**
     * Friend row holder that uses the same view ids as the flat list's rows.
     */
    public static final class ChildViewHolder extends ViewHolder {
        final ImageView check;
        final CircleImageView avatar;
        final TextView name;
        final TextView company;

        public ChildViewHolder(@NonNull View itemView) {
            super(itemView);
            check = itemView.findViewById(R.id.tribe_add_item_check);
            avatar = itemView.findViewById(R.id.tribe_add_item_avatar);
            name = itemView.findViewById(R.id.tribe_add_item_name);
            company = itemView.findViewById(R.id.tribe_add_item_company);
        }

        /**
         * Fills the row from the candidate and installs a click handler that captures this row's
         * in-group and selected flags at bind time. A click on an in-group member only notifies
         * the listener. Adding is refused with onMaxSelectableReached when canAddMore returns
         * false for the id. Otherwise the tick is flipped in the selection and onSelectionChanged
         * fires.
         */
        public void bind(
                @NonNull TribeAddCandidate row,
                @NonNull Listener listener,
                @NonNull TribeAddSelectionState selection) {
            name.setText(TextUtils.isEmpty(row.getDisplayName()) ? "" : row.getDisplayName());
            String companyLine = row.getCompanyName();
            if (TextUtils.isEmpty(companyLine)) {
                company.setVisibility(View.GONE);
            } else {
                company.setVisibility(View.VISIBLE);
                company.setText(companyLine);
            }
            ConversationAvatarStyleHelper.bindCircleAvatar(
                    avatar,
                    avatar.getContext(),
                    row.getAvatarUrl(),
                    row.getDisplayName());
            boolean inGroup = row.isInGroup();
            boolean selected = selection.isSelected(row.getAliId());
            check.setImageResource(
                    selected
                            ? TribeAddUi.getCheckSelectedDrawableRes()
                            : R.drawable.ic_hermes_filter_not_choose);
            // In-group members are dimmed to 45% opacity but remain clickable.
            itemView.setAlpha(inGroup ? 0.45f : 1f);
            itemView.setOnClickListener(v -> {
                if (inGroup) {
                    listener.onAlreadyInGroupMemberClicked();
                    return;
                }
                boolean nextSel = !selected;
                // As in TribeAddAdapter, only adding is limited; removing a tick always goes
                // through.
                if (nextSel && !selection.canAddMore(row.getAliId())) {
                    listener.onMaxSelectableReached();
                    return;
                }
                selection.setSelected(row.getAliId(), nextSel);
                listener.onSelectionChanged();
            });
        }
    }
}
