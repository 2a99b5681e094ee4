/*
 * Shows conversation tags that the user can toggle, with at most three selected at once, plus a
 * trailing "add" cell while fewer than 50 tags exist. setArrayList clears every flag, then
 * re-marks the tags whose ids appear in the relation list given to the constructor, and rebuilds
 * selectedCount and mSelectedFilterItems. Clicks keep those two in step and report the new count
 * to the listener. The add cell opens a bottom sheet that rejects empty or duplicate names, sends
 * a one-item JSON request through the tag presenter, and closes with a success or failure toast.
 */
package com.alibaba.hermes.im.conversationlist.adapter;

import android.alibaba.member.base.MemberInterface;
import android.alibaba.support.analytics.PageTrackInfo;
import android.alibaba.support.func.AFunc1;
import android.alibaba.support.util.ScreenSizeUtil;
import android.alibaba.support.util.ToastUtil;
import android.alibaba.track.base.BusinessTrackInterface;
import android.alibaba.track.base.model.TrackMap;
import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.alibaba.hermes.im.conversationlist.model.CLTagRelationItem;
import com.alibaba.hermes.im.conversationlist.model.TagFilterItem;
import com.alibaba.hermes.im.conversationlist.presenter.ConversationListTagPresenter;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.intl.android.material.recyclerview.adapter.RecyclerViewBaseAdapter;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class LabelAdapter extends RecyclerViewBaseAdapter<TagFilterItem> {
    private Context mContext;
    /**
     * Tags in the order they were selected; updateSelectedCount rebuilds it and each accepted
     * click changes it, so its size stays equal to selectedCount.
     */
    private List<TagFilterItem> mSelectedFilterItems = new ArrayList<>();
    private ConversationTagChooseListener tagChooseListener;
    /**
     * Relations whose tag ids decide which tags start selected; the one-argument constructor
     * leaves this null, so nothing is pre-selected.
     */
    private List<CLTagRelationItem> mCLTagRelationItem;
    /**
     * Number of selected tags; the click handler refuses a new selection once this reaches 3.
     */
    private int selectedCount = 0;
    /**
     * At this many tags or more, getItemCount adds no "add" cell, so the create dialog can no
     * longer be opened.
     */
    private static final int maxLabelCount = 50 ;
    /**
     * With this constructor there is no listener, so clicks are not reported, and no relation
     * list, so nothing starts selected.
     */
    public LabelAdapter(Context context) {
        super(context);
        this.mContext = context;
    }

    /**
     * The empty default is always replaced by the id the member singleton returns for the current
     * account.
     */
    public String getSelfAliId() {
        String aliId = "";
        MemberInterface ai = MemberInterface.getInstance();
        aliId = ai.getCurrentAccountAlid();
        return aliId;
    }

    public LabelAdapter(Context context, List<CLTagRelationItem> aCLTagRelationItem, ConversationTagChooseListener listener) {
        super(context);
        this.mContext = context;
        this.tagChooseListener = listener;
        this.mCLTagRelationItem = aCLTagRelationItem;
    }

    /**
     * Linear, case-sensitive match on the exact name, so "Tag" and "tag" count as different
     * labels.
     */
    private boolean hasSameLabel(String labelStr){
        List<TagFilterItem> filterItemList = getArrayList();
        for(TagFilterItem tagFilterItem: filterItemList){
            if(tagFilterItem.getTagName().equals(labelStr)){
                return true;
            }
        }
        return false;
    }

    /**
     * Each call inflates and shows a new dialog; the adapter keeps no reference to it.
     */
    private void showAddLabelDialog() {
        trackShowAddLabel();

        final BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(mContext, R.style.ChatBottomSheetDialogTheme);
        View rootView = LayoutInflater.from(mContext).inflate(R.layout.dlg_cl_add_label, null);
        bottomSheetDialog.setContentView(rootView);

        View view_close = rootView.findViewById(R.id.iv_close);
        view_close.setOnClickListener(view -> bottomSheetDialog.dismiss());

        Window window = bottomSheetDialog.getWindow();
        // Keeps the keyboard closed when the sheet opens until the user taps the field.
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        // The sheet cannot be swiped away or dragged, so the close icon and the save callback are
        // the dismiss paths set up here.
        bottomSheetDialog.getBehavior().setHideable(false);
        bottomSheetDialog.getBehavior().setDraggable(false);  //拖动
        // Scales the device height by 177/812; for example, a 1624 px screen gives 1624 * 177 /
        // 812 = 354 px.
        bottomSheetDialog.getBehavior().setPeekHeight(getDialogHeight());

        final EditText etLabelName = rootView.findViewById(R.id.et_label_name);
        final TextView tvLabelNo = rootView.findViewById(R.id.tv_label_no);

        // Starts at "0/30" for the empty field and is refreshed after every edit; nothing in this
        // file enforces the 30.
        tvLabelNo.setText(etLabelName.getText().toString().length()+"/30");
        etLabelName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                tvLabelNo.setText(s.length()+"/30");
            }
        });

        View tv_save = rootView.findViewById(R.id.tv_save);
        tv_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The name is used as typed, with no trimming, so " a" and "a" are different and a
                // name of only spaces passes the empty check.
                final String labelName = etLabelName.getText().toString();

                // Tracking runs before validation, so empty attempts are logged too; trackAddLabel
                // records them as emptyName.
                trackAddLabel(labelName);

                if(TextUtils.isEmpty(labelName))
                    return;

                if(hasSameLabel(labelName)){
                    ToastUtil.showToastMessage(mContext, R.string.cl_create_label_name_same);
                    return;
                }

                // One new tag: an empty tagId and tagType "3", the same type trackAddLabel
                // reports. The list holding it is sent as a JSON string under tagFeatureReqList.
                Map<String, String> item = new HashMap<>();
                item.put("tagId", "");
                item.put("tagName", labelName);
                item.put("tagColor", "");
                item.put("tagType", "3");
                item.put("extInfo", "");
                List<Map<String, String>> addTagItemList = new ArrayList<>();
                addTagItemList.add(item);
                String tagFeatureReqList = JSON.toJSONString(addTagItemList);


                Map<String, Object> params = new HashMap<>();
                params.put("tagFeatureReqList", tagFeatureReqList);

                ConversationListTagPresenter.getInstance().addOrUpdateTagByParams(params, new AFunc1<Boolean>() {
                    @Override
                    public void call(Boolean addTagSuccess) {
                        // The dialog closes on both success and failure. The adapter's list is not
                        // changed here, so a new tag only appears after setArrayList is called
                        // again.
                        bottomSheetDialog.dismiss();

                        if(addTagSuccess)
                            ToastUtil.showToastMessage(mContext, R.string.cl_create_tag_success);
                        else
                            ToastUtil.showToastMessage(mContext, R.string.cl_create_tag_error);
                    }
                });
            }
        });

        bottomSheetDialog.show();
    }

    @NonNull
    @Override
    public FilterViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_label_adapter, parent, false);
        return new FilterViewHolder(itemView);
    }

    public class FilterViewHolder extends ViewHolder {
        TextView tvName;
        LinearLayout llLabel;
        ImageView ivAdd;

        public FilterViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void createViewHolderAction(View itemView) {
            tvName = itemView.findViewById(R.id.tv_name);
            llLabel = itemView.findViewById(R.id.ll_label);
            ivAdd = itemView.findViewById(R.id.iv_add);
        }

        @Override
        public void bindViewHolderAction(int position) {

            // While there are fewer than 50 tags, the last position is the add cell that matches
            // the extra slot in getItemCount. For example, 10 tags give 11 items and position 10
            // is the add cell; at 50, the last position is a real tag.
            if(getArrayList().size() < maxLabelCount && position == getItemCount()-1){
                // Icon, text, background and listener are all set in both branches because a
                // recycled holder can switch between the add cell and a tag cell.
                ivAdd.setVisibility(View.VISIBLE);
                tvName.setText(R.string.im_cl_add_tag_name);
                llLabel.setBackgroundResource(R.drawable.label_unchecked);
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        showAddLabelDialog();
                    }
                });
            } else {

                final TagFilterItem item = getItem(position);
                // Returning here leaves the holder showing what it last displayed, including its
                // old click listener.
                if (item == null) {
                    return;
                }

                tvName.setText(item.getTagName());

                if (item.isSelected()) {
                    llLabel.setBackgroundResource(R.drawable.label_checked);
                } else {
                    llLabel.setBackgroundResource(R.drawable.label_unchecked);
                }

                ivAdd.setVisibility(View.GONE);
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Deselecting is always allowed; only a fourth selection is blocked. The
                        // limit of 3 is written here and is separate from maxLabelCount.
                        if (selectedCount >= 3 && !item.isSelected()) {
                            ToastUtil.showToastMessage(mContext, R.string.asc_video_post_associate_tag_limit);
                            return;
                        }

                        // Flag, count and list change together so getSelectedCount matches
                        // getSelectedFilterItems().size(). The background is updated directly,
                        // without notifying the adapter.
                        item.setSelected(!item.isSelected());
                        if (item.isSelected()) {
                            llLabel.setBackgroundResource(R.drawable.label_checked);
                            selectedCount++;
                            mSelectedFilterItems.add(item);
                        } else {
                            selectedCount--;
                            llLabel.setBackgroundResource(R.drawable.label_unchecked);
                            mSelectedFilterItems.remove(item);
                        }

                        // Called only after an accepted toggle, with the new count; blocked clicks
                        // have already returned.
                        if (tagChooseListener != null) {
                            tagChooseListener.onOperation(selectedCount);
                        }
                    }
                });
            }
        }
    }

    private void trackShowAddLabel(){
        PageTrackInfo pageTrackInfo = new PageTrackInfo("ConversationList");
        BusinessTrackInterface.getInstance().onClickEvent(pageTrackInfo, "cl_tag_edit_tag", null);
    }

    /**
     * An empty name is logged only as case emptyName; otherwise the name is sent with tagType 3
     * and case addCustomLabel.
     */
    private void trackAddLabel(final String labelStr){
        PageTrackInfo pageTrackInfo = new PageTrackInfo("ConversationList");

        if(TextUtils.isEmpty(labelStr)){
            TrackMap trackMap = new TrackMap("case", "emptyName");
            BusinessTrackInterface.getInstance().onClickEvent(pageTrackInfo, "cl_tag_add_tag", trackMap);
        }else {

            TrackMap map = new TrackMap("labelName", labelStr)
                    .addMap("tagType", "3")
                    .addMap("case", "addCustomLabel");
            BusinessTrackInterface.getInstance().onClickEvent(pageTrackInfo, "cl_tag_add_tag", map);
        }
    }

    /**
     * Adds one slot for the add cell below the cap: 0 tags give 1 item (just the add cell), 49
     * give 50, and 50 or more give the plain size.
     */
    @Override
    public int getItemCount() {
        int count = super.getArrayList().size();
        if(count >= maxLabelCount){
            return super.getArrayList().size();
        } else {
            return ++count;
        }
    }

    @Override
    public void setArrayList(ArrayList<TagFilterItem> arrayList) {
        // A null or empty argument becomes a new empty list; otherwise the caller's list is used
        // directly and its items' flags are modified.
        ArrayList<TagFilterItem> items = arrayList != null && arrayList.size() > 0 ? arrayList : new ArrayList<>();
        // Every flag is cleared first, and then only tags linked through mCLTagRelationItem are
        // marked again; the selection of an earlier list is dropped.
        for (TagFilterItem item : items) {
            item.setSelected(false);
        }
        // The count and selected list are rebuilt before the list is handed to the superclass, so
        // they are ready when rows bind.
        updateSelectedCount(items);
        super.setArrayList(items);
    }

    /**
     * Matches tags by id through a set, so duplicate relations collapse. The three-tag limit is
     * only checked on click, so more than three tags can start selected. With a null relation
     * list, the count stays 0 and the list stays empty.
     */
    private void updateSelectedCount(ArrayList<TagFilterItem> arrayList) {
        selectedCount = 0;
        mSelectedFilterItems.clear();
        if(mCLTagRelationItem != null) {
            Set<String> tagIds = new HashSet<>();
            for(CLTagRelationItem item: mCLTagRelationItem){
                tagIds.add(item.getTagId());
            }

            for(TagFilterItem item: arrayList){
                if(tagIds.contains(item.getTagId())){
                    item.setSelected(true);
                    mSelectedFilterItems.add(item);
                } else {
                    item.setSelected(false);
                }
            }
            selectedCount = mSelectedFilterItems.size();
        }
    }

    public int getSelectedCount() {
        return selectedCount;
    }

    public List<TagFilterItem> getSelectedFilterItems() {
        // Returns the live list, so later clicks and setArrayList calls change what the caller
        // holds.
        return mSelectedFilterItems;
    }

    private int getDialogHeight(){
        // The context must be an Activity or this cast throws ClassCastException.
        return (int) (ScreenSizeUtil.getDeviceHeight((Activity)mContext) * 177 / 812.0);
    }

    /**
     * Receives the selected count after each accepted toggle.
     */
    public interface ConversationTagChooseListener {
        void onOperation(int aSelectedCount);
    }

}
