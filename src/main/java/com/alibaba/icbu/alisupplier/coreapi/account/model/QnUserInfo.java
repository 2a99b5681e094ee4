package com.alibaba.icbu.alisupplier.coreapi.account.model;

import java.io.Serializable;

/**
 * Basic facts about a user, looked up by nick: avatar, rank, role, score and the time
 * difference the server reports for the user.
 */
public class QnUserInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private String nick;
    private String avatar;
    private int rank;
    private String role;
    private int score;
    private long timDff;

    public String getNick() {
        return nick;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public void setRole(String role) {
        this.role = role;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public void setTimDff(long timDff) {
        this.timDff = timDff;
    }
}
