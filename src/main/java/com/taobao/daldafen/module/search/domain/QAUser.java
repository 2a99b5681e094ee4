/*
 * Holds one user from the Q&A search as plain fields with getters and setters, with nothing
 * derived. It is also the answerer inside QAQuestion, so it must stay Serializable for a question
 * to serialize.
 */
package com.taobao.daldafen.module.search.domain;

import java.io.Serializable;

/**
 * A user found by the Q&A search.
 */
public class QAUser implements Serializable {

    private static final long serialVersionUID = 1L;

    private String userId;
    private String key;
    private String nick;
    private String title;
    private String logo;
    private String rankLogo;
    /**
     * subed defaults to false when it is never set.
     */
    private boolean subed;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getNick() {
        return nick;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public String getRankLogo() {
        return rankLogo;
    }

    public void setRankLogo(String rankLogo) {
        this.rankLogo = rankLogo;
    }

    public boolean isSubed() {
        return subed;
    }

    public void setSubed(boolean subed) {
        this.subed = subed;
    }
}
