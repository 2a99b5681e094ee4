/*
 * Chooses the tag-selection sheet by app variant when it is created. Both sheets take the same tag
 * list, the conversation's current tag relations and the target account id, and callers see only
 * the common ConversationListLabelManagePopupWindow type.
 */
package com.alibaba.hermes.im.conversationlist.view;

import android.content.Context;

import androidx.annotation.NonNull;

import com.alibaba.hermes.im.conversationlist.model.CLTagRelationItem;
import com.alibaba.hermes.im.conversationlist.model.TagFilterItem;
import com.alibaba.hermes.im.conversationlist.view.seller.ConversationListLabelManageSeller;
import com.alibaba.openatm.util.ImUtils;

import java.util.List;

/**
 * Makes the sheet where the tags of one conversation are chosen: the buyer's or the seller's.
 */
public final class CLLabelManageFactory {

    private CLLabelManageFactory() {
    }

    @NonNull
    public static ConversationListLabelManagePopupWindow create(@NonNull Context context, List<TagFilterItem> tagList,
                                                                List<CLTagRelationItem> relationTags, String targetAliId) {
        // Any build that isn't the buyer app falls through to the seller sheet.
        if (ImUtils.buyerApp()) {
            return new ConversationListLabelManageBuyer(context, tagList, relationTags, targetAliId);
        }
        return new ConversationListLabelManageSeller(context, tagList, relationTags, targetAliId);
    }
}
