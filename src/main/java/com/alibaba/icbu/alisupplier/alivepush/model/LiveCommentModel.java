package com.alibaba.icbu.alisupplier.alivepush.model;

import java.util.List;

/**
 * Comments of a live room, shown on the anchor's public screen as name:comment.
 */
public class LiveCommentModel {

    public List<LiveCommentBean> commentList;

    public static class LiveCommentBean {
        public String userName;
        public String comment;
    }
}
