/*
 * Abstract bottom-sheet dialog for editing the tags of one conversation partner, styled with
 * ChatBottomSheetDialogTheme. The constructor only stores the context, the target id, the tag list
 * and the tag relations. Subclasses register listeners, filter tags and build views through the
 * abstract methods. dismiss unregisters the tag-list listener through the subclass's
 * unregisterTagListListener. Two tracking helpers report save success or failure as click events
 * on the Messengerchatlist page.
 */
package com.alibaba.hermes.im.conversationlist.view;

import android.alibaba.support.analytics.PageTrackInfo;
import android.alibaba.track.base.BusinessTrackInterface;
import android.alibaba.track.base.model.TrackMap;
import android.content.Context;

import com.alibaba.hermes.im.conversationlist.biz.CLTagListCallback;
import com.alibaba.hermes.im.conversationlist.model.CLTagRelationItem;
import com.alibaba.hermes.im.conversationlist.model.TagFilterItem;
import com.alibaba.icbu.app.seller.R;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import java.util.List;
import java.util.Map;

public abstract class ConversationListLabelManagePopupWindow extends BottomSheetDialog {

    public abstract void registerTagListener();

    public abstract void registerTagListListener();

    public abstract void unregisterTagListListener();

    public abstract void filterTags();

    public abstract void initViews();

    public abstract void manageLabel();

    protected Context mContext;
    protected String mTargetAliId;
    protected List<TagFilterItem> mTagFilterItems;
    protected List<CLTagRelationItem> mCLTagRelationItem;
    /**
     * Not assigned in this class. ConversationListLabelManageBuyer declares and uses its own field
     * with this name.
     */
    protected CLTagListCallback<List<Map<String, String>>> mTagListListener;

    public ConversationListLabelManagePopupWindow(Context context, List<TagFilterItem> tagFilterItems, List<CLTagRelationItem> cLTagRelationItems, String targetAliId) {
        super(context, R.style.ChatBottomSheetDialogTheme);
        mContext = context;
        mTargetAliId = targetAliId;
        // Stored by reference, so a subclass that clears this list also clears the caller's list.
        mTagFilterItems = tagFilterItems;
        mCLTagRelationItem = cLTagRelationItems;
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Runs after the dialog itself is dismissed. Any subclass override of dismiss that calls
        // super also gets this unregister call.
        unregisterTagListListener();
    }

    public void trackSaveLabelFail(int selectedCount, String tagRelReqList) {
        // Both helpers send the selected count and the saved JSON string. They differ only in the
        // event name.
        TrackMap trackMap = new TrackMap("selectedCount", selectedCount).addMap("tagRelReqList", tagRelReqList);
        BusinessTrackInterface.getInstance().onClickEvent(new PageTrackInfo("Messengerchatlist"), "cl_tag_edit_save_fail", trackMap);
    }

    public void trackSaveLabelSuccess(int selectedCount, String tagRelReqList) {
        TrackMap trackMap = new TrackMap("selectedCount", selectedCount).addMap("tagRelReqList", tagRelReqList);
        BusinessTrackInterface.getInstance().onClickEvent(new PageTrackInfo("Messengerchatlist"), "cl_tag_edit_save_success", trackMap);
    }
}
