package com.alibaba.im.common.model.translate;

/**
 * How a sent message was translated while typing, as it travels in the message's extension (JSON):
 * the trace id of the translation, whether the user edited the translation ("1") or not ("0"), the
 * source and target languages, the other text sent with it where both texts are sent, and the app's
 * language.
 */
public class InputTranslateInfo {

    public String traceId;
    public String edit;
    public String sLang;
    public String tLang;
    public String translate;
    public String appLang;

    public InputTranslateInfo() {
    }

    public InputTranslateInfo(String traceId, boolean edited, String sLang, String tLang, String translate) {
        this.traceId = traceId;
        this.edit = edited ? "1" : "0";
        this.sLang = sLang;
        this.tLang = tLang;
        this.translate = translate;
    }
}
