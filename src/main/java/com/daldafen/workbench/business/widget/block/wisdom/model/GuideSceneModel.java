/*
 * Serializable bean for one scene entry: an int id, a scene name, a link string and two int
 * counts, with plain accessors and a toString. The wisdom widget entity in this package holds a
 * single instance, filled from parsed JSON through these setters.
 */
package com.daldafen.workbench.business.widget.block.wisdom.model;

import com.taobao.codetrack.sdk.util.ReportUtil;

import java.io.Serializable;

public class GuideSceneModel implements Serializable{
    private int  id;
    private String sceneName;
    private String linkUrl;
    /**
     * offerNums and totalOffers are stored independently, so nothing keeps offerNums at or below
     * totalOffers, and both read 0 until set.
     */
    private int offerNums;
    private int totalOffers;

    static {
        ReportUtil.by(1959299547);
        ReportUtil.by(1028243835);
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getSceneName() {
        return sceneName;
    }

    public void setSceneName(String sceneName) {
        this.sceneName = sceneName;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public void setLinkUrl(String linkUrl) {
        this.linkUrl = linkUrl;
    }

    public int getOfferNums() {
        return offerNums;
    }

    public void setOfferNums(int offerNums) {
        this.offerNums = offerNums;
    }

    public int getTotalOffers() {
        return totalOffers;
    }

    public void setTotalOffers(int totalOffers) {
        this.totalOffers = totalOffers;
    }

    @Override
    public String toString() {
        return "GuideSceneModel{" +
                "id=" + id +
                ", sceneName='" + sceneName + '\'' +
                ", linkUrl='" + linkUrl + '\'' +
                ", offerNums=" + offerNums +
                ", totalOffers=" + totalOffers +
                '}';
    }
}
