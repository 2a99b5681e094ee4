/*
 * Drives a seller's tag picker: it shows the available tags and, while there are fewer than 30, a
 * trailing "add" cell that opens a popup for creating a tag. The selected tags live in
 * mSelectedFilterItems and selectedCount, and these two must be kept in step. They are first
 * seeded from the relation items passed to the constructor, then carried across list replacements
 * by tag id. Tapping a tag toggles it, with at most 3 selected at once, and reports the new count
 * and list to SellerTagChooseListener. A new tag is sent through ConversationListTagPresenter as a
 * one-element JSON list.
 */
package com.alibaba.hermes.im.conversationlist.adapter;

import android.alibaba.support.analytics.PageTrackInfo;
import android.alibaba.support.func.AFunc1;
import android.alibaba.support.util.ToastUtil;
import android.alibaba.track.base.BusinessTrackInterface;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.alibaba.hermes.im.conversationlist.model.CLTagRelationItem;
import com.alibaba.hermes.im.conversationlist.model.TagFilterItem;
import com.alibaba.hermes.im.conversationlist.presenter.ConversationListTagPresenter;
import com.alibaba.hermes.im.conversationlist.view.seller.CLSellerAddTagPopWindow;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.intl.android.material.recyclerview.adapter.RecyclerViewBaseAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class CLSellerOperateLabelAdapter extends RecyclerViewBaseAdapter<TagFilterItem> {


    /**
     * Holds the selected item objects themselves; getSelectedFilterItems hands out this same list,
     * so callers see later changes.
     */
    private List<TagFilterItem> mSelectedFilterItems = new ArrayList<>(); //已选择的标签
    /**
     * Mirrors mSelectedFilterItems.size(); onClick moves it by one and the other methods recompute
     * it from the list.
     */
    private int selectedCount = 0; //已选择的标签数量
    /**
     * Once the tag list reaches this size, getItemCount and bindViewHolderAction drop the trailing
     * add cell.
     */
    private int maxTagCounts = 30; //最大的标签数量

    private Context mContext;
    private SellerTagChooseListener mSellerTagChooseListener; //标签选择监听器
    /**
     * Only read by updateSelectedCount, whose tag ids seed the selection while none exists yet.
     */
    private List<CLTagRelationItem> mCLTagRelationItem; //用来标记筛选出的对应标签的历史选中的会话子项


    public CLSellerOperateLabelAdapter(Context context) {
        super(context);
    }

    /**
     * Only this constructor sets the context, listener and relation items; the one-argument form
     * leaves all three null.
     */
    public CLSellerOperateLabelAdapter(Context context, List<CLTagRelationItem> CLTagRelationItems, SellerTagChooseListener sellerTagChooseListener) {
        super(context);
        this.mContext = context;
        this.mSellerTagChooseListener = sellerTagChooseListener;
        this.mCLTagRelationItem = CLTagRelationItems;
    }

    //展示弹窗添加标签
    private void showAddLabelDialog(){
        // Logs the edit-tag click before the popup is shown.
        trackShowAddLabel();
        CLSellerAddTagPopWindow addTagPopWindow = new CLSellerAddTagPopWindow(mContext, new CLSellerAddTagPopWindow.SellerAddTagListener() {
            @Override
            public void onAddTag(String tagId, String tagColor, String tagName, CLSellerAddTagPopWindow.AddTagCallback callback) {
                //入参样例
                //[{"tagId":"","tagName":"测试1","tagColor":"#ea5056","tagType":"2","extInfo":""}]
                Map<String,Object> map=new HashMap<>();
                // An empty tagId is sent as "", as in the sample above; a missing colour becomes
                // "#222222".
                map.put("tagId",TextUtils.isEmpty(tagId)?"":tagId);
                map.put("tagName",tagName);
                map.put("tagColor",TextUtils.isEmpty(tagColor)?"#222222":tagColor);
                map.put("tagType","2");
                map.put("extInfo","");
                List<Map<String,Object>> list=new ArrayList<>();
                list.add(map);
                // The request carries a JSON array string under "tagFeatureReqList", e.g.
                // [{"tagId":"","tagName":"A","tagColor":"#222222","tagType":"2","extInfo":""}].
                String string=JSON.toJSONString(list);
                Map<String,Object> stringMap=new HashMap<>();
                stringMap.put("tagFeatureReqList",string);
                ConversationListTagPresenter.getInstance().addOrUpdateTagByParams(stringMap, new AFunc1<Boolean>() {
                    @Override
                    public void call(Boolean aBoolean) {
                        // The popup's callback hears the result first, then a success or error
                        // toast follows.
                        if (callback != null){
                            callback.onResult(aBoolean);
                        }

                        if (aBoolean) {
                            ToastUtil.showToastMessage(mContext,R.string.cl_create_tag_success);
                        } else {
                            ToastUtil.showToastMessage(mContext,R.string.cl_create_tag_error);
                        }
                    }
                });
            }
        });

        addTagPopWindow.show();
    }

    /**
     * Rebuilds the selection from the relation items by tag id, e.g. relation ids {a,c} over list
     * [a,b,c] select a and c, giving a count of 2; with no relation items the selection stays
     * empty at 0.
     */
    private void updateSelectedCount(ArrayList<TagFilterItem> filterArrayList){
        selectedCount = 0;
        mSelectedFilterItems.clear();
        if(mCLTagRelationItem != null){
            Set<String> filterNamesSet = new HashSet<>();
            for(CLTagRelationItem item : mCLTagRelationItem){
                filterNamesSet.add(item.getTagId());
            }
            for(TagFilterItem item: filterArrayList){
                if(filterNamesSet.contains(item.getTagId())){
                    item.setSelected(true);
                    mSelectedFilterItems.add(item);
                } else {
                    item.setSelected(false);
                }
            }

            selectedCount = mSelectedFilterItems.size();
        }
    }

    @Override
    public int getItemCount() {
        // One extra row for the add cell while under the cap, e.g. 5 tags give 6 rows and 30 tags
        // give 30.
        if(super.getArrayList().size()>=maxTagCounts){
            return super.getArrayList().size();
        } else {
            return super.getArrayList().size()+1;
        }
    }

    @Override
    public void setArrayList(ArrayList<TagFilterItem> filterArrayList) {
        // Every flag is cleared first, so only the branches below decide what shows as selected.
        if(filterArrayList!=null && filterArrayList.size()>0){
            for(TagFilterItem item: filterArrayList){
                item.setSelected(false);
            }

            // An empty selection (first load, or after every tag was deselected) is reseeded from
            // the relation items; otherwise the existing selection is reapplied to the new item
            // objects by tag id.
            if(mSelectedFilterItems.isEmpty()){
                mSelectedFilterItems.clear();
                updateSelectedCount(filterArrayList);
            } else {
                Set<String> filterNamesSet = new HashSet<>();
                for(TagFilterItem item : mSelectedFilterItems){
                    filterNamesSet.add(item.getTagId());
                }
                for(TagFilterItem item: filterArrayList){
                    if(filterNamesSet.contains(item.getTagId())){
                        item.setSelected(true);
                    } else {
                        item.setSelected(false);
                    }
                }
            }

            super.setArrayList(filterArrayList);
            notifyDataSetChanged();
        } else {
            // A null or empty list is stored as an empty list, without calling
            // notifyDataSetChanged.
            super.setArrayList(new ArrayList<TagFilterItem>());
        }
    }



    //更新已选项，tagItem表示被删除的标签
    public void updateSelectedFilterItems(TagFilterItem tagItem){

        // A null tag is ignored.
        if(tagItem == null){
            return;
        }

        //用来更新列表是否选中，漫游标签列表UI
        for(TagFilterItem item:mSelectedFilterItems){
            // Removes the first match by id and breaks at once, so the for-each does not continue
            // over the list it just changed.
            if(TextUtils.equals(tagItem.getTagId(), item.getTagId())){
                item.setSelected(false);
                mSelectedFilterItems.remove(item);
                selectedCount = mSelectedFilterItems.size();
                break;
            }
        }

        //选择的漫游标签列表UI
        for( TagFilterItem filterItem : getArrayList()){
            // Also clears the flag on the displayed item with that id, which may be a different
            // object from the one held in the selection.
            if (filterItem.getTagId().equals(tagItem.getTagId())){
                filterItem.setSelected(false);
            }
        }
        notifyDataSetChanged();
    }


    @NonNull
    @Override
    public RecyclerViewBaseAdapter<TagFilterItem>.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_cl_seller_show_tag, parent, false);
        return new SellerShowTagViewHolder(view);
    }

    /**
     * One layout serves both the tag cells and the add cell; each bind decides which form this
     * holder takes.
     */
    public class SellerShowTagViewHolder extends RecyclerViewBaseAdapter.ViewHolder implements View.OnClickListener{
        View clSellerTagDot; //带颜色的点
        TextView tvName;     //标签名
        LinearLayout llItem; //整个item区域
        ImageView ivAdd;     //增加标签按钮（带加号，point:只有在末尾才能使用）
        /**
         * The item bound last; onClick toggles this one.
         */
        TagFilterItem mTagfilterItem;

        public SellerShowTagViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void bindViewHolderAction(int position) {
            //对增加标签特殊处理
            if (getArrayList().size() < maxTagCounts && position == getItemCount() - 1) {
                ivAdd.setVisibility(View.VISIBLE);
                tvName.setVisibility(View.GONE);
                clSellerTagDot.setVisibility(View.GONE);
                llItem.setBackgroundResource(R.drawable.bg_cl_seller_show_tag_color_item_unselected);
                // Replaces the holder's own click handler with one that opens the add popup.
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showAddLabelDialog();
                    }
                });
            } else {
                TagFilterItem tagfilterItem = getItem(position);
                if (tagfilterItem == null) {
                    return;
                }
                mTagfilterItem = tagfilterItem;
                // a recycled "add" holder still carries the add-dialog listener
                itemView.setOnClickListener(this);

                ivAdd.setVisibility(View.GONE);
                tvName.setVisibility(View.VISIBLE);
                clSellerTagDot.setVisibility(View.VISIBLE);

                // Color.parseColor throws on a string it cannot parse; an empty colour falls back
                // to "#222222".
                String colorStr = TextUtils.isEmpty(tagfilterItem.getTagColor()) ? "#222222" : tagfilterItem.getTagColor();
                int color = Color.parseColor(colorStr);
                // Recolours the dot's existing background, so the layout must give the dot a
                // GradientDrawable background for this cast to hold.
                GradientDrawable drawable = (GradientDrawable) clSellerTagDot.getBackground();
                drawable.setColor(color);

                tvName.setText(tagfilterItem.getTagName());
                // The background shows the item's current selection flag.
                if(tagfilterItem.isSelected()){
                    llItem.setBackgroundResource(R.drawable.bg_cl_seller_show_tag_color_item_selected);
                } else {
                    llItem.setBackgroundResource(R.drawable.bg_cl_seller_show_tag_color_item_unselected);
                }
                ivAdd.setVisibility(View.GONE);
            }
        }

        @Override
        public void createViewHolderAction(View view) {
            clSellerTagDot = itemView.findViewById(R.id.cl_seller_tag_dot);
            tvName = (TextView) itemView.findViewById(R.id.cl_seller_tag_text);
            llItem = (LinearLayout) itemView.findViewById(R.id.cl_seller_show_tag_ll);
            ivAdd = (ImageView) itemView.findViewById(R.id.iv_seller_tag_add);
            // Tag cells default to this holder's onClick; the add cell swaps the listener when it
            // binds.
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Nothing has been bound to this holder yet.
            if(mTagfilterItem == null){
                return;
            }

            // Only new selections are blocked at the limit: with 3 selected, tapping an unselected
            // tag just shows a toast, while tapping a selected one drops the count to 2.
            if (selectedCount >= 3 && !mTagfilterItem.isSelected()){
                ToastUtil.showToastMessage(mContext, R.string.asc_video_post_associate_tag_limit);
            }else {
                // The flag is flipped first, and the branch below follows its new value.
                mTagfilterItem.setSelected(!mTagfilterItem.isSelected());//设置选中状态
                if(!mTagfilterItem.isSelected()){
                    selectedCount--;
                    llItem.setBackgroundResource(R.drawable.bg_cl_seller_show_tag_color_item_unselected);
                    // Removes by id and stops at the first match, which also ends the iteration
                    // right after the change.
                    for (TagFilterItem requestFilterItem : mSelectedFilterItems){
                        if(TextUtils.equals(mTagfilterItem.getTagId(), requestFilterItem.getTagId())){
                            mSelectedFilterItems.remove(requestFilterItem);
                            break;
                        }
                    }
                } else {
                    //选中
                    llItem.setBackgroundResource(R.drawable.bg_cl_seller_show_tag_color_item_selected);
                    selectedCount++;
                    mSelectedFilterItems.add(mTagfilterItem);
                }

                // The listener receives the live selection list, not a copy.
                if (mSellerTagChooseListener != null){
                    mSellerTagChooseListener.onOperation(selectedCount, mSelectedFilterItems);
                }
            }
        }
    }

    public interface SellerTagChooseListener{
        public void onOperation(int count , List<TagFilterItem> selectedItems);
    }

    private void trackShowAddLabel(){
        PageTrackInfo pageTrackInfo = new PageTrackInfo("ConversationList");
        BusinessTrackInterface.getInstance().onClickEvent(pageTrackInfo, "cl_tag_edit_tag", null);
    }

    public int getSelectedCount(){
        return selectedCount;
    }

    public List<TagFilterItem> getSelectedFilterItems(){
        return  mSelectedFilterItems;
    }
}
