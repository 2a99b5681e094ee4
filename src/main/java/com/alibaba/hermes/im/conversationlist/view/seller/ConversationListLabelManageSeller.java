package com.alibaba.hermes.im.conversationlist.view.seller;

import android.alibaba.support.func.AFunc1;
import android.alibaba.support.util.ToastUtil;
import android.content.Context;
import android.nirvana.core.bus.route.Router;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.hermes.im.conversationlist.adapter.CLSellerChooseLabelAdapter;
import com.alibaba.hermes.im.conversationlist.adapter.CLSellerOperateLabelAdapter;
import com.alibaba.hermes.im.conversationlist.biz.CLTagListCallback;
import com.alibaba.hermes.im.conversationlist.model.CLTagConstants;
import com.alibaba.hermes.im.conversationlist.model.CLTagRelationItem;
import com.alibaba.hermes.im.conversationlist.model.TagFilterItem;
import com.alibaba.hermes.im.conversationlist.presenter.ConversationListTagPresenter;
import com.alibaba.hermes.im.conversationlist.view.ConversationListLabelManagePopupWindow;
import com.alibaba.icbu.app.seller.R;
import com.google.android.flexbox.FlexDirection;
import com.google.android.flexbox.FlexWrap;
import com.google.android.flexbox.FlexboxLayoutManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ConversationListLabelManageSeller extends ConversationListLabelManagePopupWindow {

    private RecyclerView selectedRecyclerView;
    private ArrayList<TagFilterItem> mShowFilterItems = new ArrayList<>();
    private ArrayList<TagFilterItem> mSelectedFilterItems = new ArrayList<>();
    private CLSellerChooseLabelAdapter mHasChooseLabelAdapter;
    private TextView mSelectedLabelTitle;
    private CLSellerOperateLabelAdapter mLabelAdapter;
    private TextView mAddLabelTitle;
    private CLTagListCallback<List<Map<String, String>>> mTagListListener;
    private TextView mSelectedEmptyHint;

    /**
     * The listener is registered before initViews, but onSuccess uses adapters and views that only
     * initViews creates. Callbacks must therefore arrive after construction finishes.
     */
    public ConversationListLabelManageSeller(Context context, List<TagFilterItem> list, List<CLTagRelationItem> list2, String str) {
        super(context, list, list2, str);
        this.mShowFilterItems = new ArrayList<>();
        this.mSelectedFilterItems = new ArrayList<>();
        registerTagListener();
        filterTags();
        initViews();
    }

    /**
     * Prefers the adapter's own selection when it has any items, and falls back to the local list
     * when it is empty.
     */
    private List<TagFilterItem> selectedFilterItems() {
        if (!mLabelAdapter.getSelectedFilterItems().isEmpty()) {
            return mLabelAdapter.getSelectedFilterItems();
        }
        return mSelectedFilterItems;
    }

    /**
     * The empty hint and the selected strip are always toggled opposite to each other.
     */
    private void updateSelectedHintVisible() {
        mSelectedEmptyHint.setVisibility(mSelectedFilterItems.isEmpty() ? View.VISIBLE : View.GONE);
        selectedRecyclerView.setVisibility(mSelectedFilterItems.isEmpty() ? View.GONE : View.VISIBLE);
    }

    /**
     * Rebuilds the selection against the freshly loaded shown tags. Ids no longer present are
     * dropped, and kept items follow the order of mShowFilterItems. Duplicate tag ids in that list
     * would each be added.
     */
    public void filterSelectedTags() {
        Set<String> set = new HashSet<>();
        for (TagFilterItem tagFilterItem : mSelectedFilterItems) {
            set.add(tagFilterItem.getTagId());
        }
        List arrayList = new ArrayList();
        for (TagFilterItem tagFilterItem2 : mShowFilterItems) {
            if (set.contains(tagFilterItem2.getTagId())) {
                tagFilterItem2.setSelected(true);
                arrayList.add(tagFilterItem2);
            }
        }
        mSelectedFilterItems = new ArrayList<>(arrayList);
    }

    /**
     * Refills the list in place with seller custom tags only. It must run before
     * filterSelectedTags, which matches against this list.
     */
    @Override
    public void filterTags() {
        ArrayList<TagFilterItem> arrayList = mShowFilterItems;
        if (arrayList != null) {
            arrayList.clear();
        }
        for (TagFilterItem next : mTagFilterItems) {
            if (CLTagConstants.isSellerCustomTag(next.getTagType())) {
                mShowFilterItems.add(next);
            }
        }
    }

    @Override
    public void initViews() {
        View inflate = LayoutInflater.from(mContext).inflate(R.layout.dlg_cl_seller_show_label, null);
        setContentView(inflate);
        mAddLabelTitle = inflate.findViewById(R.id.tv_seller_show_add_label_title);
        mSelectedLabelTitle = inflate.findViewById(R.id.tv_seller_show_tag_my_tag);
        // This count is the number of shown seller tags, not the number selected.
        mSelectedLabelTitle.setText(mContext.getResources().getString(R.string.im_cl_filter_tag_name) + "(" + mShowFilterItems.size() + ")");
        mSelectedEmptyHint = inflate.findViewById(R.id.seller_selected_empty_hint);
        selectedRecyclerView = inflate.findViewById(R.id.recycler_top_selected_tags);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false);
        selectedRecyclerView.setLayoutManager(linearLayoutManager);
        RecyclerView recyclerView = inflate.findViewById(R.id.seller_show_label_recycle_view);
        FlexboxLayoutManager flexboxLayoutManager = new FlexboxLayoutManager(mContext, FlexDirection.ROW);
        flexboxLayoutManager.setFlexWrap(FlexWrap.WRAP);
        recyclerView.setLayoutManager(flexboxLayoutManager);
        mLabelAdapter = new CLSellerOperateLabelAdapter(mContext, mCLTagRelationItem, new CLSellerOperateLabelAdapter.SellerTagChooseListener() {
            @Override
            public void onOperation(int i, List<TagFilterItem> list) {
                mSelectedFilterItems = new ArrayList<>(list);
                mHasChooseLabelAdapter.setArrayList(mSelectedFilterItems);
                updateSelectedHintVisible();
                selectedRecyclerView.scrollToPosition(mSelectedFilterItems.size() - 1);
                mAddLabelTitle.setText(mContext.getResources().getString(R.string.im_cl_add_tag_name) + "(" + i + "/3)");
            }
        });
        recyclerView.setAdapter(mLabelAdapter);
        mLabelAdapter.setArrayList(mShowFilterItems);
        mAddLabelTitle.setText(mContext.getResources().getString(R.string.im_cl_add_tag_name) + "(" + mLabelAdapter.getSelectedCount() + "/3)");
        // Runs after the adapter has received its items, so it picks up any preselected tags. It
        // copies the list so later edits do not touch the adapter's list.
        mSelectedFilterItems = new ArrayList<>(selectedFilterItems());
        mHasChooseLabelAdapter = new CLSellerChooseLabelAdapter(mContext, mTagFilterItems, new CLSellerChooseLabelAdapter.CLSellerChooseLabelListener() {
            @Override
            public void onItemClick(TagFilterItem tagFilterItem) {
                Iterator<TagFilterItem> it = mSelectedFilterItems.iterator();
                while (true) {
                    if (it.hasNext()) {
                        TagFilterItem next = it.next();
                        if (TextUtils.equals(next.getTagId(), tagFilterItem.getTagId())) {
                            next.setSelected(false);
                            ArrayList<TagFilterItem> arrayList = new ArrayList<>(selectedFilterItems());
                            arrayList.remove(next);
                            mSelectedFilterItems = new ArrayList<>(arrayList);
                            mHasChooseLabelAdapter.setArrayList(arrayList);
                            break;
                        }
                    } else {
                        break;
                    }
                }
                updateSelectedHintVisible();
                mLabelAdapter.updateSelectedFilterItems(tagFilterItem);
            }
        });
        mHasChooseLabelAdapter.setArrayList(mSelectedFilterItems);
        selectedRecyclerView.setAdapter(mHasChooseLabelAdapter);
        updateSelectedHintVisible();
        inflate.findViewById(R.id.iv_seller_show_tag_close).setOnClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public void onClick(View view) {
                ConversationListLabelManageSeller.this.dismiss();
            }
        });
        inflate.findViewById(R.id.tv_seller_show_tag_save).setOnClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public void onClick(View view) {
                // The request uses the operate adapter's selection, not mSelectedFilterItems. Two
                // tags give a two-element JSON array of {"tagId","tagType"} objects.
                List arrayList = new ArrayList();
                for (TagFilterItem next : mLabelAdapter.getSelectedFilterItems()) {
                    Map hashMap = new HashMap();
                    hashMap.put("tagId", next.getTagId());
                    hashMap.put("tagType", next.getTagType());
                    arrayList.add(hashMap);
                }
                List arrayList2 = new ArrayList();
                arrayList2.add("1");
                arrayList2.add("2");
                final String jSONString = JSON.toJSONString(arrayList);
                String jSONString2 = JSON.toJSONString(arrayList2);
                Map<String, Object> hashMap2 = new HashMap<>();
                hashMap2.put("tagObjType", "1");
                // A null or empty id is sent as "".
                hashMap2.put("targetId", TextUtils.isEmpty(mTargetAliId) ? "" : mTargetAliId);
                hashMap2.put("tagTypeList", jSONString2);
                hashMap2.put("tagRelReqList", jSONString);
                // The result arrives after the popup has already been dismissed below. Both
                // outcomes only track and show a toast.
                ConversationListTagPresenter.getInstance().editTagByParams(hashMap2, new AFunc1<Boolean>() {
                    @Override
                    public void call(Boolean bool) {
                        if (bool) {
                            // The count is read when the callback runs, not when save was pressed.
                            trackSaveLabelSuccess(mLabelAdapter.getSelectedCount(), jSONString);
                            ToastUtil.showToastMessage(mContext, R.string.as_toast_auto_reception_operation_success);
                            return;
                        }
                        trackSaveLabelFail(mLabelAdapter.getSelectedCount(), jSONString);
                        ToastUtil.showToastMessage(mContext, R.string.as_toast_auto_reception_operation_fail);
                    }
                });
                ConversationListLabelManageSeller.this.dismiss();
            }
        });
        inflate.findViewById(R.id.iv_seller_show_tag_edit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                manageLabel();
            }
        });
    }

    @Override
    public void registerTagListener() {
        mTagListListener = new CLTagListCallback<List<Map<String, String>>>() {
            @Override
            public void onSuccess(@Nullable List<Map<String, String>> obj) {
                // The old list is emptied before being replaced, so anything still holding it sees
                // it empty.
                if (mTagFilterItems.size() > 0) {
                    mTagFilterItems.clear();
                }
                ArrayList arrayList = new ArrayList();
                for (Map<String, String> next : obj) {
                    arrayList.add(new TagFilterItem(next));
                }
                mTagFilterItems = arrayList;
                filterTags();
                filterSelectedTags();
                // Both adapters are refreshed only after the shown and selected lists have been
                // rebuilt.
                mLabelAdapter.setArrayList(mShowFilterItems);
                mHasChooseLabelAdapter.setArrayList(mSelectedFilterItems);
                mSelectedLabelTitle.setText(mContext.getResources().getString(R.string.im_cl_filter_tag_name) + "(" + mShowFilterItems.size() + ")");
                updateSelectedHintVisible();
            }

            // Errors are ignored, and the current lists stay as they are.
            @Override
            public void onError(Throwable th, @Nullable String str) {
            }
        };
        registerTagListListener();
    }
    @Override
    public void manageLabel() {
        String str2 = "enalibaba://tagManageNew";
        Router.getInstance().getRouteApi().jumpPage(mContext, str2);
    }
    @Override
    public void registerTagListListener() {
        ConversationListTagPresenter.getInstance().addTagListListener(mTagListListener);
    }
    @Override
    public void trackSaveLabelFail(int i, String str) {
        super.trackSaveLabelFail(i, str);
    }
    @Override
    public void trackSaveLabelSuccess(int i, String str) {
        super.trackSaveLabelSuccess(i, str);
    }
    /**
     * Removes the same mTagListListener instance that registerTagListListener added.
     */
    @Override
    public void unregisterTagListListener() {
        ConversationListTagPresenter.getInstance().removeTagListListener(mTagListListener);
    }
}
