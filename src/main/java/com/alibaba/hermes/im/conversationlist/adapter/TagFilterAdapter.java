/*
 * Lists filter tags, each labelled with the number of conversations that carry it, which is the
 * size of the id list mapped to its tag id. Only tags with at least one conversation can be
 * toggled. Selection lives in each item's flag: getSelectedFilterItems rescans the list, while
 * selectedCount only counts toggles made since construction, starting from zero. Each toggle
 * rebinds its own row through notifyItemChanged so the icon follows the flag.
 */
package com.alibaba.hermes.im.conversationlist.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.hermes.im.conversationlist.model.TagFilterItem;
import com.alibaba.icbu.app.seller.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class TagFilterAdapter extends RecyclerView.Adapter<TagFilterAdapter.TagFilterViewHolder> {
    private List<TagFilterItem> mFilterItems;
    /**
     * Maps a tag id to conversation ids; it must be non-null because getItemTagsCount calls get on
     * it for every bound row.
     */
    private Map<String, List<String>> mTagRelationItem;
    private int selectedCount = 0;

    public TagFilterAdapter(List<TagFilterItem> filterItems, Map<String, List<String>> tagRelationItem) {
        mFilterItems = filterItems;
        mTagRelationItem = tagRelationItem;
        updateSelectedCount();
    }

    /**
     * A tag id with no entry gives 0. For example, an id mapped to three conversation ids gives 3,
     * shown as "Name(3)".
     */
    private int getItemTagsCount(String tagId){
        int itemTags = 0;
        List<String> conversationIds = mTagRelationItem.get(tagId);

        if(conversationIds == null)
            return 0;

        itemTags = conversationIds.size();
        return itemTags;
    }

    /**
     * Builds a new list on every call, in display order, from the items' flags.
     */
    public List<TagFilterItem> getSelectedFilterItems(){
        List<TagFilterItem> selectedFilterItems = new ArrayList<>();
        for(TagFilterItem item: mFilterItems){
            if(item.isSelected())
                selectedFilterItems.add(item);
        }
        return selectedFilterItems;
    }

    @NonNull
    @Override
    public TagFilterViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.hermes_item_filter, parent, false);
        return new TagFilterViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull final TagFilterViewHolder holder, final int position) {
        final TagFilterItem item = mFilterItems.get(position);

        int itemTagsCount = getItemTagsCount(item.getTagId());
        // For a zero count this label is replaced further down with the bare name.
        holder.tvName.setText(item.getTagName() + "(" + itemTagsCount + ")");

        if(itemTagsCount > 0) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    item.setSelected(!item.isSelected());
                    if (item.isSelected()) {
                        selectedCount++;
                    } else {
                        selectedCount--;
                    }
                    // Rebinds only this row so its icon matches the new flag; the captured bind
                    // position is used.
                    notifyItemChanged(position);
                }
            });
            if (item.isSelected()) {
                holder.ivSelectStatus.setImageResource(R.drawable.ic_hermes_filter_has_choosed);
            } else {
                holder.ivSelectStatus.setImageResource(R.drawable.ic_hermes_filter_not_choose);
            }
        } else {
            // Zero-count tags have their click listener cleared in this branch and use the
            // disabled icons.
            holder.itemView.setOnClickListener(null);
            if (item.isSelected()) {
                holder.ivSelectStatus.setImageResource(R.drawable.ic_hermes_filter_selected_unable);
            } else {
                holder.ivSelectStatus.setImageResource(R.drawable.ic_hermes_filter_unchoose);
            }
            holder.tvName.setText(item.getTagName());
        }
    }

    @Override
    public int getItemCount() {
        return mFilterItems.size();
    }

    /**
     * Sets the count to zero; it does not read the items' flags.
     */
    private void updateSelectedCount(){
        selectedCount = 0;
    }

    public int getSelectedCount() {
        return selectedCount;
    }

    /**
     * Looks up both views once per holder so binding does no view searches.
     */
    public static class TagFilterViewHolder extends RecyclerView.ViewHolder {
        TextView tvName;
        ImageView ivSelectStatus;
        public TagFilterViewHolder(@NonNull View itemView) {
            super(itemView);
            tvName = itemView.findViewById(R.id.tv_name);
            ivSelectStatus = itemView.findViewById(R.id.iv_select_status);
        }
    }
}
