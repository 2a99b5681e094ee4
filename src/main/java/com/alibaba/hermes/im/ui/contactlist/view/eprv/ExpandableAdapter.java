/*
 * Flattens groups and their children into one RecyclerView position space, keeping only the set of
 * expanded group indexes as state. Counts and positions are recomputed from getGroupCount,
 * getChildCount and that set on every call. Expand and collapse update the set, let a visible
 * group holder animate, then issue a ranged insert or remove of the children. Subclasses supply
 * the counts and bind the holders; group rows get a click listener that toggles their group.
 */
package com.alibaba.hermes.im.ui.contactlist.view.eprv;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Adapter of a two-level list: every group row is followed by its child rows while the group is
 * expanded. A tap on a group row expands or collapses it.
 */
public abstract class ExpandableAdapter<VH extends ExpandableAdapter.ViewHolder> extends RecyclerView.Adapter<VH> {

    private static final int TYPE_GROUP = 1;
    private static final int TYPE_CHILD = 2;
    /**
     * Handed to onGroupViewHolderExpandChange as its animDuration on each single-group expand or
     * collapse.
     */
    private static final long EXPAND_ANIM_DURATION = 300L;

    /**
     * Holds group indexes, not adapter positions; when groups are added or removed the set must be
     * cleared or rebuilt, because a stored index then names a different group.
     */
    private final Set<Integer> mExpandedGroups = new HashSet<>();
    @Nullable
    private RecyclerView mRecyclerView;

    public abstract int getGroupCount();

    public abstract int getChildCount(int groupPosition);

    @NonNull
    public abstract VH onCreateGroupViewHolder(@NonNull ViewGroup parent, int viewType);

    @NonNull
    public abstract VH onCreateChildViewHolder(@NonNull ViewGroup parent, int viewType);

    public abstract void onBindGroupViewHolder(@NonNull VH holder, int groupPosition, boolean isExpand,
                                               @NonNull List<?> payloads);

    public abstract void onBindChildViewHolder(@NonNull VH holder, int groupPosition, int childPosition,
                                               @NonNull List<?> payloads);

    public abstract void onGroupViewHolderExpandChange(@NonNull VH holder, int groupPosition, long animDuration,
                                                       boolean isExpand);

    public boolean isGroupExpanded(int groupPosition) {
        return mExpandedGroups.contains(groupPosition);
    }

    /**
     * Forgets which groups are expanded; the caller refreshes the list.
     */
    public void clearExpandState() {
        mExpandedGroups.clear();
    }

    /**
     * Marks indexes 0 to getGroupCount()-1 as expanded and refreshes the whole list, so neither
     * the expand callback nor insert animations run.
     */
    public void expandAllGroup() {
        mExpandedGroups.clear();
        int count = getGroupCount();
        for (int i = 0; i < count; i++) {
            mExpandedGroups.add(i);
        }
        notifyDataSetChanged();
    }

    public void collapseAllGroup() {
        mExpandedGroups.clear();
        notifyDataSetChanged();
    }

    public void expandGroup(int groupPosition) {
        // Out-of-range and already expanded groups are ignored, so a repeated call never inserts
        // the children twice.
        if (groupPosition < 0 || groupPosition >= getGroupCount() || isGroupExpanded(groupPosition)) {
            return;
        }
        // The set changes before the insert notification so that getItemCount already includes the
        // new children when RecyclerView handles the inserted range.
        mExpandedGroups.add(groupPosition);
        int groupAdapterPosition = getGroupAdapterPosition(groupPosition);
        notifyExpandChange(groupPosition, groupAdapterPosition, true);
        int childCount = getChildCount(groupPosition);
        if (childCount > 0) {
            // Children occupy the rows right after their group; e.g. a group at adapter position 5
            // with 3 children inserts positions 6 to 8.
            notifyItemRangeInserted(groupAdapterPosition + 1, childCount);
        }
    }

