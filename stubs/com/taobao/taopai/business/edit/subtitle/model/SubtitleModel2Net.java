/*
 * Stand-in for the Taopai video recorder and editor (com.taobao.taopai.business.edit.subtitle.model): a plain replacement that lets the
 * program's code run; written from what its callers use.
 */
package com.taobao.taopai.business.edit.subtitle.model;

public class SubtitleModel2Net {
    private String mBeginTime;
    private String mEndTime;
    private String mSubtitle;

    public void setBeginTime(String p0) {
        this.mBeginTime = p0;
    }

    public void setEndTime(String p0) {
        this.mEndTime = p0;
    }

    public void setSubtitle(String p0) {
        this.mSubtitle = p0;
    }

    public String getSubtitle() {
        return mSubtitle;
    }
}
