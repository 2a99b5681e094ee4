/*
 * Persists one rich text draft per account and conversation in account-scoped preferences, under a
 * key made of a fixed prefix plus the conversation id; reading a missing draft returns an empty
 * string.
 */
package com.alibaba.mobileim.kit.chat.richtext;

import com.alibaba.icbu.alisupplier.preference.PriviVel;

/**
 * 草稿保存工具
 */
public class RichTextDraftHelper {

    public static final String SP_KEY_PREFIX = "rt_cid_";


    /**
     * For example, conversation "abc" maps to key "rt_cid_abc", and a null id gives "rt_cid_null".
     */
    private static String getConversationSpKey(String conversationId) {
        return SP_KEY_PREFIX + conversationId;
    }

    public static String getRichTextDraft(String longLoginId, String conversationId) {
        return PriviVel.account(longLoginId).getString(getConversationSpKey(conversationId), "");
    }

    public static void saveRichTextDraft(String longLoginId, String conversationId, String richTextDraft) {
        PriviVel.account(longLoginId).putString(getConversationSpKey(conversationId), richTextDraft);
    }

    public static void removeRichTextDraft(String longLoginId, String conversationId) {
        PriviVel.account(longLoginId).remove(getConversationSpKey(conversationId));
    }

}
