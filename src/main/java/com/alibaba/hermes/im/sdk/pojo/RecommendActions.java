package com.alibaba.hermes.im.sdk.pojo;

import java.util.ArrayList;

/**
 * The quick actions kept for a chat, valid until expiredTime (milliseconds since the epoch).
 */
public class RecommendActions {

    public ArrayList<ChatRecommendAction> data;

    public long expiredTime;
}
