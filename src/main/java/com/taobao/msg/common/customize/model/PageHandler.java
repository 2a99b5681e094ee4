/*
 * Opens a described page on a channel and closes pages by channel.
 */
package com.taobao.msg.common.customize.model;

/**
 *
 * 页面管理接口
 *
 */

public interface PageHandler {

    void open(PageInfo pageInfo, String channel);

    void close(String channel);

}
