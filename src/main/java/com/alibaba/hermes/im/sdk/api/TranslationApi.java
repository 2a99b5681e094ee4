/*
 * Declares the server calls behind chat translation. Each of its thirteen methods returns the raw
 * MtopResponseWrapper and declares MtopException, so the caller parses the body and handles
 * failure. Most calls begin with the account's accessToken. getTranslateMessageNew,
 * translateByDamo and translateDetect take none.
 */
package com.alibaba.hermes.im.sdk.api;

import com.alibaba.intl.android.mtop.MtopException;
import com.alibaba.intl.android.mtop.MtopResponseWrapper;

/**
 * The translation requests of the chat: translating and detecting texts, the translation
 * switches and languages of an account, and the system messages that announce translation.
 */
public interface TranslationApi {

    /**
     * All texts of the batch go in the single srcContents string, and bucketId is passed on as
     * given.
     */
    MtopResponseWrapper batchTranslate(String accessToken, String srcContents, String targetLang, String scene, String targetAliId, long bucketId) throws MtopException;

    MtopResponseWrapper fetchLanguageTranslateConfigList(String accessToken, long timeStamp) throws MtopException;

    MtopResponseWrapper getTranslateMessageNew(String sourceTexts, String targetLanguage, String scene, String messageId, long bucketId) throws MtopException;

    MtopResponseWrapper hitExperimentCountry(String accessToken) throws MtopException;

    MtopResponseWrapper sendSystemMsg(String accessToken, String targetAliId, String chatToken) throws MtopException;

    /**
     * Takes the same arguments as sendSystemMsg plus a messageScene.
     */
    MtopResponseWrapper sendSystemMsgForOldBuyer(String accessToken, String targetAliId, String chatToken, String messageScene) throws MtopException;

    MtopResponseWrapper setReceiveMsgLanguageTranslateTarget(String accessToken, String language) throws MtopException;

    MtopResponseWrapper setReceiveMsgTranslateSwitchConfig(String accessToken, int configStatus) throws MtopException;

    /**
     * Unlike the receive-side setter, the send-side target is set for one contact and carries both
     * the origin and the target language.
     */
    MtopResponseWrapper setSendMsgLanguageTranslateTarget(String accessToken, String contactAliId, String originLang, String targetLang) throws MtopException;

    MtopResponseWrapper setSendMsgTranslateSwitchConfig(String accessToken, int configStatus) throws MtopException;

    MtopResponseWrapper translateByDamo(String sourceLanguage, String targetLanguage, String sourceText, String format, String context, String bizLine, long bucketId) throws MtopException;

    MtopResponseWrapper translateDetect(String text, String bizLine) throws MtopException;

    /**
     * Takes the text arguments of translateByDamo plus the accessToken, requestAckTimestamp and
     * targetAliId of the message being sent.
     */
    MtopResponseWrapper translateForMessageSend(String accessToken, String sourceLanguage, String targetLanguage, String sourceText, String format, String context, String bizLine, String requestAckTimestamp, String targetAliId, long bucketId) throws MtopException;
}
