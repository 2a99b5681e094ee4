/*
 * Stand-in for the Taopai video recorder and editor (com.taobao.taopai.business.edit.subtitle.model): a plain replacement that lets the
 * program's code run; written from what its callers use.
 */
package com.taobao.taopai.business.edit.subtitle.model;

/**
 * A language the subtitle service can recognise: its display name and code.
 */
public class SubtitleSupportLanguage {
    private String name;
    private String code;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }
}
