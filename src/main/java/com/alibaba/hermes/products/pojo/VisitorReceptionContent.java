package com.alibaba.hermes.products.pojo;

/**
 * The reception a visitor gets when a chat is opened from marketing: whether a reception applies,
 * who receives the visitor, the text shown and sent, and whether the buyer has had enough of it.
 */
public class VisitorReceptionContent {

    public boolean satisfyReception;

    public String receptionAliId;

    public String secReceptionAliId;

    public String avatar;

    public String receptionShowContent;

    public String receptionSendContent;

    public boolean buyerTired;
}
