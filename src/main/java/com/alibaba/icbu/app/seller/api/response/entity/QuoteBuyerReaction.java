package com.alibaba.icbu.app.seller.api.response.entity;

import java.io.Serializable;

/**
 * Something the buyer did with a quotation: the kind of action, its description and time, and for
 * a rating the stars and the comment.
 */
public class QuoteBuyerReaction implements Serializable {

    private String actionType;
    private String desc;
    private String gmtCreate;
    private int rating;
    private String comment;

    public String getActionType() {
        return actionType;
    }

    public void setActionType(String actionType) {
        this.actionType = actionType;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getGmtCreate() {
        return gmtCreate;
    }

    public void setGmtCreate(String gmtCreate) {
        this.gmtCreate = gmtCreate;
    }

    public int getRating() {
        return rating;
    }

    public void setRating(int rating) {
        this.rating = rating;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }
}
