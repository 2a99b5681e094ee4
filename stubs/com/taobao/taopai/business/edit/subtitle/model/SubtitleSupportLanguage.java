/*
 * Stand-in for the Taopai video recorder and editor (com.taobao.taopai.business.edit.subtitle.model): a plain replacement that lets the
 * program's code run; written from what its callers use.
 */
package com.taobao.taopai.business.edit.subtitle.model;

public class SubtitleSupportLanguage {
    public String getName() {
        return null;
    }

    public Object getCode() {
        return null;
    }
}
