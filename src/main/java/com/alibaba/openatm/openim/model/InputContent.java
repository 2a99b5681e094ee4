package com.alibaba.openatm.openim.model;

/**
 * What the chat input sends: plain text (type 0) or a structured message as JSON (type 1, with
 * mentions), and whether a translated text is sent with the source text kept.
 */
public class InputContent {

    public static final int TYPE_TEXT = 0;
    public static final int TYPE_STRUCT = 1;

    /**
     * A draft kept for structured content starts with this mark, followed by the JSON.
     */
    private static final String STRUCT_DRAFT_MARK = "[struct]";

    private final int type;
    private final String content;
    private boolean sendTranslateUseSourceContent;

    public InputContent(int type, String content) {
        this.type = type;
        this.content = content;
    }

    public int getType() {
        return type;
    }

    public String getContent() {
        return content;
    }

    public boolean isStruct() {
        return type == TYPE_STRUCT;
    }

    public boolean isSendTranslateUseSourceContent() {
        return sendTranslateUseSourceContent;
    }

    public void setSendTranslateUseSourceContent(boolean sendTranslateUseSourceContent) {
        this.sendTranslateUseSourceContent = sendTranslateUseSourceContent;
    }

    /**
     * The text a conversation keeps as its draft: plain text as it is, structured content marked.
     */
    public String toDraft() {
        if (content == null) {
            return "";
        }
        return isStruct() ? STRUCT_DRAFT_MARK + content : content;
    }

    /**
     * The body of a structured message in the form the input reads back (the draft form of
     * toDraft), so that the message can be edited again.
     */
    public static String buildContentCompat(String structContent) {
        return new InputContent(TYPE_STRUCT, structContent).toDraft();
    }

    /**
     * The structured JSON of a draft written by toDraft, or null when the draft is plain text.
     */
    public static String resolveStructContent(String draft) {
        if (draft == null || !draft.startsWith(STRUCT_DRAFT_MARK)) {
            return null;
        }
        return draft.substring(STRUCT_DRAFT_MARK.length());
    }
}
