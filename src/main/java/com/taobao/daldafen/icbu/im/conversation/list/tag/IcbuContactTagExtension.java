package com.taobao.daldafen.icbu.im.conversation.list.tag;

import com.alibaba.icbu.alisupplier.coreapi.account.model.Account;

import java.io.Closeable;

/**
 * 获取标签信息
 */
public interface IcbuContactTagExtension extends Closeable {
    /**
     * 强制更新标签
     */
    void forceUpdate(Account account);

    /**
     * 初始化
     */
    void update(Account account);
}
