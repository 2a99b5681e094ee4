/*
 * Models a language-detection response. Result gives the detected code, or null when detection
 * fails, and a success string that success() turns into a boolean.
 */
package com.taobao.daldafen.icbu.im.translate.pojo;

import java.io.Serializable;

public class TranslateDetectData implements Serializable {
    private static final String SUCCESS = "true";
    public String fail;
    public String flag;
    public String partialSuccess;
    public Result result;

    public static class Result {
        /*
         * 识别出的语言的缩写，如果无法识别则为null
         */
        public String recognizedLanguage;
        public String success;
        public String text;

        public boolean success() {
            // The comparison ignores case, so "TRUE" counts as success, while null or "false"
            // gives false.
            return "true".equalsIgnoreCase(success);
        }
    }

}
