/*
 * Classifies chat messages by their content: a message is an OSS image, file or video when its
 * content is a business-card message whose card type matches a given code. The YWMessage and
 * ImMessage overloads null-check the message and then defer to the String checks. Each String
 * check returns false for empty content or for content that is not a card. The local-message
 * checks use the message's own local flag and subtype instead of its content. The class also holds
 * the extra-info keys under which resolved download and preview URLs are stored, and it creates
 * the task that resolves them.
 */
package com.alibaba.mobileim.kit.imageviewer;

import android.alibaba.im.common.utils.HermesUtils;
import android.alibaba.openatm.model.ImMessage;
import android.text.TextUtils;

import com.alibaba.mobileim.conversation.YWMessage;
import com.alibaba.mobileim.kit.card.BusinessCardUtils;

public class OssMessageLoadHelper {

    /**
     * Key under which OssMessageLoadTask adds the card's download URL to the message's extra info.
     */
    public static final String OSS_DOWNLOAD_URL = "oss_download_url";
    /**
     * Key for the card's big-image URL.
     */
    public static final String OSS_PREVIEW_URL = "oss_preview_url";

    public static boolean isOssImageMessage(YWMessage message) {
        if (message == null) {
            return false;
        }

        return isOssImageMessage(message.getContent());
    }

    public static boolean isOssImageMessage(ImMessage message) {
        if (message == null) {
            return false;
        }

        // Takes the content from the message element, so both message types go through the same
        // card test.
        return isOssImageMessage(message.getMessageElement().content());
    }

    public static boolean isOssFileMessage(YWMessage message) {
        if (message == null) {
            return false;
        }

        return isOssFileMessage(message.getContent());
    }


    public static boolean isOssImageMessage(String messageContent) {
        if (TextUtils.isEmpty(messageContent)) {
            return false;
        }

        // The card check comes first, so getBusinessCardType only sees content already recognised
        // as a card.
        if (!BusinessCardUtils.isBusinessCardMessage(messageContent)) {
            return false;
        }

        // 13: image card
        return BusinessCardUtils.getBusinessCardType(messageContent) == 13;
    }


    public static boolean isOssFileMessage(String messageContent) {
        if (TextUtils.isEmpty(messageContent)) {
            return false;
        }

        if (!BusinessCardUtils.isBusinessCardMessage(messageContent)) {
            return false;
        }

        // 12: file card
        return BusinessCardUtils.getBusinessCardType(messageContent) == 12;
    }

    public static boolean isOssVideoMessage(YWMessage message) {
        if (message == null) {
            return false;
        }

        return isOssVideoMessage(message.getContent());
    }

    public static boolean isOssVideoMessage(ImMessage message) {
        if (message == null) {
            return false;
        }

        return isOssVideoMessage(message.getMessageElement().content());
    }


    public static boolean isOssVideoMessage(String messageContent) {
        if (TextUtils.isEmpty(messageContent)) {
            return false;
        }

        if (!BusinessCardUtils.isBusinessCardMessage(messageContent)) {
            return false;
        }

        // 14: video card
        return BusinessCardUtils.getBusinessCardType(messageContent) == 14;
    }

    /**
     * Only builds the task; the caller must call load() to start resolving the card.
     */
    public static OssMessageLoadTask makeOssParseTask(YWMessage message, String userId, OssParseCallback callback) {
        return new OssMessageLoadTask(message, userId, callback);
    }

    /**
     * Delegates entirely to HermesUtils.
     */
    public static boolean isLocalFileMessage(ImMessage message) {
        return HermesUtils.isLocalFileMessage(message);
    }

    public static boolean isLocalImageMessage(YWMessage message) {
        return isLocalMessageWithSubType(message, 1);
    }

    public static boolean isLocalVideoMessage(YWMessage message) {
        return isLocalMessageWithSubType(message, 3);
    }

    /**
     * Returns true only for a non-null message that is flagged local and whose subtype equals the
     * given value; a remote message with a matching subtype still returns false.
     */
    private static boolean isLocalMessageWithSubType(YWMessage message, int subType) {
        if (message == null) {
            return false;
        }

        if (!message.getIsLocal()) {
            return false;
        }

        return message.getSubType() == subType;
    }
}
