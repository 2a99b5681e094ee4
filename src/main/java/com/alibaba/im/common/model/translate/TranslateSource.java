package com.alibaba.im.common.model.translate;

/**
 * One message text to translate: the message's id, the text sent to the translation service
 * (srcContent, with emoji wrapped) and the original text (oriContent), and the two accounts of
 * the chat.
 */
public class TranslateSource {

    public String messageId;

    public String srcContent;

    public String oriContent;

    public String selfAliId;

    public String targetAliId;

    public TranslateSource(String messageId, String srcContent, String oriContent) {
        this.messageId = messageId;
        this.srcContent = srcContent;
        this.oriContent = oriContent;
    }
}
