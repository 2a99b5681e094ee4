/*
 * Plain data holder for a translation response: outer status strings plus a nested Result carrying
 * the translated text, the languages, a numeric state and a result code. Only the text-and-state
 * Result constructor sets success to true; the other two leave it false. getContent and setContent
 * read and write the same translateText field.
 */
package com.alibaba.intl.android.i18n.sdk;

@Deprecated
public class TranslateData {

    public Result result;
    public String fail;
    public String partialSuccess;
    public String flag;

    public static class Result {

        public String logId;
        public String translateText;
        public int state;
        public boolean success;
        public String format;
        public String fieldType;
        public String appName;
        public String platform;
        public String sourceLanguage;
        public String targetLanguage;
        public String sourceText;
        public Code resultCode;

        public Result() {}

        public Result(int state) {
            this.state = state;
        }

        public Result(String text, int state) {
            this.translateText = text;
            this.state = state;
            this.success = true;
        }

        public int getState() {
            return state;
        }

        public void setState(int state) {
            this.state = state;
        }

        public String getContent() {
            return translateText;
        }

        public void setContent(String content) {
            this.translateText = content;
        }

        public static class Code {
            public String code;
        }
    }
}
