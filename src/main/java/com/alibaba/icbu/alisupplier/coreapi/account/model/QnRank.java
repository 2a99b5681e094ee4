package com.alibaba.icbu.alisupplier.coreapi.account.model;

import java.io.Serializable;

/**
 * A user rank (level) as the server describes it: its id, the score it stands for, its badge
 * picture and the page a click on the badge opens.
 */
public class QnRank implements Serializable {

    private static final long serialVersionUID = 1L;

    private int rankId;
    private int score;
    private String picUrl;
    private String clickUrl;

    public int getRankId() {
        return rankId;
    }

    public void setRankId(int rankId) {
        this.rankId = rankId;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public void setClickUrl(String clickUrl) {
        this.clickUrl = clickUrl;
    }
}
