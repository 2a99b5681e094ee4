/*
 * Shows one flat list that holds both section titles and tag rows. Items that are
 * CLSellerCustomTagTitleModel become title rows; all others become content rows with a color bar,
 * the name with its member count, and a selected mark. Member counts come from the relation map,
 * tag id to user ids, and are read both at bind and at click. Tapping a tag with at least one
 * member marks it selected, redraws that row and passes the position and item to the listener.
 * getItemViewType decides which holder onCreateViewHolder builds, and onBindViewHolder then picks
 * the bind method by the holder's class.
 */
package com.alibaba.hermes.im.conversationlist.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.hermes.im.conversationlist.model.CLSellerCustomTagTitleModel;
import com.alibaba.hermes.im.conversationlist.model.TagFilterItem;
import com.alibaba.icbu.app.seller.R;

import java.util.List;
import java.util.Map;

/**
 * 这里分为2层：
 * 一级是：划分标题
 * 二级是：标签内容，显示设置的颜色、标签下的人数和选中状态
 */
public class CLSellerCustomTagAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * View type values from getItemViewType. Any other value, such as -1 for a null item, gets the
     * content layout in onCreateViewHolder.
     */
    private static final int CLSellerTabFilterTypeTitle = 1;
    private static final int CLSellerTabFilterTypeContent = 2;
    /**
     * Title and tag items share this list in display order, and the positions passed to the
     * listener index into it.
     */
    private List<TagFilterItem> mTaglistItems;

    /**
     * Tag id to user ids; a missing or empty entry counts as 0 members.
     */
    private Map<String, List<String>> mTagRelationItem;

    private SellerTagItemSelectedListener mItemSelectedListener;

    /**
     * The context is set by every onCreateViewHolder call. Content binding
     * reads colors through it, which works because a holder is always created before it is bound.
     */
    private Context mContext;
    private boolean mHasOpenNewOpportunity = false;

    public CLSellerCustomTagAdapter(List<TagFilterItem> originItems, Map<String, List<String>> relationMap) {
        this.mTaglistItems = originItems;
        this.mTagRelationItem = relationMap;
    }


    /**
     * An entry holding four ids gives 4; a null entry and an empty entry both give 0.
     */
    private int getItemTagsCount(String tagId) {
        List<String> imUserIds = mTagRelationItem.get(tagId);
        if (imUserIds == null || imUserIds.isEmpty()) {
            return 0;
        } else {
            return imUserIds.size();
        }
    }


    @Override
    public int getItemViewType(int position) {
        if (position > mTaglistItems.size()) return  -1;
        TagFilterItem filterItem = mTaglistItems.get(position);
        if (filterItem == null) return  -1;
        // The type is chosen by the item's class, so a title must be a CLSellerCustomTagTitleModel
        // instance to get the title layout.
        if (filterItem instanceof CLSellerCustomTagTitleModel) {
            return CLSellerTabFilterTypeTitle;
        } else {
            return CLSellerTabFilterTypeContent;
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The holder's class, fixed by its view type at creation, picks the bind method; any
        // holder that is not a title holder is cast to the content holder.
        if(holder instanceof SellerTagTitleFilterViewHolder){
            ((SellerTagTitleFilterViewHolder) holder).bindViewHolder(mTaglistItems.get(position), position);
        }else {
            ((SellerTagContentFilterViewHolder) holder).bindViewHolder(mTaglistItems.get(position), position);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        mContext = parent.getContext();
        if (viewType == CLSellerTabFilterTypeTitle) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_seller_custom_label_title, parent, false);
            return new SellerTagTitleFilterViewHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_seller_custom_label_content, parent, false);
            return new SellerTagContentFilterViewHolder(view);
        }
    }

    @Override
    public int getItemCount() {
        if (mTaglistItems != null) return mTaglistItems.size();
        return 0;
    }


    public class SellerTagTitleFilterViewHolder extends RecyclerView.ViewHolder {
        TextView mTagTitle;

        public SellerTagTitleFilterViewHolder(@NonNull View itemView) {
            super(itemView);
            mTagTitle = itemView.findViewById(R.id.seller_custom_label_title);
        }

        public void bindViewHolder(TagFilterItem tagItem, int position) {
            // A non-title item leaves the previous title text in place.
            if (tagItem instanceof CLSellerCustomTagTitleModel) {
                mTagTitle.setText(((CLSellerCustomTagTitleModel) tagItem).getTagName());
            }
        }
    }


    /**
     * 标签内容ViewHolder
     */
    public class SellerTagContentFilterViewHolder extends RecyclerView.ViewHolder {

        View mContentColorView;
        TextView mTagContent;
        ImageView mTagSelectedView;

        public SellerTagContentFilterViewHolder(@NonNull View itemView) {
            super(itemView);
            mContentColorView = itemView.findViewById(R.id.cl_seller_label_content_color);
            mTagContent = itemView.findViewById(R.id.seller_custom_label_tag_content);
            mTagSelectedView = itemView.findViewById(R.id.seller_custom_label_tag_arrow);
        }

        public void bindViewHolder(final TagFilterItem tagItem, final int position) {
            if (tagItem instanceof CLSellerCustomTagTitleModel) { //由于内容、标题把数据就放在了一个队列中，这里做一次填充保护，当作标题不做处理。
                return;
            }
            //绘制标签名称和好友数量
            int tagsCount = getItemTagsCount(tagItem.getTagId());
            // The count is always shown, even when it is 0, so an empty tag reads like "VIP(0)".
            mTagContent.setText(tagItem.getTagName() + "(" + tagsCount + ")");
            // The text color is read through mContext, which onCreateViewHolder set, and it
            // switches on the item's selected flag.
            mTagContent.setTextColor(tagItem.isSelected() ? mContext.getResources().getColor(R.color.custom_tag_color_title_selected) : mContext.getResources().getColor(R.color.color_title));
            String tagColorStr = TextUtils.isEmpty(tagItem.getTagColor()) ? "#222222" : tagItem.getTagColor();
            // An empty tag color falls back to #222222. The string then goes to Color.parseColor,
            // which throws on a value it cannot parse.
            mContentColorView.setBackgroundColor(Color.parseColor(tagColorStr));
            //绘制已选中的状态
            mTagSelectedView.setVisibility(tagItem.isSelected() ?
                    View.VISIBLE : View.GONE);
            // position and tagItem are the ones captured at this bind.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The count is read again at click time, so a tag that was emptied after
                    // binding no longer responds.
                    if (getItemTagsCount(tagItem.getTagId()) <= 0) { // 当标签下用户数为0时，不响应点击
                        return;
                    }

                    // The flag is stored on the item itself, so the redraw from notifyItemChanged
                    // shows the mark and the selected text color, and later rebinds keep them.
                    // Only this item's flag is set here.
                    tagItem.setSelected(true);  // 给ArrowView的显示设置
                    notifyItemChanged(position);
                    if (mItemSelectedListener != null) {
                        mItemSelectedListener.onItemSelected(position, tagItem);
                    }
                }
            });
        }
    }

    /**
     * 已经设置了标签的Item监听器
     */
    public interface SellerTagItemSelectedListener {
        /**
         * 标签选中事件回调方法
         *
         * @param position 选中标签索引
         * @param item     标签信息
         */
        void onItemSelected(int position, TagFilterItem item);
    }

    /**
     * May be left unset; clicks then only mark the tag selected and redraw it.
     */
    public void setItemSelectedListener(SellerTagItemSelectedListener listener) {
        mItemSelectedListener = listener;
    }


}
