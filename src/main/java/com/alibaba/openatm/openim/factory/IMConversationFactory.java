package com.alibaba.openatm.openim.factory;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.alibaba.dingpaas.aim.AIMConvType;
import com.alibaba.dingpaas.aim.AIMConversation;
import com.alibaba.im.common.ImEngine;
import com.alibaba.im.common.conversation.ImConversationUtil;
import android.alibaba.openatm.model.ImConversation;
import android.alibaba.openatm.model.ImUser;
import com.alibaba.openatm.openim.model.PaasConversation;
import com.alibaba.openatm.openim.model.WxImContact;
import com.alibaba.openatm.openim.model.WxImContactProfile;
import com.alibaba.openatm.util.ImLog;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds ImConversation models over AIM conversations. A conversation whose peer is not in the
 * local contacts yet is built as a sample model: its user carries only the peer id, and
 * convertConversationWithContact fills the contact in later.
 */
public class IMConversationFactory {
    private static final String TAG = "IMConversationFactory";

    /**
     * Returns null for a null conversation or one without a cid.
     */
    @Nullable
    public static ImConversation createImConversationByAIM(String selfAliId, @Nullable AIMConversation conversation) {
        if (conversation == null || TextUtils.isEmpty(conversation.getCid())) {
            return null;
        }
        PaasConversation result = new PaasConversation();
        result.setId(conversation.getCid());
        result.setSelfAliId(selfAliId);
        result.setConversation(conversation);
        ImUser user = createConvUser(selfAliId, conversation);
        result.setUser(user);
        result.setSampleConversationModel(user == null || user.getUserProfile() == null
                || TextUtils.isEmpty(user.getUserProfile().getFirstName()) && TextUtils.isEmpty(user.getUserProfile().getLastName()));
        return result;
    }

    /**
     * Null entries and conversations the factory rejects are skipped; never returns null.
     */
    public static List<ImConversation> createImConversations(String selfAliId, @Nullable List<AIMConversation> conversations) {
        ArrayList<ImConversation> result = new ArrayList<>();
        if (conversations == null) {
            return result;
        }
        for (AIMConversation conversation : conversations) {
            ImConversation imConversation = createImConversationByAIM(selfAliId, conversation);
            if (imConversation != null) {
                result.add(imConversation);
            }
        }
        return result;
    }

    /**
     * The user a conversation shows: the group itself for a group conversation, else the peer,
     * taken from the local contacts when it stands there.
     */
    @Nullable
    public static ImUser createConvUser(String selfAliId, @Nullable AIMConversation conversation) {
        if (conversation == null) {
            return null;
        }
        if (conversation.getType() == AIMConvType.CONV_TYPE_GROUP) {
            WxImContact tribe = new WxImContact();
            tribe.setAliId(conversation.getCid());
            tribe.setGroupId(conversation.getCid());
            WxImContactProfile profile = new WxImContactProfile(conversation.getCid());
            profile.setFirstName(conversation.getTitle());
            profile.setAvatar(conversation.getIcon());
            tribe.setUserProfile(profile);
            return tribe;
        }
        String targetAliId = ImConversationUtil.getTargetAliId(conversation, selfAliId);
        if (TextUtils.isEmpty(targetAliId)) {
            return null;
        }
        ImUser contact = findContact(selfAliId, targetAliId);
        if (contact != null) {
            return contact;
        }
        WxImContact user = new WxImContact();
        user.setAliId(targetAliId);
        user.setUserProfile(new WxImContactProfile(targetAliId));
        return user;
    }

    /**
     * Fills a sample model's user from the local contacts. Returns the conversation given; it
     * stays a sample model while the contact is not there.
     */
    @Nullable
    public static ImConversation convertConversationWithContact(@Nullable ImConversation conversation) {
        if (!(conversation instanceof PaasConversation) || !conversation.isSampleConversationModel()) {
            return conversation;
        }
        PaasConversation paasConversation = (PaasConversation) conversation;
        if (paasConversation.getConversationType() == ImConversation.ImConversationType.Tribe) {
            paasConversation.setSampleConversationModel(false);
            return paasConversation;
        }
        ImUser contact = findContact(paasConversation.getSelfAliId(), paasConversation.getTargetAliId());
        if (contact != null) {
            paasConversation.setUser(contact);
            paasConversation.setSampleConversationModel(false);
        }
        return paasConversation;
    }

    @Nullable
    private static ImUser findContact(String selfAliId, String targetAliId) {
        if (TextUtils.isEmpty(selfAliId) || TextUtils.isEmpty(targetAliId)) {
            return null;
        }
        try {
            return ImEngine.withAliId(selfAliId).getImContactService().getUser(targetAliId);
        } catch (Exception e) {
            if (ImLog.debug()) {
                ImLog.eConv(TAG, "findContact error=" + e.getMessage());
            }
            return null;
        }
    }
}