    public void collapseGroup(int groupPosition) {
        if (!isGroupExpanded(groupPosition)) {
            return;
        }
        int groupAdapterPosition = getGroupAdapterPosition(groupPosition);
        // Set has only remove(Object), so the int is boxed and removed as a value, not as an
        // element index.
        mExpandedGroups.remove(groupPosition);
        notifyExpandChange(groupPosition, groupAdapterPosition, false);
        int childCount = getChildCount(groupPosition);
        if (childCount > 0) {
            notifyItemRangeRemoved(groupAdapterPosition + 1, childCount);
        }
    }

    private void notifyExpandChange(int groupPosition, int groupAdapterPosition, boolean expand) {
        if (mRecyclerView == null) {
            return;
        }
        // Finds a holder only when that row is currently laid out; an off-screen group instead
        // shows its state on its next bind, which reads the set.
        RecyclerView.ViewHolder holder = mRecyclerView.findViewHolderForAdapterPosition(groupAdapterPosition);
        if (holder instanceof ViewHolder) {
            @SuppressWarnings("unchecked")
            VH vh = (VH) holder;
            onGroupViewHolderExpandChange(vh, groupPosition, EXPAND_ANIM_DURATION, expand);
        }
    }

    private int visibleChildCount(int groupPosition) {
        return isGroupExpanded(groupPosition) ? getChildCount(groupPosition) : 0;
    }

    /**
     * Counts one row per earlier group plus its visible children; e.g. group 0 expanded with 3
     * children and group 1 collapsed put group 2 at (1+3)+(1+0)=5.
     */
    private int getGroupAdapterPosition(int groupPosition) {
        int position = 0;
        for (int i = 0; i < groupPosition; i++) {
            position += 1 + visibleChildCount(i);
        }
        return position;
    }

    /**
     * Group and child index of an adapter position; the child index is -1 for a group row.
     */
    private int[] locate(int adapterPosition) {
        // Walks the groups, consuming each group row and then its visible children; e.g. with
        // group 0 expanded over 3 children, position 2 gives {0, 1} and position 4 gives {1, -1}.
        // Each call costs time linear in the group count.
        int position = adapterPosition;
        int groupCount = getGroupCount();
        for (int g = 0; g < groupCount; g++) {
            if (position == 0) {
                return new int[]{g, -1};
            }
            position--;
            int children = visibleChildCount(g);
            if (position < children) {
                return new int[]{g, position};
            }
            position -= children;
        }
        throw new IndexOutOfBoundsException("position " + adapterPosition + " beyond " + getItemCount());
    }

    @Override
    public int getItemCount() {
        int count = 0;
        int groupCount = getGroupCount();
        for (int g = 0; g < groupCount; g++) {
            count += 1 + visibleChildCount(g);
        }
        return count;
    }

    @Override
    public int getItemViewType(int position) {
        return locate(position)[1] < 0 ? TYPE_GROUP : TYPE_CHILD;
    }

    @NonNull
    @Override
    public VH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return viewType == TYPE_GROUP ? onCreateGroupViewHolder(parent, viewType)
                : onCreateChildViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull VH holder, int position) {
        // Sends the no-payload bind through the payload overload with an empty list, so subclasses
        // implement only the payload variants.
        onBindViewHolder(holder, position, Collections.emptyList());
    }

    @Override
    public void onBindViewHolder(@NonNull VH holder, int position, @NonNull List<Object> payloads) {
        int[] location = locate(position);
        final int groupPosition = location[0];
        if (location[1] < 0) {
            // Captures the group index rather than the adapter position, so the listener stays
            // correct while other groups expand or collapse above it; each rebind replaces it.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isGroupExpanded(groupPosition)) {
                        collapseGroup(groupPosition);
                    } else {
                        expandGroup(groupPosition);
                    }
                }
            });
            onBindGroupViewHolder(holder, groupPosition, isGroupExpanded(groupPosition), payloads);
        } else {
            onBindChildViewHolder(holder, groupPosition, location[1], payloads);
        }
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        mRecyclerView = recyclerView;
    }

    @Override
    public void onDetachedFromRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        // Clears the reference only for the recycler it was set from, leaving one set by a later
        // attach in place.
        if (mRecyclerView == recyclerView) {
            mRecyclerView = null;
        }
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public ViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }
}
