/*
 * Shows a list of tags to manage. Each row shows the tag name, with its member count in
 * parentheses when the tag has any members, plus edit and delete icons that pass the row's item to
 * a listener. The counts come from the relations map given at construction, keyed by tag id, and
 * are looked up on every bind. bindViewHolderAction writes to the views that
 * createViewHolderAction finds, so those fields must be set before any bind.
 */
package com.alibaba.hermes.im.conversationlist.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.alibaba.hermes.im.conversationlist.model.TagFilterItem;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.intl.android.material.recyclerview.adapter.RecyclerViewBaseAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CLBuyerTagManageAdapter extends RecyclerViewBaseAdapter<TagFilterItem> {

    /**
     * Tag id to the list of user ids under that tag; it is stored as given and read on every bind,
     * so changes the caller makes to the map show up at the next bind.
     */
    private Map<String, List<String>> mTagRelations;

    /**
     * May be null; each click checks it before calling.
     */
    private TagItemOnClickListener itemOnClickListener;


    public CLBuyerTagManageAdapter(Context context, Map<String, List<String>> relations, TagItemOnClickListener itemOnClickListener) {
        super(context);
        mTagRelations = relations;
        this.itemOnClickListener = itemOnClickListener;
    }

    /**
     * Returns how many ids are mapped to tagId, or 0 when the tag has no entry; an entry with
     * three ids gives 3. The map itself must not be null.
     */
    private int getItemTagsCount(String tagId) {
        List<String> imUserIds = mTagRelations.get(tagId);
        return (imUserIds == null) ? 0 : imUserIds.size();
    }

    /**
     * A null or empty list is replaced by a new empty list, so the base adapter, whose list gives
     * the rows, is never given null.
     */
    @Override
    public void setArrayList(ArrayList<TagFilterItem> list) {
        if (list == null || list.size() <= 0) {
            super.setArrayList(new ArrayList<>());
        } else {
            super.setArrayList(list);
        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_tag_manage, parent, false);
        return new TagManageViewHolder(view);
    }


    public class TagManageViewHolder extends RecyclerViewBaseAdapter.ViewHolder implements View.OnClickListener {
        private TextView tagNameText;
        private ImageView editIcon;
        private ImageView deleteIcon;

        public TagManageViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void bindViewHolderAction(int position) {
            TagFilterItem item = getItem(position);
            if (item == null) {
                return;
            }

            String id = item.getTagId();
            int itemTagsCount = getItemTagsCount(id);
            // A count of 0 shows the bare name, so a tag with two members reads like "Sales(2)"
            // and an empty tag reads "Sales".
            if (itemTagsCount > 0) {
                tagNameText.setText(item.getTagName() + "(" + itemTagsCount + ")");
            } else {
                tagNameText.setText(item.getTagName());
            }


            // Listeners are set again on each bind, so a recycled holder reports the item at its
            // current position, not one it showed earlier.
            this.editIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (itemOnClickListener != null) {
                        itemOnClickListener.onEditClick(item);

                    }
                }
            });

            this.deleteIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (itemOnClickListener != null) {
                        itemOnClickListener.onDeleteClick(item);
                    }
                }
            });

        }

        @Override
        public void createViewHolderAction(View itemView) {
            // These lookups fill the fields that bindViewHolderAction writes to without null
            // checks, so the layout must contain all three ids.
            this.tagNameText = itemView.findViewById(R.id.tv_tag_name);
            this.editIcon = itemView.findViewById(R.id.iv_edit);
            this.deleteIcon = itemView.findViewById(R.id.iv_delete);

        }

        @Override
        public void onClick(View view) {
        }
    }

    public interface TagItemOnClickListener {
        void onEditClick(TagFilterItem item);

        void onDeleteClick(TagFilterItem item);
    }
}
