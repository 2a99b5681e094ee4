package com.alibaba.hermes.im.conversationlist.biz.model;

/**
 * The service offered to a big buyer in the conversation list title: the buyer's level and
 * country, and the page the entry opens.
 */
public class CLBigBuyerServiceInfo {

    public String userLevel;

    public String country;

    public String actionUrl;
}
