package com.alibaba.hermes.thirdparty.logistics.pojo;

/**
 * An entry of the logistics menu of a chat: its type and the page it opens.
 */
public class LogisticsMenuItem {

    public String type;

    public String url;
}
