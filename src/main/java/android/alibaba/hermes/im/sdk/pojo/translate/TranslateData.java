/*
 * Holds a translation response: top-level flag, fail and partialSuccess strings, plus one Result
 * carrying the texts, languages, engine metadata, a result code and a local state value.
 */
package android.alibaba.hermes.im.sdk.pojo.translate;

/**
 * 翻译请求返回数据格式
 */
public class TranslateData {

    public String flag;

    public String fail;

    public String partialSuccess;

    public Result result;

    public static class Result {

        public static class Code {
            public String code;
        }

        public String sourceText;
        public String sourceLanguage;
        public String targetLanguage;
        public String translateText;
        public String fieldType;
        public String logId;
        public String translationEngine;
        public String platform;
        public String appName;
        public String format;
        public Code resultCode;
        public boolean success;

        // 翻译状态
        public int state;

        public Result() {
        }

        /**
         * Builds a successful result from text that is already translated, so success is set true.
         */
        public Result(String translateText, int state) {
            this.translateText = translateText;
            this.state = state;
            this.success = true;
        }

        /**
         * Builds a result that holds only a state, with success left false and no text.
         */
        public Result(int state) {
            this.state = state;
        }


        public int getState() {
            return this.state;
        }

        public void setState(int state) {
            this.state = state;
        }

        /**
         * The content accessors read and write translateText, the same field the two-argument
         * constructor fills.
         */
        public String getContent() {
            return this.translateText;
        }

        public void setContent(String translateText) {
            this.translateText = translateText;
        }

    }
}
