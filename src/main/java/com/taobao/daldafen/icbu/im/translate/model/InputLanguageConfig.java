/*
 * Serializable record that pairs a login id with a source and a target LanguageModel; the public
 * fields and the getters and setters give the same access.
 */
package com.taobao.daldafen.icbu.im.translate.model;

import java.io.Serializable;

public class InputLanguageConfig implements Serializable {

    public String loginId;
    public LanguageModel from;
    public LanguageModel to;

    public String getLoginId() {
        return loginId;
    }

    public void setLoginId(String loginId) {
        this.loginId = loginId;
    }

    public LanguageModel getFrom() {
        return from;
    }

    public void setFrom(LanguageModel from) {
        this.from = from;
    }

    public LanguageModel getTo() {
        return to;
    }

    public void setTo(LanguageModel to) {
        this.to = to;
    }
}
