package com.taobao.daldafen.icbu.im.translate.pojo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Map;

public class TranslationSupportLanguage implements Serializable {

    public TranslationSupportLanguageModel model;

    public com.taobao.daldafen.icbu.im.translate.pojo.TranslationSupportLanguage.TranslationSupportLanguageModel getModel() {
        return model;
    }

    public void setModel(com.taobao.daldafen.icbu.im.translate.pojo.TranslationSupportLanguage.TranslationSupportLanguageModel model) {
        this.model = model;
    }

    /**
     * parseRemoteSupport reads these three maps together. If any one is null, none of them is
     * applied.
     */
    public static class TranslationSupportLanguageModel implements Serializable {
        /**
         * 将语言短码 映射为可被展示的语言字符串
         * {es -> Español} {zh -> 中文}等
         * 不强制移除 key = null的映射
         */
        public Map<String, String> multiLanguageLangFullName;

        /**
         * LanguageModelHelper requires this map to have the same size as the FullName map. Its
         * value for each key becomes the third argument of that key's LanguageModel.
         */
        public Map<String, String> multiLanguageLangShortName;

        /**
         * 语言短码 => 该语种支持翻译目标语言短码
         * es:["en"]
         * zh:["en"]
         */
        public Map<String, ArrayList<String>> supportTranslatePairs;

        /**
         * {
         * "ar": "阿拉伯语",
         * "en": "英语",
         * "zh": "中文",
         * "tr": "土耳其语",
         * "ko": "韩语",
         * "ms": "马来语",
         * "fr": "法语",
         * "de": "德语",
         * "pt": "葡萄牙语",
         * "es": "西班牙语",
         * "ru": "俄语",
         * "it": "意大利语",
         * "nl": "荷兰语",
         * "ja": "日语"
         * }
         *
         * @return 将语言短码 映射为可被展示的语言字符串
         */
        public Map<String, String> getMultiLanguageLangFullName() {
            return multiLanguageLangFullName;
        }

        public void setMultiLanguageLangFullName(Map<String, String> multiLanguageLangFullName) {
            this.multiLanguageLangFullName = multiLanguageLangFullName;
        }

        public Map<String, String> getMultiLanguageLangShortName() {
            return multiLanguageLangShortName;
        }

        public void setMultiLanguageLangShortName(Map<String, String> multiLanguageLangShortName) {
            this.multiLanguageLangShortName = multiLanguageLangShortName;
        }

        /**
         * 语言短码 => 该语种支持翻译目标语言短码
         * es:["en"]
         * zh:["en"]
         */
        public Map<String, ArrayList<String>> getSupportTranslatePairs() {
            return supportTranslatePairs;
        }

        public void setSupportTranslatePairs(Map<String, ArrayList<String>> supportTranslatePairs) {
            this.supportTranslatePairs = supportTranslatePairs;
        }
    }
}
