/*
 * Exposes a single getter returning a UserInfo holding id and nickname.
 */
package com.alibaba.icbu.alisupplier.alivepush.tblive_push.common;

public interface IUserConfig {
    public UserInfo getUserInfo();
}
