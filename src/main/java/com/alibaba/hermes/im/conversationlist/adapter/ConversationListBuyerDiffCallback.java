/*
 * Tells list diffing whether two conversation models are the same conversation, by matching cId.
 * It then checks whether the visible content is unchanged by comparing fields one by one and
 * returning false at the first difference. A missing model part always counts as a difference.
 */
package com.alibaba.hermes.im.conversationlist.adapter;

import android.text.TextUtils;

import com.alibaba.hermes.im.conversationlist.model.CLProductInfoModel;
import com.alibaba.hermes.im.conversationlist.model.CLTagRelationItem;
import com.alibaba.hermes.im.conversationlist.model.ConversationListItemBasicModel;
import com.alibaba.hermes.im.conversationlist.model.ConversationListItemContactModel;
import com.alibaba.hermes.im.conversationlist.model.ConversationListNewModel;

import java.util.List;

public class ConversationListBuyerDiffCallback extends ConversationListDiffCallback {



    @Override
    public boolean areItemsTheSame(ConversationListNewModel oldData, ConversationListNewModel newData) {
        // Any null model or basic model means the items are not treated as the same.
        if(oldData == null
                || newData == null
                || oldData.getConversationListItemBasicModel() == null
                || newData.getConversationListItemBasicModel() == null) {
            return false;
        }

        // TextUtils.equals treats two null cIds as equal.
        return TextUtils.equals(oldData.getConversationListItemBasicModel().getcId(), newData.getConversationListItemBasicModel().getcId());
    }

    @Override
    public boolean areContentsTheSame(ConversationListNewModel oldData, ConversationListNewModel newData) {
        if(oldData == null
                || newData == null) {
            return false;
        }

        ConversationListItemBasicModel oldBasicModel = oldData.getConversationListItemBasicModel();
        ConversationListItemBasicModel newBasicModel = newData.getConversationListItemBasicModel();


        ConversationListItemContactModel oldContactModel = oldData.getConversationListItemContactModel();
        ConversationListItemContactModel newContactModel = newData.getConversationListItemContactModel();

        // Missing basic or contact data is treated as changed content, so the row is redrawn.
        if(oldBasicModel == null
                || newBasicModel == null
                || oldContactModel == null
                || newContactModel == null) {
            return false;
        }

        if(!oldBasicModel.getTop().equals(newBasicModel.getTop())) {
            return false;
        }


        if(!oldBasicModel.getMute().equals(newBasicModel.getMute())) {
            return false;
        }

        if(oldContactModel.isBlock() != newContactModel.isBlock()) {
            return false;
        }


        if(!TextUtils.equals(oldContactModel.getNickName(), newContactModel.getNickName())) {
            return false;
        }


        if(!TextUtils.equals(oldContactModel.getCompanyName(), newContactModel.getCompanyName())) {
            return false;
        }


        if(!TextUtils.equals(oldContactModel.getAvatarUrl(), newContactModel.getAvatarUrl())) {
            return false;
        }


        CLProductInfoModel oldProductModel = oldData.getProductInfoModel();
        CLProductInfoModel newProductModel = newData.getProductInfoModel();

        // Both products absent passes; only one present counts as a change; when both are present,
        // only the picture URL is compared.
        if(oldProductModel != null || newProductModel != null) {
            if(oldProductModel == null
                    || newProductModel == null) {
                return false;
            }


            if(!TextUtils.equals(oldProductModel.getProductPicUrl(), newProductModel.getProductPicUrl())) {
                return false;
            }
        }


        // Message text, then draft text, then time and unread count, each of which appears in the
        // row.
        if(!TextUtils.equals(oldBasicModel.getContent(), newBasicModel.getContent())) {
            return false;
        }

        //草稿箱
        if(!TextUtils.equals(oldBasicModel.getDraftContent(), newBasicModel.getDraftContent())) {
            return false;
        }

        if(oldBasicModel.getLatestTimeStamp() != newBasicModel.getLatestTimeStamp()) {
            return false;
        }

        if(oldBasicModel.getUnreadCount() != newBasicModel.getUnreadCount()) {
            return false;
        }




        // The read-status icon path is compared as a string; two nulls count as equal.
        if(!TextUtils.equals(oldBasicModel.getReadStatusIconPath(), newBasicModel.getReadStatusIconPath())) {
            return false;
        }

        //标签列表
        List<CLTagRelationItem> oldTags = oldData.getTagRelationItems();
        List<CLTagRelationItem> newTags = newData.getTagRelationItems();
        // Both tag lists absent ends the check as unchanged, since this is the last comparison.
        if (oldTags == null && newTags == null){
            return true;
        } else if (oldTags == null || newTags == null){
            return false;
        } else {
            // The comparison is by position, so [A,B] against [B,A] counts as changed; only name,
            // type and modified time are compared for each tag.
            if(oldTags.size() != newTags.size()) {
                return  false;
            }
            for(int i = 0; i < oldTags.size(); i++) {
                CLTagRelationItem oldT = oldTags.get(i);
                CLTagRelationItem newT = newTags.get(i);
                if(!TextUtils.equals(oldT.getTagName(), newT.getTagName())) {
                    return false;
                }
                if(!TextUtils.equals(oldT.getTagType(), newT.getTagType())) {
                    return false;
                }
                if(oldT.getModifiedTimeStamp() != newT.getModifiedTimeStamp()) {
                    return false;
                }
            }
        }


        return true;
    }

}
