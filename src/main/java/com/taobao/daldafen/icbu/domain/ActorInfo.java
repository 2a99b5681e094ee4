/*
 * Describes one party in an inquiry, a buyer or a supplier, by portrait path, country code and
 * display name. OnePageSubjectCard holds one instance as sender and another as receiver, and each
 * field sits behind a plain getter and setter.
 */
package com.taobao.daldafen.icbu.domain;

import com.taobao.codetrack.sdk.util.ReportUtil;

import java.io.Serializable;

/**
 * 采购商或者供货商
 * 
 */
public class ActorInfo implements Serializable {

    // 头像地址
    private String portraitPath;

    // 国家代码
    private String countryAbbr;

    // 公司名-采购商
    private String feedbackDisplayName;

    static {
        ReportUtil.by(-1852783795);
        ReportUtil.by(1028243835);
    }

    /**
     * Returns null until setCountryAbbr is called, since no default is filled in.
     */
    public String getCountryAbbr() {
        return countryAbbr;
    }

    public void setCountryAbbr(String countryAbbr) {
        this.countryAbbr = countryAbbr;
    }

    public String getFeedbackDisplayName() {
        return feedbackDisplayName;
    }

    public void setFeedbackDisplayName(String feedbackDisplayName) {
        this.feedbackDisplayName = feedbackDisplayName;
    }

    public String getPortraitPath() {
        return portraitPath;
    }

    public void setPortraitPath(String portraitPath) {
        this.portraitPath = portraitPath;
    }
}
