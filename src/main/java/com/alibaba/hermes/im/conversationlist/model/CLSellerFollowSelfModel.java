package com.alibaba.hermes.im.conversationlist.model;

public class CLSellerFollowSelfModel {

}
