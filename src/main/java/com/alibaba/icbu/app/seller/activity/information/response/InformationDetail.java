package com.alibaba.icbu.app.seller.activity.information.response;

import java.io.Serializable;

/**
 * The detail of an information message: its title, HTML content, page-view and like counts (as
 * shown), and whether the current user likes it.
 */
public class InformationDetail implements Serializable {
    private String title;
    private String content;
    private String pvCount;
    private String likeCount;
    private boolean likeClick;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getPvCount() {
        return pvCount;
    }

    public void setPvCount(String pvCount) {
        this.pvCount = pvCount;
    }

    public String getLikeCount() {
        return likeCount;
    }

    public void setLikeCount(String likeCount) {
        this.likeCount = likeCount;
    }

    public boolean isLikeClick() {
        return likeClick;
    }

    public void setLikeClick(boolean likeClick) {
        this.likeClick = likeClick;
    }
}
