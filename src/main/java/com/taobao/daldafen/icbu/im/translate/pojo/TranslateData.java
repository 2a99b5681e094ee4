/*
 * Models a single translation response, following the sample JSON: fail, flag and partialSuccess
 * arrive as the strings "true" or "false", and result holds the details. Result carries source and
 * target codes, request metadata, a numeric state, a result code and the translated text.
 */
package com.taobao.daldafen.icbu.im.translate.pojo;

import java.io.Serializable;

public class TranslateData implements Serializable {
    // {"result": {"state": 200, "success": true, "translateText": "There are operatives with discounts, interested?"}, "fail": "false", "partialSuccess": "false", "flag": "true"}

    public String fail;
    public String flag;
    public String partialSuccess;
    public Result result;

    public static class Result {
        public String sourceText;
        public String sourceLanguage;              //多语言，源语言
        public String targetLanguage;             //多语言，目标语言
        public String fieldType;
        public String format;
        public String platform;
        public String appName;
        public String logId;
        public int state;
        public Code resultCode;
        public boolean success;
        public String translateText;      // 翻译

        /**
         * Builds a result from a state alone: success stays false and translateText stays null.
         */
        public Result(int state) {
            this.state = state;
        }

        /**
         * Builds a result that counts as successful, with the given text and state.
         */
        public Result(String content, int state) {
            this.translateText = content;
            this.state = state;
            this.success = true;
        }

        public Result() {

        }

        public int getState() {
            return state;
        }

        public void setState(int state) {
            this.state = state;
        }

        /**
         * getContent and setContent read and write translateText under a different name.
         */
        public String getContent() {
            return translateText;
        }

        public void setContent(String content) {
            this.translateText = content;
        }

        public static class Code {
            public String code;     //000000成功   210103参数错误
        }
    }
}
