/*
 * Serializable entry for one linkable account, with name, avatar URL and link status, plus a
 * wrapper holding a list of them.
 */
package com.alibaba.icbu.alisupplier.alivepush.model;

import java.io.Serializable;
import java.util.List;

public class AccountLink implements Serializable {
    /**
     * 阿里Id
     */
    public long aliId;
    /**
     * 名称
     */
    public String name;
    /**
     * 头像链接
     */
    public String headUrl;
    /**
     * 连线状态
     */
    public int status;


    public static class AccountLinkList implements Serializable {
        public List<AccountLink> userList;
    }

}
