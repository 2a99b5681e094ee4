/*
 * Serializable holder for one template segment, with every value kept as a string: start and end
 * second, anchor tip, tip key, anchor key and anchor name. ICBUTemplateModel builds a list of
 * these from a JSON array through fastjson. It gets each segment's length by subtracting the start
 * second from the end second.
 */
package com.taobao.taopai.business.icbutemplate.model;

import java.io.Serializable;

public class ICBUTemplateBean implements Serializable {
    /**
     * Seconds are stored as text and parsed later with Integer.valueOf, so a non-numeric value
     * gives a zero duration rather than an error here.
     */
    private String endSec;
    private String startSec;
    private String anchorTip;
    private String anchorTipKey;
    private String anchorKey;
    private String anchorName;

    /**
     * The no-argument constructor plus setters is what lets fastjson create and fill each parsed
     * element.
     */
    public ICBUTemplateBean() {
    }

    /**
     * Assigns through the setters, so any logic later added to a setter also applies here.
     */
    public ICBUTemplateBean(String endSec, String startSec, String anchorTip, String anchorTipKey, String anchorKey, String anchorName) {
        setEndSec(endSec);
        setStartSec(startSec);
        setAnchorTip(anchorTip);
        setAnchorTipKey(anchorTipKey);
        setAnchorKey(anchorKey);
        setAnchorName(anchorName);
    }

    public String getAnchorKey() {
        return anchorKey;
    }

    public String getAnchorName() {
        return anchorName;
    }

    public String getAnchorTip() {
        return anchorTip;
    }

    public String getAnchorTipKey() {
        return anchorTipKey;
    }

    public String getEndSec() {
        return endSec;
    }

    public String getStartSec() {
        return startSec;
    }

    public void setAnchorKey(String anchorKey) {
        this.anchorKey = anchorKey;
    }

    public void setAnchorName(String anchorName) {
        this.anchorName = anchorName;
    }

    public void setAnchorTip(String anchorTip) {
        this.anchorTip = anchorTip;
    }

    public void setAnchorTipKey(String anchorTipKey) {
        this.anchorTipKey = anchorTipKey;
    }

    public void setEndSec(String endSec) {
        this.endSec = endSec;
    }

    public void setStartSec(String startSec) {
        this.startSec = startSec;
    }

}
