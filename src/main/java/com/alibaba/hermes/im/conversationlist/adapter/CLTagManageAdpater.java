/*
 * Lists tags for management. Each row shows a colour swatch, the tag name with the number of
 * entries mapped to that tag id, and edit and delete buttons. Button taps go to
 * OnTagActionListener together with the position and item from bind time. The row count comes from
 * the list passed to the constructor.
 */
package com.alibaba.hermes.im.conversationlist.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.alibaba.hermes.im.conversationlist.model.TagFilterItem;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.intl.android.material.recyclerview.adapter.RecyclerViewBaseAdapter;

import java.util.List;
import java.util.Map;

public class CLTagManageAdpater extends RecyclerViewBaseAdapter<TagFilterItem> {

    /**
     * Only used for the row count; rows are fetched through the base class's getItem.
     */
    private List<TagFilterItem> mTagFilterItems;
    /**
     * Maps a tag id to a list of strings, and that list's size is shown next to the tag name.
     */
    protected Map<String, List<String>> mCLTagRelationItem; //用来标记筛选出的对应标签的历史选中的会话子项

    private OnTagActionListener actionListener;
    public CLTagManageAdpater(Context context, List<TagFilterItem> tagFilterItems, Map<String, List<String>> CLTagRelationItems, OnTagActionListener listener) {
        super(context);
        this.mTagFilterItems = tagFilterItems;
        this.mCLTagRelationItem = CLTagRelationItems;
        this.actionListener = listener;
    }

    @NonNull
    @Override
    public RecyclerViewBaseAdapter<TagFilterItem>.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_seller_tag_manage, parent, false);
        return new CLTagManageViewHolder(view);
    }

    @Override
    public int getItemCount() {
        // A null list shows no rows.
        return mTagFilterItems == null ? 0 : mTagFilterItems.size();
    }

    private int getItemTagsCount(String tagId) {

        // Requires the map to be non-null; an id with no entry counts as 0.
        List<String> tagRelationItem = mCLTagRelationItem.get(tagId);
        if (tagRelationItem == null) {
            return 0;
        }

        return tagRelationItem.size();
    }

    public class CLTagManageViewHolder extends RecyclerViewBaseAdapter.ViewHolder {
        View vTagColor;  //标签颜色点
        TextView tvTagName; //标签名称
        ImageView ivEdit;  //编辑按钮
        ImageView ivDelete; //删除按钮


        public CLTagManageViewHolder(@NonNull View itemView) {
            super(itemView);
        }

        @Override
        public void bindViewHolderAction(int position) {
            TagFilterItem item = getItem(position);
            if (item == null) {
                return;
            }

            int counts = getItemTagsCount(item.getTagId());
            // For example, 4 entries show "Work (4)" and 0 shows just "Work".
            boolean showTagsCount = counts > 0 ? true : false; //是否展示标签数量，只有标签上有会话才展示

            tvTagName.setText(item.getTagName() + (showTagsCount ? " (" + counts + ")" : ""));
            // An empty colour falls back to "#222222"; Color.parseColor throws on an unparsable
            // string.
            String colorStr = TextUtils.isEmpty(item.getTagColor()) ? "#222222" : item.getTagColor();
            vTagColor.setBackgroundColor(Color.parseColor(colorStr)); //设置颜色

            // Listeners are rebound on every bind, so each lambda holds this bind's position and
            // item.
            ivEdit.setOnClickListener(v -> {
                if (actionListener != null) {
                    actionListener.onEdit(position, item);
                }
            });
            ivDelete.setOnClickListener(v -> {
                if (actionListener != null) {
                    actionListener.onDelete(position, item);
                }
            });
        }

        @Override
        public void createViewHolderAction(View view) {
            vTagColor = itemView.findViewById(R.id.seller_tag_manage_item_tag_color);
            tvTagName = (TextView) itemView.findViewById(R.id.seller_tag_manage_item_tag_name);
            ivEdit = (ImageView) itemView.findViewById(R.id.seller_tag_manage_item_edit);
            ivDelete = (ImageView) itemView.findViewById(R.id.seller_tag_manage_item_delete);
        }
    }

    public interface OnTagActionListener {
        void onEdit(int position, TagFilterItem item);
        void onDelete(int position, TagFilterItem item);
    }
}
