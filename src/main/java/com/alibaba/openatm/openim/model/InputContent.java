package com.alibaba.openatm.openim.model;

/**
 * What the chat input sends: plain text (type 0) or a structured message as JSON (type 1, with
 * mentions), and whether a translated text is sent with the source text kept.
 */
public class InputContent {

    public static final int TYPE_TEXT = 0;
    public static final int TYPE_STRUCT = 1;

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
}
