/*
 * Bottom sheet in which a buyer picks tags of type "3" for a conversation partner and saves them,
 * with the selected count shown out of 3. The constructor first registers a tag-list listener with
 * the shared presenter. It then narrows the given tags to type "3" in showFilterItems and builds
 * the views. Later tag-list updates replace mTagFilterItems, filter again and refresh the adapter.
 * Saving sends the selection as JSON through the presenter, shows a toast and tracks the outcome;
 * dismiss unregisters the listener.
 */
package com.alibaba.hermes.im.conversationlist.view;

import android.alibaba.member.base.MemberInterface;
import android.alibaba.support.func.AFunc1;
import android.alibaba.support.util.ToastUtil;
import android.content.Context;
import android.nirvana.core.bus.route.Router;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.hermes.im.conversationlist.adapter.LabelAdapter;
import com.alibaba.hermes.im.conversationlist.biz.CLTagListCallback;
import com.alibaba.hermes.im.conversationlist.model.CLTagRelationItem;
import com.alibaba.hermes.im.conversationlist.model.TagFilterItem;
import com.alibaba.hermes.im.conversationlist.presenter.ConversationListTagPresenter;
import com.alibaba.icbu.app.seller.R;
import android.alibaba.openatm.util.MessageUtils;
import com.google.android.flexbox.FlexDirection;
import com.google.android.flexbox.FlexWrap;
import com.google.android.flexbox.FlexboxLayoutManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ConversationListLabelManageBuyer extends ConversationListLabelManagePopupWindow {

    /**
     * This field hides the base class field of the same name. Only this one is registered and
     * unregistered.
     */
    private CLTagListCallback<List<Map<String, String>>> mTagListListener;
    private TextView mAddLabelTitle;
    private LabelAdapter mLabelAdapter;
    /**
     * Holds the type "3" subset of mTagFilterItems. The adapter is given this same list instance,
     * which filterTags refills in place.
     */
    private ArrayList<TagFilterItem> showFilterItems = new ArrayList<>();

    public ConversationListLabelManageBuyer(Context context, List<TagFilterItem> tagFilterItems, List<CLTagRelationItem> cLTagRelationItems, String targetAliId) {
        super(context, tagFilterItems, cLTagRelationItems, targetAliId);
        showFilterItems = new ArrayList<>();
        // initViews must run last because it hands the already filtered showFilterItems to the
        // adapter it creates. onSuccess also uses that adapter.
        registerTagListener();
        filterTags();
        initViews();
    }

    @Override
    public void registerTagListener() {
        mTagListListener = new CLTagListCallback<List<Map<String, String>>>() {
            @Override
            public void onSuccess(@Nullable List<Map<String, String>> result) {
                // A null result leaves the current tags as they are.
                if (result == null) {
                    return;
                }
                // This clears the list object currently held before the field is pointed at the
                // new list. On the first update, that object is the list passed to the
                // constructor.
                if (mTagFilterItems.size() > 0) {
                    mTagFilterItems.clear();
                }
                ArrayList<TagFilterItem> data = new ArrayList<>();
                // Each map becomes one TagFilterItem. For example, three maps give three items,
                // and only those of type "3" are then shown.
                for (Map<String, String> map : result) {
                    TagFilterItem item = new TagFilterItem(map);
                    data.add(item);
                }
                mTagFilterItems = data;
                filterTags();
                mLabelAdapter.setArrayList(showFilterItems);
            }

            @Override
            public void onError(Throwable error, @Nullable String tips) {

            }
        };
        registerTagListListener();
    }

    @Override
    public void registerTagListListener() {
        ConversationListTagPresenter.getInstance().addTagListListener(mTagListListener);
    }

    @Override
    public void unregisterTagListListener() {
        ConversationListTagPresenter.getInstance().removeTagListListener(mTagListListener);
    }

    @Override
    public void filterTags() {
        // The list is reused rather than reallocated, so the adapter that already holds it sees
        // the new contents.
        if (showFilterItems != null) {
            showFilterItems.clear();
        }

        for (TagFilterItem item : mTagFilterItems) {
            // Keeps only type "3", the same type that is sent in tagTypeList on save. For example,
            // items of types 1, 3 and 3 keep the two of type 3.
            if ("3".equals(item.getTagType())) {
                showFilterItems.add(item);
            }
        }
    }

    @Override
    public void initViews() {
        // Inflated with no parent because setContentView attaches it to the dialog.
        View contentView = LayoutInflater.from(mContext).inflate(R.layout.dlg_cl_show_label, null);
        this.setContentView(contentView);
        mAddLabelTitle = contentView.findViewById(R.id.tv_add_label_title);
        TextView manageLabel = contentView.findViewById(R.id.tv_manage_label);
        // The text is wrapped in <u> tags so that Html.fromHtml renders it underlined.
        manageLabel.setText(Html.fromHtml("<u>" + MessageUtils.getResString(mContext, "cl_tag_manage_tip") + "</u>"));
        RecyclerView recyclerView = contentView.findViewById(R.id.manage_label_recycle_view);
        FlexboxLayoutManager configLayoutManager = new FlexboxLayoutManager(mContext, FlexDirection.ROW);
        configLayoutManager.setFlexWrap(FlexWrap.WRAP);
        recyclerView.setLayoutManager(configLayoutManager);
        // The adapter reports changes in the selection count, and the title is rebuilt as the
        // label name plus "(count/3)". For example, two selected items give "(2/3)".
        mLabelAdapter = new LabelAdapter(mContext, mCLTagRelationItem, count -> {
            mAddLabelTitle.setText(mContext.getResources().getString(R.string.im_cl_add_tag_name) + "(" + count + "/3)");
        });
        recyclerView.setAdapter(mLabelAdapter);
        mLabelAdapter.setArrayList(showFilterItems);
        // Sets the title once up front from the adapter's current selection count.
        mAddLabelTitle.setText(mContext.getResources().getString(R.string.im_cl_add_tag_name) + "(" + mLabelAdapter.getSelectedCount() + "/3)");
        contentView.findViewById(R.id.iv_close).setOnClickListener(v -> {
            this.dismiss();
        });

        // Builds the request from the adapter's current selection. For example, two selected items
        // give a JSON array of two objects, each holding a tagId and a tagType. tagTypeList is
        // always ["3"].
        contentView.findViewById(R.id.tv_save).setOnClickListener(v -> {
            //传给服务端的tagId、tagType集合
            List<Map<String, String>> tagRelReqs = new ArrayList<>();
            for (TagFilterItem selectedFilterItem : mLabelAdapter.getSelectedFilterItems()) {
                Map<String, String> map = new HashMap<>();
                map.put("tagId", selectedFilterItem.getTagId());
                map.put("tagType", selectedFilterItem.getTagType());
                tagRelReqs.add(map);
            }
            //标签类型列表
            List<String> tagTypes = new ArrayList<>();
            tagTypes.add("3");
            String tagRelReqList = JSON.toJSONString(tagRelReqs);
            String tagTypeList = JSON.toJSONString(tagTypes);
            Map<String, Object> params = new HashMap<>();
            params.put("tagObjType", "1");
            // A null or empty target id is sent as an empty string.
            params.put("targetId", TextUtils.isEmpty(mTargetAliId) ? "" : mTargetAliId);
            params.put("tagTypeList", tagTypeList);
            params.put("tagRelReqList", tagRelReqList);
            // When the callback runs, it reads the adapter's selected count again for tracking.
            ConversationListTagPresenter.getInstance().editTagByParams(params, new AFunc1<Boolean>() {
                @Override
                public void call(Boolean result) {
                    // true tracks success and shows the success toast. false tracks failure and
                    // shows the failure toast.
                    if (result) {
                        trackSaveLabelSuccess(mLabelAdapter.getSelectedCount(), tagRelReqList);
                        ToastUtil.showToastMessage(mContext, R.string.as_toast_auto_reception_operation_success);
                    } else {
                        trackSaveLabelFail(mLabelAdapter.getSelectedCount(), tagRelReqList);
                        ToastUtil.showToastMessage(mContext, R.string.as_toast_auto_reception_operation_fail);
                    }
                }
            });
            // The sheet closes right after the request is sent, without waiting for the result.
            // Dismissing also unregisters the tag-list listener.
            this.dismiss();
        });

        contentView.findViewById(R.id.ll_manage_labels).setOnClickListener(v -> {
            manageLabel();
        });
    }

    @Override
    public void manageLabel() {
        // Routes to the buyer tag-management page and passes the current account's id as
        // selfAliId.
        String url = "enalibaba://tagManageNewBuyer?selfAliId=" + MemberInterface.getInstance().getCurrentAccountAlid();
        Router.getInstance().getRouteApi().jumpPage(mContext, url);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        unregisterTagListListener();
    }

    @Override
    public void trackSaveLabelFail(int selectedCount, String tagRelReqList) {
        super.trackSaveLabelFail(selectedCount, tagRelReqList);
    }

    @Override
    public void trackSaveLabelSuccess(int selectedCount, String tagRelReqList) {
        super.trackSaveLabelSuccess(selectedCount, tagRelReqList);
    }
}
