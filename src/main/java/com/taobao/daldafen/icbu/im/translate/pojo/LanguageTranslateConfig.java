/*
 * Models the translation-settings response shown in the sample JSON: a wrapper holding one model
 * object. The model carries the receive and send switches and the receive target code, all as
 * strings. It also holds the per-source send pairs keyed by language code, a default send pair,
 * and two buyer flags. LangConfigPair is the shared origin/target code pair used by both pair
 * fields.
 */
package com.taobao.daldafen.icbu.im.translate.pojo;

import java.io.Serializable;
import java.util.Map;

public class LanguageTranslateConfig implements Serializable {
    /**
     * May be null when the response has no "model" object; callers read the settings through it.
     */
    public LanguageTranslateConfigModel model;

    public LanguageTranslateConfigModel getModel() {
        return model;
    }

    public void setModel(LanguageTranslateConfigModel model) {
        this.model = model;
    }

    /**
     * {
     * "model": {
     * "newTimeStamp": 1590552610576,
     * "receiveMsgTranslateSwitch": 1,
     * "receiveMsgLanguageTranslateTarget": "zh",
     * "sendMsgTranslateSwitch": 1,
     * "sendMsgLanguageTranslatePair": {
     * "es": {
     * "originLang": "es",
     * "targetLang": "en"
     * },
     * "ru": {
     * "originLang": "ru",
     * "targetLang": "en"
     * }
     * },
     * "defaultSendTranslatePair": {
     * "originLang": "auto",
     * "targetLang": "en"
     * }
     * }
     * }
     */

    public static class LanguageTranslateConfigModel {
        /**
         * Kept as a String although the sample sends a number, so callers must parse it themselves
         * before comparing timestamps.
         */
        public String newTimeStamp;                                   //是否拉取该数据
        /**
         * Switches are strings; in the sample an enabled switch arrives as 1.
         */
        public String receiveMsgTranslateSwitch;                 //接收消息翻译开关
        public String receiveMsgLanguageTranslateTarget;        //接收消息默认翻译为
        public String sendMsgTranslateSwitch;                   //发送消息翻译开关
        /**
         * Keyed by source code, and each value repeats that code as originLang; in the sample "es"
         * maps to es -> en.
         */
        public Map<String, LangConfigPair> sendMsgLanguageTranslatePair; //发送消息翻译对
        /**
         * In the sample the default pair uses "auto" as its origin and "en" as its target.
         */
        public LangConfigPair defaultSendTranslatePair;         //默认发送翻译
        /**
         * Buyer flags: whether receive translation was opened automatically, and whether the
         * push that announces it was sent.
         */
        public boolean buyerReceiveTranslateAutoOpen;
        public boolean hasPushOpenMsg;

        public String getNewTimeStamp() {
            return newTimeStamp;
        }

        public void setNewTimeStamp(String newTimeStamp) {
            this.newTimeStamp = newTimeStamp;
        }

        public String getReceiveMsgTranslateSwitch() {
            return receiveMsgTranslateSwitch;
        }

        public void setReceiveMsgTranslateSwitch(String receiveMsgTranslateSwitch) {
            this.receiveMsgTranslateSwitch = receiveMsgTranslateSwitch;
        }

        public String getReceiveMsgLanguageTranslateTarget() {
            return receiveMsgLanguageTranslateTarget;
        }

        public void setReceiveMsgLanguageTranslateTarget(String receiveMsgLanguageTranslateTarget) {
            this.receiveMsgLanguageTranslateTarget = receiveMsgLanguageTranslateTarget;
        }

        public String getSendMsgTranslateSwitch() {
            return sendMsgTranslateSwitch;
        }

        public void setSendMsgTranslateSwitch(String sendMsgTranslateSwitch) {
            this.sendMsgTranslateSwitch = sendMsgTranslateSwitch;
        }

        public Map<String, LangConfigPair> getSendMsgLanguageTranslatePair() {
            return sendMsgLanguageTranslatePair;
        }

        public void setSendMsgLanguageTranslatePair(Map<String, LangConfigPair> sendMsgLanguageTranslatePair) {
            this.sendMsgLanguageTranslatePair = sendMsgLanguageTranslatePair;
        }

        public LangConfigPair getDefaultSendTranslatePair() {
            return defaultSendTranslatePair;
        }

        public void setDefaultSendTranslatePair(LangConfigPair defaultSendTranslatePair) {
            this.defaultSendTranslatePair = defaultSendTranslatePair;
        }
    }

    /**
     * Origin and target language codes; only originLang has accessors, so targetLang is read and
     * written through the field.
     */
    public static class LangConfigPair {
        public String originLang;

        public String targetLang;

        public String getOriginLang() {
            return originLang;
        }

        public void setOriginLang(String originLang) {
            this.originLang = originLang;
        }

    }
}
