/*
 * Shows removal candidates as rows with a name, an optional company, an avatar and a checkbox.
 * Taps are turned into changes on a TribeAddSelectionState owned by the caller. Rows are copied in
 * through setRows, and each tap either toggles the row's id and rebinds that row, or reports
 * through Listener that the limit blocks the add.
 */
package com.alibaba.hermes.im.tribe.remove;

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
import com.alibaba.hermes.im.tribe.model.TribeRemoveCandidate;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.intl.android.picture.widget.CircleImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * 移除群成员：仅可勾选标记为可移除的行。
 */
public class TribeRemoveAdapter extends RecyclerView.Adapter<TribeRemoveAdapter.Holder> {

    public interface Listener {
        void onSelectionChanged();

        void onMaxSelectableReached();
    }

    /**
     * Called after each toggle, or when an add is refused because of the limit.
     */
    private final Listener mListener;
    /**
     * Shared with the activity and never replaced, so both sides read one set of selected ids.
     */
    private final TribeAddSelectionState mSelection;
    /**
     * A private copy of the rows last given to setRows.
     */
    private final List<TribeRemoveCandidate> mRows = new ArrayList<>();

    public TribeRemoveAdapter(@NonNull Listener listener, @NonNull TribeAddSelectionState selection) {
        mListener = listener;
        mSelection = selection;
    }

    /**
     * The limit is stored on the shared selection, and all rows are rebound.
     */
    public void setMaxSelectable(int max) {
        mSelection.setMaxSelectable(max);
        notifyDataSetChanged();
    }

    public void setRows(@NonNull List<TribeRemoveCandidate> rows) {
        mRows.clear();
        mRows.addAll(rows);
        // trimIfNeeded runs on the shared selection after the rows are replaced, before the
        // rebind.
        mSelection.trimIfNeeded();
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_tribe_add_member, parent, false);
        return new Holder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        TribeRemoveCandidate row = mRows.get(position);
        holder.name.setText(TextUtils.isEmpty(row.getDisplayName()) ? "" : row.getDisplayName());
        String company = row.getCompanyName();
        if (TextUtils.isEmpty(company)) {
            holder.company.setVisibility(View.GONE);
        } else {
            holder.company.setVisibility(View.VISIBLE);
            holder.company.setText(company);
        }
        ConversationAvatarStyleHelper.bindCircleAvatar(holder.avatar, holder.avatar.getContext(), row.getAvatarUrl(),
                row.getDisplayName());
        // Non-removable rows are drawn at 0.45 alpha and ignore taps.
        boolean removable = row.isRemovable();
        boolean selected = mSelection.isSelected(row.getAliId());
        holder.check.setImageResource(selected
                ? TribeAddUi.getCheckSelectedDrawableRes()
                : R.drawable.ic_hermes_filter_not_choose);
        float alpha = removable ? 1f : 0.45f;
        holder.itemView.setAlpha(alpha);
        // The listener captures removable and selected as they were at bind time. This is why each
        // toggle calls notifyItemChanged: the rebind refreshes the captured value for the next
        // tap.
        holder.itemView.setOnClickListener(v -> {
            if (!removable) {
                return;
            }
            boolean next = !selected;
            // The limit is checked only when adding. Removing a tick is always allowed, and a
            // refused add leaves the selection and row unchanged.
            if (next && !mSelection.canAddMore(row.getAliId())) {
                mListener.onMaxSelectableReached();
                return;
            }
            mSelection.setSelected(row.getAliId(), next);
            // The position is read at click time. NO_POSITION means the holder is no longer bound,
            // so no rebind is requested, but the listener is still notified.
            int p = holder.getBindingAdapterPosition();
            if (p != RecyclerView.NO_POSITION) {
                notifyItemChanged(p);
            }
            mListener.onSelectionChanged();
        });
    }

    @Override
    public int getItemCount() {
        return mRows.size();
    }

    @NonNull
    public TribeAddSelectionState getSelection() {
        return mSelection;
    }

    /**
     * Views are looked up once from item_tribe_add_member and reused across binds.
     */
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
