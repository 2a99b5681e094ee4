/*
 * Models a receive-side translation response: an int flag plus a list of per-message results. Each
 * result holds a result code and message, source and target codes, a success boolean, a trace id
 * and the translated text. Fields are private and reached only through the getters and setters.
 */
package com.taobao.daldafen.icbu.im.translate.pojo;

import java.util.List;

public class ReceiveTranslatedData {

    /**
     * A numeric status for the whole response, separate from each item's own success flag.
     */
    private int flag;
    /**
     * Holds one result per translated message; each result reports its own success, so some may
     * fail while others succeed.
     */
    private List<TranslatedItemsBean> translatedItems;

    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public List<TranslatedItemsBean> getTranslatedItems() {
        return translatedItems;
    }

    public void setTranslatedItems(List<TranslatedItemsBean> translatedItems) {
        this.translatedItems = translatedItems;
    }

    /**
     * One translation result; the sample pairs result code "000000" with success true.
     */
    public static class TranslatedItemsBean {
        /**
         * resultCode : 000000
         * resultMessage : success
         * sourceLanguage : zh
         * success : true
         * targetLanguage : en
         * traceId : 555458e6-0184-4a10-95af-9df55ffdc0ff
         * <p>
         * translateText : Eboo store? algún producto lleva la misma tecnología?Problema
         */

        private String resultCode;
        private String resultMessage;
        private String sourceLanguage;
        /**
         * Read through isSuccess(); it is separate from resultCode, so a caller may check either
         * one.
         */
        private boolean success;
        private String targetLanguage;
        /**
         * Identifies the translation request this item answers.
         */
        private String traceId;
        /**
         * The translated text, expressed in targetLanguage.
         */
        private String translateText;

        public String getResultCode() {
            return resultCode;
        }

        public void setResultCode(String resultCode) {
            this.resultCode = resultCode;
        }

        public String getResultMessage() {
            return resultMessage;
        }

        public void setResultMessage(String resultMessage) {
            this.resultMessage = resultMessage;
        }

        public String getSourceLanguage() {
            return sourceLanguage;
        }

        public void setSourceLanguage(String sourceLanguage) {
            this.sourceLanguage = sourceLanguage;
        }

        public boolean isSuccess() {
            return success;
        }

        public void setSuccess(boolean success) {
            this.success = success;
        }

        public String getTargetLanguage() {
            return targetLanguage;
        }

        public void setTargetLanguage(String targetLanguage) {
            this.targetLanguage = targetLanguage;
        }

        public String getTraceId() {
            return traceId;
        }

        public void setTraceId(String traceId) {
            this.traceId = traceId;
        }

        public String getTranslateText() {
            return translateText;
        }

        public void setTranslateText(String translateText) {
            this.translateText = translateText;
        }
    }
}
