package com.alibaba.hermes.im.conversationlist.biz;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import com.alibaba.hermes.im.conversationlist.model.CLContactTagModel;
import com.alibaba.newcontact.NewContactManager;
import com.alibaba.newcontact.db.dao.NTag;
import com.alibaba.newcontact.db.dao.NTagRelation;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Contact tags of the conversation list, read from the account's contact tag data that the contact
 * sync keeps on this device.
 */
public class BizConversationTag {

    private static final class Holder {
        private static final BizConversationTag INSTANCE = new BizConversationTag();
    }

    public static BizConversationTag getInstance() {
        return Holder.INSTANCE;
    }

    private BizConversationTag() {
    }

    /**
     * The colours in use by the account's tags, each once, in tag order.
     */
    @WorkerThread
    @NonNull
    public List<String> fetchTagColorLists(@Nullable String selfAliId) {
        Set<String> colors = new LinkedHashSet<>();
        for (NTag tag : NewContactManager.getInstance(selfAliId).getTagList()) {
            if (tag != null && !Boolean.TRUE.equals(tag.getIsDelete()) && !TextUtils.isEmpty(tag.getTagColor())) {
                colors.add(tag.getTagColor());
            }
        }
        return new ArrayList<>(colors);
    }

    /**
     * Mute tag settings of the account, under the key "object" as JSON. The contact data kept on
     * this device holds no such settings, so the map is empty.
     */
    @WorkerThread
    @NonNull
    public Map<String, Object> fetchMuteTagTypes(@Nullable String selfAliId) {
        return new HashMap<>();
    }

    /**
     * The tags put on one contact.
     *
     * @param targetId contact ali id the tags are on
     * @param tagObjType kind of target the tags are on (1: contact)
     */
    @WorkerThread
    @NonNull
    public List<CLContactTagModel> fetchConversationListTags(@Nullable String selfAliId, @Nullable String targetId, int tagObjType) {
        List<CLContactTagModel> result = new ArrayList<>();
        if (TextUtils.isEmpty(selfAliId) || TextUtils.isEmpty(targetId)) {
            return result;
        }
        for (NTagRelation relation : NewContactManager.getInstance(selfAliId).getTagRelationList()) {
            if (relation == null || Boolean.TRUE.equals(relation.getIsDelete())
                    || !TextUtils.equals(targetId, relation.getAliId())) {
                continue;
            }
            CLContactTagModel model = new CLContactTagModel();
            model.aliId = selfAliId;
            model.tagId = relation.getTagId();
            model.tagType = relation.getTagType();
            model.tagTargetId = relation.getAliId();
            model.tagTargetType = !TextUtils.isEmpty(relation.getTagTargetType())
                    ? relation.getTagTargetType() : String.valueOf(tagObjType);
            model.modifiedTimeStamp = relation.getModifyTime() == null ? null : String.valueOf(relation.getModifyTime());
            result.add(model);
        }
        return result;
    }
}
