package com.alibaba.hermes.im.conversationlist.model;

/**
 * One conversation the seller follows up on, as the follow-up list returns it; the list is only
 * passed on whole, so no field of an entry is read here.
 */
public class CLSellerFollowSelfModel {
}
