/*
 * Shows a seller popup for tagging one conversation target, with an upper horizontal row of chosen
 * tags and a lower wrapping grid of the seller custom tags taken from the base class's
 * mTagFilterItems. mSelectedFilterItems is the shared selection kept in step between the two
 * adapters: a pick in the grid replaces it through onOperation, and a tap on a chip removes the
 * item and tells the grid adapter. Save sends the grid adapter's selection to the
 * ConversationListTagPresenter singleton and closes the popup. When the presenter delivers a new
 * tag list, the tags are filtered again, the selection is re-matched by tag id and both rows are
 * refreshed.
 */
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
     * Order matters: filterTags must fill mShowFilterItems before initViews reads its size for the
     * header and hands it to the grid adapter. Both lists are recreated here, so each popup starts
     * with empty shown and selected lists.
     */
    public ConversationListLabelManageSeller(Context context, List<TagFilterItem> tagFilterItems, List<CLTagRelationItem> cLTagRelationItems, String targetAliId) {
        super(context, tagFilterItems, cLTagRelationItems, targetAliId);
        this.mShowFilterItems = new ArrayList<>();
        this.mSelectedFilterItems = new ArrayList<>();
        registerTagListener();
        filterTags();
        initViews();
    }

    /**
     * Prefers the grid adapter's own selection and falls back to mSelectedFilterItems only when
     * the adapter reports none.
     */
    private List<TagFilterItem> selectedFilterItems() {
        if (!mLabelAdapter.getSelectedFilterItems().isEmpty()) {
            return mLabelAdapter.getSelectedFilterItems();
        }
        return mSelectedFilterItems;
    }

    /**
     * Exactly one of the empty hint and the chip row is visible: an empty selection shows the
     * hint, and any selection shows the row.
     */
    private void updateSelectedHintVisible() {
        mSelectedEmptyHint.setVisibility(mSelectedFilterItems.isEmpty() ? View.VISIBLE : View.GONE);
        selectedRecyclerView.setVisibility(mSelectedFilterItems.isEmpty() ? View.GONE : View.VISIBLE);
    }

    /**
     * Re-matches the selection against a freshly loaded tag list by tag id. Shown items whose ids
     * were selected are marked selected and replace the old objects, and ids that are no longer
     * shown drop out. Example: selected ids a and b with shown items a and c leave a list holding
     * only the new a item.
     */
    public void filterSelectedTags() {
        Set<String> selectedTagIds = new HashSet<>();
        for (TagFilterItem tagFilterItem : mSelectedFilterItems) {
            selectedTagIds.add(tagFilterItem.getTagId());
        }
        List keptItems = new ArrayList();
        for (TagFilterItem shownItem : mShowFilterItems) {
            if (selectedTagIds.contains(shownItem.getTagId())) {
                shownItem.setSelected(true);
                keptItems.add(shownItem);
            }
        }
        mSelectedFilterItems = new ArrayList<>(keptItems);
    }

    /**
     * Rebuilds mShowFilterItems in place from mTagFilterItems, keeping only the tags that
     * CLTagConstants.isSellerCustomTag accepts; clearing first keeps repeated calls from adding
     * duplicates.
     */
    @Override
    public void filterTags() {
        if (mShowFilterItems != null) {
            mShowFilterItems.clear();
        }
        for (TagFilterItem tagFilterItem : mTagFilterItems) {
            if (CLTagConstants.isSellerCustomTag(tagFilterItem.getTagType())) {
                mShowFilterItems.add(tagFilterItem);
            }
        }
    }

    /**
     * Builds the chip row and the tag grid, wires both adapters to the shared selection, then
     * hooks up the close, save and edit buttons.
     */
    @Override
    public void initViews() {
        View contentView = LayoutInflater.from(mContext).inflate(R.layout.dlg_cl_seller_show_label, null);
        setContentView(contentView);
        mAddLabelTitle = contentView.findViewById(R.id.tv_seller_show_add_label_title);
        mSelectedLabelTitle = contentView.findViewById(R.id.tv_seller_show_tag_my_tag);
        // The header counts all shown seller tags, not the selected ones.
        mSelectedLabelTitle.setText(mContext.getResources().getString(R.string.im_cl_filter_tag_name) + "(" + mShowFilterItems.size() + ")");
        mSelectedEmptyHint = contentView.findViewById(R.id.seller_selected_empty_hint);
        selectedRecyclerView = contentView.findViewById(R.id.recycler_top_selected_tags);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false);
        selectedRecyclerView.setLayoutManager(linearLayoutManager);
        RecyclerView recyclerView = contentView.findViewById(R.id.seller_show_label_recycle_view);
        // ROW direction with WRAP lets the tag pills flow onto a new line once a row is full.
        FlexboxLayoutManager flexboxLayoutManager = new FlexboxLayoutManager(mContext, FlexDirection.ROW);
        flexboxLayoutManager.setFlexWrap(FlexWrap.WRAP);
        recyclerView.setLayoutManager(flexboxLayoutManager);
        // Each change to the grid selection replaces the shared selection with a copy of the
        // adapter's list, mirrors it in the chip row, scrolls to the newest chip and rewrites the
        // counter; for example, a count of 2 shows "(2/3)".
        mLabelAdapter = new CLSellerOperateLabelAdapter(mContext, mCLTagRelationItem, new CLSellerOperateLabelAdapter.SellerTagChooseListener() {
            @Override
            public void onOperation(int count, List<TagFilterItem> selectedItems) {
                mSelectedFilterItems = new ArrayList<>(selectedItems);
                mHasChooseLabelAdapter.setArrayList(mSelectedFilterItems);
                updateSelectedHintVisible();
                selectedRecyclerView.scrollToPosition(mSelectedFilterItems.size() - 1);
                mAddLabelTitle.setText(mContext.getResources().getString(R.string.im_cl_add_tag_name) + "(" + count + "/3)");
            }
        });
        recyclerView.setAdapter(mLabelAdapter);
        mLabelAdapter.setArrayList(mShowFilterItems);
        mAddLabelTitle.setText(mContext.getResources().getString(R.string.im_cl_add_tag_name) + "(" + mLabelAdapter.getSelectedCount() + "/3)");
        // Seeds the chip row from the grid adapter's selection right after the adapter has
        // received the shown tags.
        mSelectedFilterItems = new ArrayList<>(selectedFilterItems());
        mHasChooseLabelAdapter = new CLSellerChooseLabelAdapter(mContext, mTagFilterItems, new CLSellerChooseLabelAdapter.CLSellerChooseLabelListener() {
            @Override
            public void onItemClick(TagFilterItem tagFilterItem) {
                // Walks the selection up to the first item with the tapped tag id, unselects it
                // and removes that object from a copy of selectedFilterItems(); with no match the
                // selection stays as it is. In both cases the grid adapter is then told about the
                // tapped item so its own state follows.
                Iterator<TagFilterItem> it = mSelectedFilterItems.iterator();
                while (true) {
                    if (it.hasNext()) {
                        TagFilterItem selectedItem = it.next();
                        if (TextUtils.equals(selectedItem.getTagId(), tagFilterItem.getTagId())) {
                            selectedItem.setSelected(false);
                            ArrayList<TagFilterItem> remainingItems = new ArrayList<>(selectedFilterItems());
                            remainingItems.remove(selectedItem);
                            mSelectedFilterItems = new ArrayList<>(remainingItems);
                            mHasChooseLabelAdapter.setArrayList(remainingItems);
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
        contentView.findViewById(R.id.iv_seller_show_tag_close).setOnClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public void onClick(View view) {
                ConversationListLabelManageSeller.this.dismiss();
            }
        });
        contentView.findViewById(R.id.tv_seller_show_tag_save).setOnClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public void onClick(View view) {
                // Each selected tag becomes a map holding its tagId and tagType, and the list is
                // sent as JSON, so one selected tag gives a one-element array.
                List tagRelations = new ArrayList();
                for (TagFilterItem selectedItem : mLabelAdapter.getSelectedFilterItems()) {
                    Map tagRelation = new HashMap();
                    tagRelation.put("tagId", selectedItem.getTagId());
                    tagRelation.put("tagType", selectedItem.getTagType());
                    tagRelations.add(tagRelation);
                }
                // The tag type list is fixed to "1" and "2" on every save, whatever the selection.
                List tagTypes = new ArrayList();
                tagTypes.add("1");
                tagTypes.add("2");
                // Declared final so the result callback can pass the same JSON string that was
                // sent on to tracking.
                final String tagRelReqList = JSON.toJSONString(tagRelations);
                String tagTypeList = JSON.toJSONString(tagTypes);
                Map<String, Object> params = new HashMap<>();
                params.put("tagObjType", "1");
                // A null or empty target id is sent as an empty string instead of being left out.
                params.put("targetId", TextUtils.isEmpty(mTargetAliId) ? "" : mTargetAliId);
                params.put("tagTypeList", tagTypeList);
                params.put("tagRelReqList", tagRelReqList);
                ConversationListTagPresenter.getInstance().editTagByParams(params, new AFunc1<Boolean>() {
                    @Override
                    public void call(Boolean success) {
                        // The selected count is read from the adapter when the callback runs, not
                        // when the request was built.
                        if (success) {
                            trackSaveLabelSuccess(mLabelAdapter.getSelectedCount(), tagRelReqList);
                            ToastUtil.showToastMessage(mContext, R.string.as_toast_auto_reception_operation_success);
                            return;
                        }
                        trackSaveLabelFail(mLabelAdapter.getSelectedCount(), tagRelReqList);
                        ToastUtil.showToastMessage(mContext, R.string.as_toast_auto_reception_operation_fail);
                    }
                });
                // The popup closes as soon as the request is issued, without waiting for the
                // result; the toast that follows still uses mContext.
                ConversationListLabelManageSeller.this.dismiss();
            }
        });
        contentView.findViewById(R.id.iv_seller_show_tag_edit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                manageLabel();
            }
        });
    }

    /**
     * The listener is created before it is registered and kept in a field so
     * unregisterTagListListener can pass the same instance to removeTagListListener.
     */
    @Override
    public void registerTagListener() {
        mTagListListener = new CLTagListCallback<List<Map<String, String>>>() {
            @Override
            public void onSuccess(@Nullable List<Map<String, String>> tagMaps) {
                // On each successful load, the old tag list is emptied and replaced by
                // TagFilterItems built from the returned maps. The shown tags, the selection, both
                // adapters, the header count and the hint are then recomputed in that order, and
                // filterSelectedTags must follow filterTags because it matches against the new
                // shown list.
                if (mTagFilterItems.size() > 0) {
                    mTagFilterItems.clear();
                }
                ArrayList tagFilterItems = new ArrayList();
                for (Map<String, String> tagMap : tagMaps) {
                    tagFilterItems.add(new TagFilterItem(tagMap));
                }
                mTagFilterItems = tagFilterItems;
                filterTags();
                filterSelectedTags();
                mLabelAdapter.setArrayList(mShowFilterItems);
                mHasChooseLabelAdapter.setArrayList(mSelectedFilterItems);
                mSelectedLabelTitle.setText(mContext.getResources().getString(R.string.im_cl_filter_tag_name) + "(" + mShowFilterItems.size() + ")");
                updateSelectedHintVisible();
            }

            // Load errors are ignored, which leaves the current tags and selection on screen.
            @Override
            public void onError(Throwable error, @Nullable String tips) {
            }
        };
        registerTagListListener();
    }
    /**
     * Opens the tag-management page through the router.
     */
    @Override
    public void manageLabel() {
        Router.getInstance().getRouteApi().jumpPage(mContext, "enalibaba://tagManageNew");
    }
    @Override
    public void registerTagListListener() {
        ConversationListTagPresenter.getInstance().addTagListListener(mTagListListener);
    }
    /**
     * Both tracking overrides only delegate to the base class.
     */
    @Override
    public void trackSaveLabelFail(int selectedCount, String tagRelReqList) {
        super.trackSaveLabelFail(selectedCount, tagRelReqList);
    }
    @Override
    public void trackSaveLabelSuccess(int selectedCount, String tagRelReqList) {
        super.trackSaveLabelSuccess(selectedCount, tagRelReqList);
    }
    /**
     * Removes from the presenter singleton the same listener instance that registerTagListListener
     * added.
     */
    @Override
    public void unregisterTagListListener() {
        ConversationListTagPresenter.getInstance().removeTagListListener(mTagListListener);
    }
}
