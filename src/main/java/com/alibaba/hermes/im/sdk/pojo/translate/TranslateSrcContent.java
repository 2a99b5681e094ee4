package com.alibaba.hermes.im.sdk.pojo.translate;

/**
 * One text sent to the batch translation service, with the id of the message it belongs to.
 */
public class TranslateSrcContent {

    public String messageId;

    public String srcContent;

    public TranslateSrcContent() {
    }

    public TranslateSrcContent(String messageId, String srcContent) {
        this.messageId = messageId;
        this.srcContent = srcContent;
    }
}
