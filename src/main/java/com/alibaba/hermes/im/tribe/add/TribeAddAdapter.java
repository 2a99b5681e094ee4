/*
 * Renders a flat list of member candidates and lets the user tick or untick them, keeping the
 * ticks in a TribeAddSelectionState supplied by the caller rather than in the adapter. Each bound
 * row shows a name, an optional company line, an avatar and a check icon, and in-group members are
 * dimmed. A tap first checks whether the candidate is already in the group and then whether the
 * selection limit allows another pick. Only then does it change the selection, redraw that row and
 * report back through Listener.
 */
package com.alibaba.hermes.im.tribe.add;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.hermes.im.conversationlist.view.itemViews.ConversationAvatarStyleHelper;
import com.alibaba.hermes.im.tribe.common.TribeAddSelectionState;
import com.alibaba.hermes.im.tribe.common.TribeAddUi;
import com.alibaba.hermes.im.tribe.model.TribeAddCandidate;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.intl.android.picture.widget.CircleImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * 群成员选择列表适配器。
 */
public class TribeAddAdapter extends RecyclerView.Adapter<TribeAddAdapter.Holder> {
    @NonNull
    private final TribeAddSelectionState mSelection;
    /**
     * Holds the adapter's own list: setRows clears it and copies the references in, so later
     * changes to the caller's list do not reach the adapter.
     */
    private final List<TribeAddCandidate> mRows = new ArrayList<>();
    @NonNull
    private final Listener mListener;

    public interface Listener {
        void onSelectionChanged();

        void onMaxSelectableReached();

        void onAlreadyInGroupMemberClicked();
    }

    public TribeAddAdapter(@NonNull Listener listener, @NonNull TribeAddSelectionState selection) {
        mListener = listener;
        mSelection = selection;
    }

    public void setMaxSelectable(int max) {
        mSelection.setMaxSelectable(max);
        notifyDataSetChanged();
    }

    /**
     * After the rows are replaced, trimIfNeeded runs on the selection before the full refresh.
     */
    public void setRows(@NonNull List<TribeAddCandidate> rows) {
        mRows.clear();
        mRows.addAll(rows);
        mSelection.trimIfNeeded();
        notifyDataSetChanged();
    }

    @NonNull
    public TribeAddSelectionState getSelection() {
        return mSelection;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_tribe_add_member, parent, false);
        return new Holder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        TribeAddCandidate row = mRows.get(position);
        // A null or empty display name is shown as an empty string.
        holder.name.setText(TextUtils.isEmpty(row.getDisplayName()) ? "" : row.getDisplayName());
        String companyLine = row.getCompanyName();
        // GONE rather than INVISIBLE, so a row without a company collapses to the name line alone.
        if (TextUtils.isEmpty(companyLine)) {
            holder.company.setVisibility(View.GONE);
        } else {
            holder.company.setVisibility(View.VISIBLE);
            holder.company.setText(companyLine);
        }
        ConversationAvatarStyleHelper.bindCircleAvatar(
                holder.avatar,
                holder.avatar.getContext(),
                row.getAvatarUrl(),
                row.getDisplayName());
        // Both flags are captured when the row is bound and the click lambda reuses them, so the
        // row must be rebound after each toggle for the next tap to flip the right way.
        boolean inGroup = row.isInGroup();
        boolean selected = mSelection.isSelected(row.getAliId());
        holder.check.setImageResource(
                selected
                        ? TribeAddUi.getCheckSelectedDrawableRes()
                        : R.drawable.ic_hermes_filter_not_choose);
        // Members already in the group are drawn at 45% opacity but still take clicks, which go to
        // the listener instead of toggling.
        holder.itemView.setAlpha(inGroup ? 0.45f : 1f);
        holder.itemView.setOnClickListener(v -> {
            if (inGroup) {
                mListener.onAlreadyInGroupMemberClicked();
                return;
            }
            boolean nextSel = !selected;
            // The limit is checked only when adding; unticking is always allowed.
            if (nextSel && !mSelection.canAddMore(row.getAliId())) {
                mListener.onMaxSelectableReached();
                return;
            }
            mSelection.setSelected(row.getAliId(), nextSel);
            // The position is read at click time because the bound position can be stale;
            // NO_POSITION means the row is no longer bound, so no redraw is requested.
            int pos = holder.getBindingAdapterPosition();
            if (pos != RecyclerView.NO_POSITION) {
                notifyItemChanged(pos);
            }
            // Fired after the selection is updated, so the listener reads the new state.
            mListener.onSelectionChanged();
        });
    }

    @Override
    public int getItemCount() {
        return mRows.size();
    }

    public static class Holder extends RecyclerView.ViewHolder {
        final ImageView check;
        final CircleImageView avatar;
        final TextView name;
        final TextView company;

        public Holder(@NonNull View itemView) {
            super(itemView);
            check = itemView.findViewById(R.id.tribe_add_item_check);
            avatar = itemView.findViewById(R.id.tribe_add_item_avatar);
            name = itemView.findViewById(R.id.tribe_add_item_name);
            company = itemView.findViewById(R.id.tribe_add_item_company);
        }
    }
}
